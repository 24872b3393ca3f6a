package com.telvalin.mosipplus.ui.account;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.content.AsyncTaskLoader;

import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.utils.CallHandlerPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the accounts a call can go out on: the stored SIP accounts and, when asked, the call
 * handlers (the phone's own line among them). Each row has the columns _id, id, display_name and
 * wizard.
 */
public class AccountsLoader extends AsyncTaskLoader<Cursor> {
    private static final String[] COLUMNS = {"_id", "id", "display_name", "wizard"};

    /** Number the call handlers are loaded for; null loads them without one. */
    public String defaultNumber;
    /** True: numbers are given to the accounts as typed, without the account's rewriting. */
    public final boolean disableResolve;
    private final boolean loadCallHandlers;

    private volatile List<OutgoingAccount> accounts = new ArrayList<OutgoingAccount>();

    public AccountsLoader(Context context, boolean disableResolve, boolean loadCallHandlers) {
        super(context);
        this.disableResolve = disableResolve;
        this.loadCallHandlers = loadCallHandlers;
    }

    @Override
    public Cursor loadInBackground() {
        List<OutgoingAccount> loaded = new ArrayList<OutgoingAccount>();
        Cursor c = getContext().getContentResolver().query(SipProfile.CONTENT_URI,
                DBProvider.ACCOUNT_FULL_PROJECTION, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    SipProfile profile = new SipProfile(c);
                    // Active accounts register on their own.
                    loaded.add(new OutgoingAccount(this, profile, profile.active));
                }
            } finally {
                c.close();
            }
        }
        if (loadCallHandlers) {
            for (String handler : CallHandlerPlugin.getCallHandlers(getContext()).keySet()) {
                loaded.add(new OutgoingAccount(this, handler, true));
            }
        }
        accounts = loaded;

        MatrixCursor rows = new MatrixCursor(COLUMNS);
        for (OutgoingAccount account : loaded) {
            rows.addRow(new Object[]{account.profile.id, account.profile.id, account.profile.displayName,
                    account.profile.wizard});
        }
        return rows;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    /** The call handler behind a loaded account; null for a SIP account or an unknown id. */
    public CallHandlerPlugin getCallHandlerForAccount(long accountId) {
        for (OutgoingAccount account : accounts) {
            if (account.profile.id == accountId) {
                return account.getCallHandler();
            }
        }
        return null;
    }
}
