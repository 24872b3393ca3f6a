/*
 * Receives balance broadcasts and passes the result to the BalanceState given at construction, so
 * the receiver holds no state of its own. Each action is checked on its own. Any exception thrown
 * by showBalance is caught and only printed, so a failing update never reaches the broadcast
 * dispatcher.
 */
package com.telvalin.mosipplus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps the two balance broadcasts to showBalance("yes") and showBalance("no"); other actions are
 * ignored.
 */
class BalanceReceiver extends BroadcastReceiver {
    /**
     * Target of every showBalance call. It is set once by the constructor and never replaced.
     */
    final BalanceState balanceState;

    BalanceReceiver(BalanceState balanceState) {
        this.balanceState = balanceState;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.telvalin.mosipplus.APP_balance_update")) {

            try {

                balanceState.showBalance("yes");

            } catch (Exception e) {
                System.out.println("Application is Updated error");
            }

        }
        if (action.equals("com.telvalin.mosipplus.APP_balance_update_zero")) {

            try {

                balanceState.showBalance("no");

            } catch (Exception e) {
                System.out.println("Application is Updated error");
            }

        }
    }
}
