package com.telvalin.mosipplus.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.features.AppConstants;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.utils.Logger;
import com.telvalin.mosipplus.utils.PreferenceStore;

/**
 * What the screens ask of the SIP service beside ISipService: the call a screen follows, the chat
 * on screen, the account's balance and the message notice.
 */
public class AccountService {
    /** The chat on screen (a SIP address); its messages are not notified. */
    static volatile String viewingChat;

    private final Context context;
    private SipCallSession session;

    public AccountService(Context context) {
        this.context = context;
    }

    public void setViewingChat(String address) {
        viewingChat = address;
    }

    public void setCallSession(SipCallSession session) {
        this.session = session;
    }

    /** Starts the SIP service when the app has not bound it yet. */
    public void connect() {
        if (SipHome_2.sipService == null) {
            context.startService(new Intent("com.telvalin.mosipplus.service.SipService").setPackage(context.getPackageName()));
        }
    }

    /** Reads the followed call again from the service and tells the screens. */
    public void refresh() {
        try {
            if (session != null && SipHome_2.sipService != null) {
                SipCallSession current = SipHome_2.sipService.getCallSession(session.getCallId());
                if (current != null) {
                    session = current;
                }
            }
        } catch (Exception e) {
            Logger.e("AccountService", "SIP service unreachable");
        }
        context.sendBroadcast(new Intent(SipService.ACTION_CALL_CHANGED).putExtra("call_info", session));
    }

    /**
     * Fetches the balance of the account (the stored one when null) from the provider's balance
     * link, off the main thread, and broadcasts it; unless forced, only once after the app starts
     * ("bal_broadcast") or the account changes ("bal_hit").
     */
    public void updateStatus(final SipProfile account, boolean force) {
        final PreferenceStore prefs = new PreferenceStore(context);
        if (!force && !prefs.getBoolean("bal_hit", false) && !prefs.getBoolean("bal_broadcast", false)) {
            return;
        }
        new Thread() {
            public void run() {
                SipProfile profile = account != null ? account
                        : SipProfile.getProfileFromDbId(context, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
                try {
                    AppConstants.updateBalance(prefs.getString("bal_link", ""), profile.username, profile.password, prefs);
                    prefs.putBoolean("bal_hit", false);
                    prefs.putBoolean("bal_broadcast", false);
                    context.sendBroadcast(new Intent("com.telvalin.mosipplus.APP_balance_update"));
                } catch (Exception e) {
                    Logger.e("AccountService", "Balance not available");
                }
            }
        }.start();
    }

    /** Clears the notice of new instant messages. */
    public void cancelMessages() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(SipService.MESSAGE_NOTIFICATION);
    }
}
