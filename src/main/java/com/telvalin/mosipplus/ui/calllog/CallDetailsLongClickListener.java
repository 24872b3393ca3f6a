/*
 * Handles a long press on a details list row by showing an untitled dialog with one entry, "Copy
 * Phone number", which copies that row's remote number through CopyNumberClickListener.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;

class CallDetailsLongClickListener implements OnItemLongClickListener {

    final CallLogDetailsActivity activity;

    CallDetailsLongClickListener(CallLogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The label itself is passed on, not its text, so the copy uses whatever the label shows
        // when the entry is tapped.
        TextView tv = (TextView) view.findViewById(R.id.textView_remote);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        TextView dialogText = (TextView) dialog.findViewById(R.id.tv_alert_title);
        ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.image_icon_alert);
        dialogIcon.setVisibility(View.GONE);
        dialogText.setText("Copy Phone number");
        dialogText.setOnClickListener(new CopyNumberClickListener(this, tv, dialog));
        dialog.show();
        // Returning true consumes the long press, so the list does not also treat it as a normal
        // click.
        return true;
    }

}
