/*
 * Rebuilds the info grid whenever its adapter's data changes or is invalidated, so both events
 * take the same path.
 */
package com.telvalin.mosipplus.ui.incall;

import android.database.DataSetObserver;

class GridDataObserver extends DataSetObserver {
    final InCallInfoGrid grid;

    GridDataObserver(InCallInfoGrid grid){
        this.grid = grid;
    }

    public void onChanged() {
        grid.updateGrid();
    }

    public void onInvalidated() {
        grid.updateGrid();
    }
}
