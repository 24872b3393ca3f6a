/*
 * Binds each account row of the chooser list. newView inflates accounts_chooser_list_item and
 * attaches an AccountViewHolder. bindView fills the holder's title from the display name and its
 * icon from the account's call handler. Column indexes come from the owning fragment's cache,
 * filled on first use, and icons are set only once that fragment's loader exists.
 */
package com.telvalin.mosipplus.ui.account;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.utils.CallHandlerPlugin;

class AccountsCursorAdapter extends ResourceCursorAdapter {
    final AccountsChooserListFragment fragment;

    public AccountsCursorAdapter(final AccountsChooserListFragment fragment, Context context, Cursor c) {
        // Flags 0 registers no content observer, so updates arrive only through changeCursor.
        super(context, R.layout.accounts_chooser_list_item, c, 0);
        this.fragment = fragment;
    }

    @Override
    public void bindView(View v, final Context context, Cursor c) {
        final AccountViewHolder holder = (AccountViewHolder) v.getTag();
        // Views without a holder are left as they are.
        if (holder != null) {
            fragment.readColumnIndexes(c);
            long accountId = c.getLong(fragment.idColumn);

            // Set account title
            String accountDisplayName = c.getString(fragment.displayNameColumn);
            String wizard = c.getString(fragment.wizardColumn);
            holder.title.setText(accountDisplayName);

            // Set account icon
            if (fragment.loader != null) {
                // Only accounts backed by a call handler get an icon; others clear a recycled row's.
                CallHandlerPlugin callHandler = fragment.loader.getCallHandlerForAccount(accountId);
                holder.icon.setImageBitmap(callHandler != null ? callHandler.getIconBitmap() : null);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View v = super.newView(context, cursor, parent);
        // A holder is created once per inflated view; recycled rows keep theirs and go straight to
        // bindView.
        if(v.getTag() == null){
            // Bind view holder
            final AccountViewHolder holder = new AccountViewHolder(this);
            holder.title = (TextView) v.findViewById(R.id.AccTextView);
            holder.icon = (ImageView) v.findViewById(R.id.wizard_icon);
            v.setTag(holder);
        }
        return v;
    }
}
