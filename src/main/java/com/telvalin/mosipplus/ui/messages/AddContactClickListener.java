/*
 * Click handler that asks the owning SMSHistory screen to show its add-contact dialog for the
 * conversation's current number.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;

//listener for add contact click

class AddContactClickListener implements View.OnClickListener {

    final SMSHistory this_parent;
    AddContactClickListener(SMSHistory parent){this_parent=parent;}
	
	public void onClick(View v) {
		this_parent.showAddContactDialog(this_parent.strNumber);
	}

}
