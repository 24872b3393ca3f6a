/*
 * On any broadcast it gets, reloads the IM or SMS list of MessagesActivity, picked by its showIm
 * flag.
 */
package com.telvalin.mosipplus.ui.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the tab on screen when a message is stored.
 */
class ListReceiver extends BroadcastReceiver {
    final MessagesActivity activity;

    ListReceiver(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is read when the broadcast arrives, so the tab showing at that moment is the
        // one reloaded.
        if (activity.showIm) {
            activity.loadImMessages();
        } else {
            activity.loadSmsMessages();
        }
    }
}
