/*
 * Extends SimpleAdapter so that each message-history row is restyled after the base class fills
 * its views through the from/to mapping. The restyling depends on the text bound into the type
 * TextView. Type "1" gets the item_bg background and left gravity, and type "6" gets the outgoing
 * background and right gravity. Any other value leaves the background and gravity as the base
 * class returned them.
 */
package com.telvalin.mosipplus.ui.messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telvalin.mosipplus.R;

import java.util.ArrayList;

public class MessageHistoryAdapter extends SimpleAdapter {
    /**
     * Replaced in the constructor by the same list that is handed to the base class.
     */
    ArrayList items = new ArrayList();
    Context context;

    public MessageHistoryAdapter(Context context,
                                 ArrayList items, int resource,
                                 String[] from, int[] to) {
        super(context, items, resource, from, to);

        this.context = context;
        this.items = items;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and binds its TextViews first, so the type
        // text read below is this position's bound value.
        View view = super.getView(position, convertView, parent);

        // Style the row according to the message type
        TextView remoteType = (TextView) view
                .findViewById(R.id.textView_remote_type);
        LinearLayout remoteTypeLayout = (LinearLayout) view
                .findViewById(R.id.ll_type);
        LinearLayout itemLayout = (LinearLayout) view
                .findViewById(R.id.ll_msh_history_item);

        // The match is on the exact displayed string, so a type with padding or any other code
        // falls through both branches.
        if (remoteType.getText().toString().equals("1")) {
            remoteTypeLayout.setBackgroundResource(R.drawable.item_bg);
            itemLayout.setGravity(android.view.Gravity.LEFT);

        } else if (remoteType.getText().toString().equals("6")) {
            remoteTypeLayout
                    .setBackgroundResource(R.drawable.item_bg_outgoing);

            itemLayout.setGravity(android.view.Gravity.RIGHT);

        }

        return view;
    }

}
