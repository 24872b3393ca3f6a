/*
 * Deletes the one character just before the cursor in the dialer's number field and moves the
 * cursor back one place.
 */
package com.telvalin.mosipplus.ui.dialpad;

import android.view.View;

class BackspaceClickListener implements View.OnClickListener {
    final DialerActivity activity;

    BackspaceClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = DialerActivity.numberField.getText().toString();
        int position = DialerActivity.numberField.getSelectionStart();
        // With the cursor at 0 nothing precedes it, so the tap does nothing. For example, "1234"
        // with the cursor at 2 becomes "134" with the cursor at 1.
        if (position > 0) {
            StringBuffer s = new StringBuffer(text);
            s.delete(position - 1, position);
            DialerActivity.numberField.setText(s.toString());
            DialerActivity.numberField.setSelection(position - 1);
        }
    }
}
