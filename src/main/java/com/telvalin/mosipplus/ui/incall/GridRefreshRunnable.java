/*
 * Runnable that rebuilds the info grid whenever it is posted or run.
 */
package com.telvalin.mosipplus.ui.incall;

class GridRefreshRunnable implements Runnable {
    final InCallInfoGrid grid;

    GridRefreshRunnable(InCallInfoGrid grid){
        this.grid = grid;
    }

    @Override
    public void run() {
        grid.updateGrid();
    }
}
