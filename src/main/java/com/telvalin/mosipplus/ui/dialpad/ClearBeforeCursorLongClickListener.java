/*
 * On a long press, deletes everything before the cursor in the dialer's number field.
 */
package com.telvalin.mosipplus.ui.dialpad;

import android.view.View;

class ClearBeforeCursorLongClickListener implements View.OnLongClickListener {
    final DialerActivity activity;

    ClearBeforeCursorLongClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = DialerActivity.numberField.getSelectionStart();
        String text = DialerActivity.numberField.getText().toString();
        // Example: "12345" with the cursor at 2 leaves "345". Returning false leaves the long
        // press unconsumed.
        DialerActivity.numberField.setText(text.substring(position, text.length()));
        return false;
    }
}
