/*
 * Lets the OutgoingAccount constructor stop waiting by releasing the semaphore it blocks on for up
 * to three seconds. The loaded handler argument is not forwarded, since the constructor already
 * holds that object.
 */
package com.telvalin.mosipplus.ui.account;

import com.telvalin.mosipplus.utils.CallHandlerPlugin;
import com.telvalin.mosipplus.utils.CallHandlerListener;
import com.telvalin.mosipplus.utils.Logger;

import java.util.concurrent.Semaphore;

class CallHandlerLoadListener implements CallHandlerListener {
    final OutgoingAccount account;
    private final Semaphore semaphore;

    CallHandlerLoadListener(OutgoingAccount outgoingAccount, Semaphore semaphore) {
        this.account = outgoingAccount;
        this.semaphore = semaphore;
    }

    @Override
    public void onCallHandlerLoaded(CallHandlerPlugin callHandler) {
        Logger.debug("OutgoingAccountsLoader", "Callhandler loaded");
        semaphore.release();
    }
}
