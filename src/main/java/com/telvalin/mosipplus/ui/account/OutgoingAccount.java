package com.telvalin.mosipplus.ui.account;

import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.numbers.NumberRewriter;
import com.telvalin.mosipplus.utils.AccountStatus;
import com.telvalin.mosipplus.utils.AccountStatusLoader;
import com.telvalin.mosipplus.utils.CallHandler2;
import com.telvalin.mosipplus.utils.Logger;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * An account usable for outgoing calls, built either from a stored SipProfile or from a call
 * handler plugin identified by apiKey.
 */
class OutgoingAccount {
    final AccountsLoader fragment;
    final SipProfile profile;
    private final int color;
    private final boolean ready;
    final boolean autoConnect;

    final CallHandler2 callHandler;

    public OutgoingAccount(AccountsLoader fragment, SipProfile profile, boolean autoConnect) {
        this.fragment = fragment;
        this.profile = profile;
        this.autoConnect = autoConnect;

        // Retrieve color and readiness of the account
        AccountStatus status = AccountStatusLoader.load(fragment.getContext(), profile.id);
        color = status.color;
        ready = status.ready;
        callHandler = null;
    }

    /**
     * Blocks the calling thread for up to 3 seconds while the plugin loads.
     */
    public OutgoingAccount(AccountsLoader fragment, String apiKey, boolean autoConnect) {
        this.fragment = fragment;
        this.profile = new SipProfile();

        long accountId = CallHandler2.getAccountIdForHandler(fragment.getContext(), apiKey);

        this.profile.id = accountId;
        this.profile.wizard = "EXPERT";
        CallHandler2 ch = new CallHandler2(fragment.getContext());

        // Wait for the call handler plugin to load
        final Semaphore semaphore = new Semaphore(0);

        String defaultNumber = fragment.defaultNumber;
        // Unless resolving is disabled, the default number is rewritten with this account's rules
        // before the plugin receives it.
        if (!fragment.disableResolve) {
            defaultNumber = NumberRewriter.rewrite(fragment.getContext(), accountId, fragment.defaultNumber);
        }
        ch.loadFrom(accountId, defaultNumber, new CallHandlerLoadListener(this, semaphore));
        boolean semaphoreAcquired;
        try {
            semaphoreAcquired = semaphore.tryAcquire(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            semaphoreAcquired = false;
            Logger.e("OutgoingAccountsLoader", "Not possible to bind callhandler plugin");
        }
        // On timeout or interrupt, construction still goes on; the label and icon then come from a
        // handler that may not have finished loading.
        if(!semaphoreAcquired) {
            Logger.e("OutgoingAccountsLoader", "Unreachable callhandler plugin " + apiKey);
        }

        this.profile.displayName = ch.getLabel();
        this.profile.icon = ch.getIconBitmap();

        this.autoConnect = autoConnect;
        // Plugin accounts are always white and ready; no status lookup is made.
        color = fragment.getContext().getResources().getColor(android.R.color.white);
        ready = true;
        callHandler = ch;
    }

    /**
     * Applies this account's rewrite rules unless the loader disables resolving, in which case
     * number is returned unchanged.
     */
    public String resolveNumber(String number) {
        if (!fragment.disableResolve) {
            return NumberRewriter.rewrite(fragment.getContext(), profile.id, number);
        } else {
            return number;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public int getColor2() {
        return color;
    }

    public CallHandler2 getCallHandler() {
        return callHandler;
    }
}
