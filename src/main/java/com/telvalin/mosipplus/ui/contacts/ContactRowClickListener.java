/*
 * Expands the tapped contact row so that only one row shows its action icons at a time. It first
 * collapses every other child of the container to just the info icon. It then shows call and view
 * on the tapped row and hides its info icon. Chat is shown only when the row's type text is blank,
 * while SMS is shown either way.
 */
package com.telvalin.mosipplus.ui.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;

class ContactRowClickListener implements View.OnClickListener {
    final ContactsAdapter owner;
    private final ViewGroup container;
    private final int position;
    private final ImageView callIcon;
    private final ImageView viewIcon;
    private final ImageView infoIcon;
    private final TextView typeText;
    private final ImageView chatIcon;
    private final ImageView smsIcon;

    ContactRowClickListener(ContactsAdapter owner, ViewGroup container, int position, ImageView callIcon, ImageView viewIcon, ImageView infoIcon, TextView typeText, ImageView chatIcon, ImageView smsIcon) {
        this.owner = owner;
        this.container = container;
        this.position = position;
        this.callIcon = callIcon;
        this.viewIcon = viewIcon;
        this.infoIcon = infoIcon;
        this.typeText = typeText;
        this.chatIcon = chatIcon;
        this.smsIcon = smsIcon;
    }

    @Override
    public void onClick(View v) {
        try {
            // The loop counts up to the adapter's item count but reads children of the container.
            // getChildAt returns null for indexes past the container's child count, and the null
            // check skips those.
            for (int j = 0; j < owner.items.size(); j++) {
                View sView = container.getChildAt(j);
                if (sView != null && position != j) {
                    // A failure on one row, such as a missing icon view, is swallowed so the
                    // remaining rows still collapse.
                    try {
                        ((ImageView) sView.findViewById(R.id.iv_contact_chat)).setVisibility(View.GONE);
                        ((ImageView) sView.findViewById(R.id.iv_contact_sms)).setVisibility(View.GONE);
                        ((ImageView) sView.findViewById(R.id.iv_contact_call)).setVisibility(View.GONE);
                        ((ImageView) sView.findViewById(R.id.iv_contact_view)).setVisibility(View.GONE);
                        ((ImageView) sView.findViewById(R.id.iv_info)).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }

            }
        } catch (Exception ex) {
        }
        callIcon.setVisibility(View.VISIBLE);
        viewIcon.setVisibility(View.VISIBLE);
        infoIcon.setVisibility(View.GONE);

        // A blank type after trimming shows both chat and SMS; any other type text shows SMS only.
        if ((typeText.getText().toString().trim()).equals("")) {
            chatIcon.setVisibility(View.VISIBLE);
            smsIcon.setVisibility(View.VISIBLE);
        } else {
            chatIcon.setVisibility(View.GONE);
            smsIcon.setVisibility(View.VISIBLE);
        }
    }
}
