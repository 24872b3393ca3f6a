/*
 * Handles a tap on a contact row's call control. Calls go through only while the activity's
 * callRefusal is empty; otherwise the user gets a toast and the row's action icons are hidden,
 * leaving the info icon.
 */
package com.telvalin.mosipplus.ui.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

class CallClickListener implements View.OnClickListener {
    /**
     * Gives access to the activity, which holds callRefusal and handleNumber.
     */
    final ContactsAdapter owner;
    private final TextView numberText;
    private final ImageView chatIcon;
    private final ImageView smsIcon;
    private final ImageView callIcon;
    private final ImageView viewIcon;
    private final ImageView infoIcon;

    CallClickListener(ContactsAdapter owner, TextView numberText, ImageView chatIcon, ImageView smsIcon, ImageView callIcon, ImageView viewIcon, ImageView infoIcon) {
        this.owner = owner;
        this.numberText = numberText;
        this.chatIcon = chatIcon;
        this.smsIcon = smsIcon;
        this.callIcon = callIcon;
        this.viewIcon = viewIcon;
        this.infoIcon = infoIcon;
    }

    @Override
    public void onClick(View v) {
        // An empty callRefusal means calling is allowed; any other value blocks the call.
        if (owner.activity.callRefusal.equals("")) {
            // The shown number is trimmed of surrounding spaces before handleNumber gets it, along
            // with an empty second argument.
            owner.activity.handleNumber(numberText.getText().toString().trim(), "");
        } else {
            Toast.makeText(owner.activity.getApplicationContext(), "Please contact your Service provider", Toast.LENGTH_SHORT).show();
            // Hides the chat, SMS, call and view icons and shows the info icon on this row only.
            chatIcon.setVisibility(View.GONE);
            smsIcon.setVisibility(View.GONE);
            callIcon.setVisibility(View.GONE);
            viewIcon.setVisibility(View.GONE);
            infoIcon.setVisibility(View.VISIBLE);
        }
    }
}
