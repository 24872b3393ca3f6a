/*
 * Runnable that finishes the owner's activity when it runs, but only if it was built with
 * finishActivity true. Otherwise it does nothing.
 */
package com.telvalin.mosipplus.ui;

class FinishTask implements Runnable {

    final StopSipThread owner;

    private final boolean finishActivity;

    FinishTask(StopSipThread owner, boolean finishActivity) {
        this.owner = owner;
        this.finishActivity = finishActivity;
    }

    @Override
    public void run() {
        if (finishActivity) {
            owner.activity.finish();
        }
    }
}
