package com.telvalin.mosipplus.ui.dialpad;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the dialer's number field focusable only while it holds text, so an empty field cannot
 * take focus from a touch.
 */
class DialNumberTextWatcher implements TextWatcher {
    final DialerActivity activity;

    DialNumberTextWatcher(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // This reads the field itself rather than s. Every edit, including the setText calls from
        // insertDigit and backspace, reruns the check.
        boolean numberNotEmpty = DialerActivity.numberField.getText().toString().length() > 0;
        DialerActivity.numberField.setFocusableInTouchMode(numberNotEmpty);
        DialerActivity.numberField.setFocusable(numberNotEmpty);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
