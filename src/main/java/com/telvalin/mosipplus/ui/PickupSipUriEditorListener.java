/*
 * Lets the keyboard's GO action submit the PickupSipUri screen by calling sendResult. Returning
 * true consumes that action, while any other action id returns false and keeps the default editor
 * handling.
 */
package com.telvalin.mosipplus.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// Returns the picked URI when the GO action is triggered
class PickupSipUriEditorListener implements TextView.OnEditorActionListener {

    final PickupSipUri pickupUri;

    PickupSipUriEditorListener(PickupSipUri pickupUri) {
        this.pickupUri = pickupUri;
    }

    @Override
    public boolean onEditorAction(final TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            pickupUri.sendResult();
            return true;
        }
        return false;
    }

}
