/*
 * Shows the accounts from an AccountsLoader in a list and reports a tapped row to the registered
 * AccountSelectionListener. onResume installs the adapter and starts loader 0, whose
 * onCreateLoader builds the AccountsLoader with the current includeEmpty flag. swapCursor hands
 * new cursors to the adapter. Column indexes are looked up once and kept in package fields that
 * AccountsCursorAdapter also reads while binding rows.
 */
package com.telvalin.mosipplus.ui.account;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.widgets.CSSListFragment;

public class AccountsChooserListFragment extends CSSListFragment {
    private AccountsCursorAdapter listAdapter;
    AccountsLoader loader;
    private boolean includeEmpty;

    // List of columns that interests us
    Integer displayNameColumn = null;
    Integer wizardColumn = null;
    Integer idColumn = null;

    // Listener for actions
    private AccountSelectionListener selectionListener = null;

    /**
     * Reuses the adapter across resumes and installs it only when the list has none, so an
     * already-loaded cursor survives.
     */
    private void initAdapter() {
        if (getListAdapter() == null) {
            if (listAdapter == null) {
                listAdapter = new AccountsCursorAdapter(this, getActivity(), null);
            }
            setListAdapter(listAdapter);
        }
    }

    /**
     * Only a null displayNameColumn triggers the lookup, so every later cursor must share the
     * first cursor's layout. A missing column is cached as -1, since getColumnIndex returns that.
     */
    final void readColumnIndexes(Cursor c) {
        if (displayNameColumn == null) {
            idColumn = c.getColumnIndex("id");
            displayNameColumn = c.getColumnIndex("display_name");
            wizardColumn = c.getColumnIndex("wizard");
        }
    }

    @Override
    public void swapCursor(Cursor accounts) {
        // A cursor arriving before onResume creates the adapter is dropped; changeCursor closes
        // the previous cursor.
        if (listAdapter != null) {
            listAdapter.changeCursor(accounts);
        }
    }

    public void setSelectionListener(AccountSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * This is read only in onCreateLoader, so it must be set before the loader is first created.
     */
    public void setIncludeEmpty(boolean includeEmpty) {
        this.includeEmpty = includeEmpty;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader is kept in a field so the adapter can ask it for each account's call handler.
        loader = new AccountsLoader(getActivity(), false, includeEmpty);
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accounts_chooser_fragment, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Taps are ignored until both the adapter and a selection listener exist.
        if (listAdapter != null && selectionListener != null) {
            // A cursor adapter's item is its cursor moved to the tapped row.
            Cursor c = (Cursor) listAdapter.getItem(position);
            readColumnIndexes(c);

            long accountId = c.getLong(idColumn);
            String displayName = c.getString(displayNameColumn);
            String wizard = c.getString(wizardColumn);
            selectionListener.onAccountSelected(accountId, displayName, wizard);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        initAdapter();
        // initLoader reuses loader 0 if it already exists, so resuming does not rebuild it.
        getLoaderManager().initLoader(0, getArguments(), this);
    }

}
