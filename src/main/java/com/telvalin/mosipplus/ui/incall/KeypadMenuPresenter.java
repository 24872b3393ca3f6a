/*
 * Action menu presenter for the in-call controls that draws each menu item with the keypad
 * selector background.
 */
package com.telvalin.mosipplus.ui.incall;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.internal.view.menu.ActionMenuPresenter;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.actionbarsherlock.internal.view.menu.MenuView;
import com.telvalin.mosipplus.R;

class KeypadMenuPresenter extends ActionMenuPresenter {
    final InCallControls controls;

    KeypadMenuPresenter(InCallControls controls, Context context) {
        super(context);
        this.controls = controls;
    }

    /**
     * Uses the keypad selector as background of each item view.
     */
    @Override
    public void bindItemView(MenuItemImpl item, MenuView.ItemView itemView) {
        // The base binding runs first, so the background set afterwards replaces any background it
        // applied.
        super.bindItemView(item, itemView);
        ((View) itemView).setBackgroundResource(R.drawable.sel_keypad);
    }

}
