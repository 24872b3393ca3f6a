/*
 * Binds call log rows using SimpleAdapter's column-to-view mapping, then adds per-row behavior: a
 * contact photo thumbnail looked up by the row's number, and a set of action icons that start
 * collapsed. Each getView call builds fresh listeners that hold that row's icon views and number
 * label. The info icon expands the row, and the chat, SMS and call icons act on it. These
 * listeners use the adapter's context and preference store, and the expand listener uses the item
 * list to bound its loop over the rows on screen.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.util.ArrayList;

public class CallLogAdapter extends SimpleAdapter {
    Context context;
    PreferenceStore prefs;
    /**
     * The constructor replaces this with the same list object it passes to the base class, and the
     * list's size bounds ExpandItemClickListener's row loop.
     */
    ArrayList items = new ArrayList();

    public CallLogAdapter(Context context, ArrayList data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        items = data;
        prefs = new PreferenceStore(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView number = (TextView) view.findViewById(R.id.textView_remote_number);
        TextView contactTypeTV = (TextView) view.findViewById(R.id.textView_name_type);
        // This is read after super.getView has bound the row, so it holds this position's contact
        // type, which decides whether the expanded row shows the chat icon.
        String contactType = contactTypeTV.getText().toString();
        ImageView callTypeImage = (ImageView) view.findViewById(R.id.image_calltype);
        ImageView info = (ImageView) view.findViewById(R.id.image_info);
        ImageView chat = (ImageView) view.findViewById(R.id.image_chat);
        ImageView sms = (ImageView) view.findViewById(R.id.image_sms);
        ImageView view_image = (ImageView) view.findViewById(R.id.image_view);
        ImageView call_logs = (ImageView) view.findViewById(R.id.image_call_logs);


        Bitmap iconBitmap = null;
        ImageView icon = (ImageView) view.findViewById(R.id.iv_calllog_num);
        try {

            if (CallLogDetailsActivity.getContactPhoto(
                    number.getText().toString().trim(), context) != null) {
                iconBitmap = CallLogDetailsActivity.getContactPhoto(
                        number.getText().toString().trim(), context);
                int size = 100;
                Bitmap thumbnailb = CallLogDetailsActivity.resizeBitmap(
                        iconBitmap, size);

                icon.setImageBitmap(thumbnailb);

            } else {
                // Clearing the image matters because convertView may be a recycled row that still
                // shows another number's photo.
                icon.setImageBitmap(null);
            }
        } catch (Exception e) {

        }

        // Rows start collapsed: only the call type and info icons are shown
        view_image.setVisibility(View.GONE);
        call_logs.setVisibility(View.GONE);
        chat.setVisibility(View.GONE);
        sms.setVisibility(View.GONE);
        callTypeImage.setVisibility(View.VISIBLE);
        info.setVisibility(View.VISIBLE);

        info.setOnClickListener(new ExpandItemClickListener(this, parent, contactType, chat, sms,
                view_image, call_logs, callTypeImage, info));

        chat.setOnClickListener(new ChatActionClickListener(this, view_image, call_logs, chat, sms,
                callTypeImage, info, number));

        sms.setOnClickListener(new SmsActionClickListener(this, view_image, call_logs, chat, sms,
                callTypeImage, info, number));

        call_logs.setOnClickListener(new CallActionClickListener(this, view_image, call_logs, chat, sms, callTypeImage, info, number));
        return view;
    }


}
