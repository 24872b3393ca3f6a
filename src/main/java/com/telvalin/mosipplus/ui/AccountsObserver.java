package com.telvalin.mosipplus.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.telvalin.mosipplus.utils.Logger;

/**
 * Refreshes the account in RegistrationState on every change to the observed content, whatever the
 * selfChange value.
 */
class AccountsObserver extends ContentObserver {

    final RegistrationState state;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public AccountsObserver(RegistrationState state, Handler handler) {
        super(handler);
        this.state = state;
    }

    @Override
    public void onChange(boolean selfChange) {
        Logger.debug("RegistrationState", "Accounts status.onChange( "+selfChange+")");
        state.refreshAccount();
    }

}
