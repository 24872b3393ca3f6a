/*
 * SimpleAdapter for message rows that adds a contact photo to each row after the normal
 * key-to-view binding. The photo is looked up from the number already bound into the row's
 * textView_remote_number, so the from/to arrays must fill that view.
 */
package com.telvalin.mosipplus.ui.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.ui.calllog.CallLogDetailsActivity;

import java.util.ArrayList;

// adapter for message list rows that also shows the contact photo of each row

public class MessageAdapter extends SimpleAdapter {

    ArrayList items = new ArrayList();
    Context context;

    public MessageAdapter(Context context, ArrayList contacts_items,
	    int resource, String[] from, int[] to) {
	super(context, contacts_items, resource, from, to);
	this.context = context;
	this.items = contacts_items;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
	View v = super.getView(position, convertView, parent);
	TextView num = (TextView) v.findViewById(R.id.textView_remote_number);
	ImageView im = (ImageView) v.findViewById(R.id.iv_msg_num);
	// The photo is fetched twice: once for the null test, then again to resize it to 100.
	if (CallLogDetailsActivity.getContactPhoto(num.getText().toString().trim(), context) != null) {
	    Bitmap bitmap = CallLogDetailsActivity.resizeBitmap(CallLogDetailsActivity.getContactPhoto(num
		    .getText().toString().trim(), context), 100);
	    im.setImageBitmap(bitmap);
	} else {
	    // Clearing is needed because a recycled row view may still show the previous row's photo.
	    im.setImageBitmap(null);
	}
	return v;
    }

}
