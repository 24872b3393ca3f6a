/*
 * Submit handler on the user info screen. It hides the keyboard, and for a profile with no id yet
 * (-1) saves the trimmed brand pin and username and sets "deviceHit" before submitting the form.
 */
package com.telvalin.mosipplus.ui;

import android.view.View;

import com.telvalin.mosipplus.utils.PreferenceStore;

class RegisterClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    RegisterClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // With no input method manager, the keyboard is left as it is.
        if (this.activity.inputMethodManager != null) {
            this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.brandPinField.getWindowToken(), 0);
        }
        if (this.activity.profile.id == -1) {
            // Failures while saving are ignored so submitForm still runs.
            try {
                this.activity.utilsPrefs = new PreferenceStore(this.activity.getApplicationContext());
                RegistrationState.save(this.activity, this.activity.brandPinField.getText().toString().trim(), this.activity.usernameField.getText().toString());
                this.activity.utilsPrefs.putString("deviceHit", "true");
            } catch (Exception e) {
            }
        }
        this.activity.submitForm();
    }
}
