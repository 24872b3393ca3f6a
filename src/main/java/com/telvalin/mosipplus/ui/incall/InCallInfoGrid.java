package com.telvalin.mosipplus.ui.incall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.telvalin.mosipplus.api.SipCallSession;

/**
 * Lists one InCallCard per call of its adapter, rebuilt whenever the adapter changes.
 */
public class InCallInfoGrid extends LinearLayout {
    private ListAdapter adapter;

    public InCallInfoGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new GridDataObserver(this));
        post(new GridRefreshRunnable(this));
    }

    /** Reuses the cards already shown, adds or removes cards to match the number of calls. */
    void updateGrid() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (i == getChildCount()) {
                addView(new InCallCard(getContext()));
            }
            ((InCallCard) getChildAt(i)).setCallSession((SipCallSession) adapter.getItem(i));
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }
}
