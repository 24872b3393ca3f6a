/*
 * Copies a number label's text to the system clipboard and closes the dialog the label was shown
 * in, reaching the clipboard service through the owning long-click listener's activity.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

class CopyNumberClickListener implements OnClickListener {

    private final TextView tv;
    private final Dialog dialog;
    final CallDetailsLongClickListener owner;

    CopyNumberClickListener(CallDetailsLongClickListener owner, TextView tv, Dialog dialog) {
        this.owner = owner;
        this.tv = tv;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The comparison with HONEYCOMB (API level 11) is strictly greater than, so API 11 itself
        // takes the older clipboard branch.
        int sdk = android.os.Build.VERSION.SDK_INT;
        try {
            // Newer platforms use the ClipData clipboard, older ones the text clipboard
            if (sdk > android.os.Build.VERSION_CODES.HONEYCOMB) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) owner.activity
                        .getSystemService(Activity.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("simple text", tv.getText().toString().trim());
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                        owner.activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                // This branch copies the text untrimmed, while the newer branch trims it first.
                clipboard.setText(tv.getText().toString());
            }
        } catch (Exception e) {

        }
        // This sits outside the try, so the dialog closes even if the clipboard call throws.
        dialog.dismiss();
    }
}
