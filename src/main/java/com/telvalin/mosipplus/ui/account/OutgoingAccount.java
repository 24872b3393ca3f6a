/*
 * Describes one account that can place an outgoing call: either a stored SIP profile or a
 * call-handler plugin named by an API key. The profile constructor takes colour and readiness from
 * AccountStatusLoader and has no call handler. The plugin constructor builds a SipProfile with
 * wizard EXPERT, loads the plugin and waits for it, then copies its label and icon. resolveNumber
 * rewrites numbers per account unless the loader disables resolving.
 */
package com.telvalin.mosipplus.ui.account;

import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.numbers.NumberRewriter;
import com.telvalin.mosipplus.utils.AccountStatus;
import com.telvalin.mosipplus.utils.AccountStatusLoader;
import com.telvalin.mosipplus.utils.CallHandlerPlugin;
import com.telvalin.mosipplus.utils.Logger;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class OutgoingAccount {
    final AccountsLoader loader;
    final SipProfile profile;
    private final int color;
    private final boolean ready;
    final boolean autoConnect;

    final CallHandlerPlugin callHandler;

    public OutgoingAccount(AccountsLoader loader, SipProfile profile, boolean autoConnect) {
        this.loader = loader;
        this.profile = profile;
        this.autoConnect = autoConnect;

        // Retrieve color and readiness of the account
        AccountStatus status = AccountStatusLoader.load(loader.getContext(), profile.id);
        color = status.color;
        ready = status.ready;
        callHandler = null;
    }

    /**
     * Blocks the calling thread for up to three seconds while the plugin loads.
     */
    public OutgoingAccount(AccountsLoader loader, String apiKey, boolean autoConnect) {
        this.loader = loader;
        this.profile = new SipProfile();

        long accountId = CallHandlerPlugin.getAccountIdForHandler(loader.getContext(), apiKey);

        this.profile.id = accountId;
        this.profile.wizard = "EXPERT";
        CallHandlerPlugin handler = new CallHandlerPlugin(loader.getContext());

        // Wait for the call handler plugin to load
        final Semaphore semaphore = new Semaphore(0);

        String defaultNumber = loader.defaultNumber;
        // The default number gets this account's rewrite rules before the plugin sees it, matching
        // resolveNumber, unless resolving is disabled.
        if (!loader.disableResolve) {
            defaultNumber = NumberRewriter.rewrite(loader.getContext(), accountId, loader.defaultNumber);
        }
        handler.loadFrom(accountId, defaultNumber, new CallHandlerLoadListener(this, semaphore));
        boolean semaphoreAcquired;
        try {
            // tryAcquire returns false if no release comes within three seconds; construction then
            // continues after logging.
            semaphoreAcquired = semaphore.tryAcquire(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            semaphoreAcquired = false;
            Logger.e("OutgoingAccountsLoader", "Not possible to bind callhandler plugin");
        }
        if(!semaphoreAcquired) {
            Logger.e("OutgoingAccountsLoader", "Unreachable callhandler plugin " + apiKey);
        }

        // These are read even after a timeout, so they hold whatever the handler has at that
        // moment.
        this.profile.displayName = handler.getLabel();
        this.profile.icon = handler.getIconBitmap();

        this.autoConnect = autoConnect;
        // Plugin accounts get white and are marked ready without a status lookup.
        color = loader.getContext().getResources().getColor(android.R.color.white);
        ready = true;
        callHandler = handler;
    }

    /**
     * For example, with disableResolve true "123" comes back unchanged; otherwise NumberRewriter
     * applies the rules for profile.id.
     */
    public String resolveNumber(String number) {
        if (!loader.disableResolve) {
            return NumberRewriter.rewrite(loader.getContext(), profile.id, number);
        } else {
            return number;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public int getColor() {
        return color;
    }

    public CallHandlerPlugin getCallHandler() {
        return callHandler;
    }
}
