/*
 * Shows or masks the password field when the show-password checkbox changes, and swaps the
 * checkbox drawable to match.
 */
package com.telvalin.mosipplus.ui;

import android.text.InputType;
import android.widget.CompoundButton;

import com.telvalin.mosipplus.R;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final UserInfoActivity activity;

    PasswordVisibilityListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.showPasswordBox.setButtonDrawable(R.drawable.checkbox_active);
            // The input type changes only when the field already holds text; an empty field keeps
            // whatever type it had.
            if (this.activity.passwordField.getText().toString().length() != 0) {
                // The password variation without the text class shows the characters; adding
                // TYPE_CLASS_TEXT masks them.
                this.activity.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                return;
            }
            return;
        }
        // Unchecked: normal checkbox image, and the text is masked again if there is any.
        this.activity.showPasswordBox.setButtonDrawable(R.drawable.checkbox_normal);
        if (this.activity.passwordField.getText().toString().length() != 0) {
            this.activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
