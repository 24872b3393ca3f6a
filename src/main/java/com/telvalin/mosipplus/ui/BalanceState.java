package com.telvalin.mosipplus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telvalin.mosipplus.utils.PreferenceStore;

/**
 * Shows the account's balance while attached: the stored "balance" on each balance broadcast,
 * nothing on the "zero" one.
 */
public class BalanceState extends TextView {
    private final BroadcastReceiver receiver = new BalanceReceiver(this);

    public BalanceState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter("com.telvalin.mosipplus.APP_balance_update");
        filter.addAction("com.telvalin.mosipplus.APP_balance_update_zero");
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }

    /** "yes" shows the stored balance, anything else clears it. */
    public void showBalance(String show) {
        setText("yes".equals(show) ? new PreferenceStore(getContext()).getString("balance", "") : "");
    }
}
