package com.telvalin.mosipplus.widgets;

import android.database.Cursor;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * A list fragment fed by a cursor loader: each cursor the loader delivers goes to swapCursor, and
 * null when the loader is reset.
 */
public abstract class CSSListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /** Shows the given cursor in the list; null clears it. */
    public abstract void swapCursor(Cursor c);

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        swapCursor(null);
    }
}
