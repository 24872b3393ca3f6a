/*
 * Caches a list row's title and icon views, filled once in AccountsCursorAdapter.newView, so
 * binding skips lookups.
 */
package com.telvalin.mosipplus.ui.account;

import android.widget.ImageView;
import android.widget.TextView;

class AccountViewHolder {
    final AccountsCursorAdapter adapter;

    TextView title;
    ImageView icon;

    AccountViewHolder(AccountsCursorAdapter adapter) {
        this.adapter = adapter;
    }
}
