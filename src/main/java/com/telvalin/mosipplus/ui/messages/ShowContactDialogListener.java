/*
 * Click handler that opens MessageHistory's add-contact dialog for the chat's number, read when
 * the button is clicked.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;

//listener for add_contact_button on MessageHistory
class ShowContactDialogListener implements View.OnClickListener {

    final MessageHistory this_parent;
	ShowContactDialogListener(MessageHistory parent){this_parent=parent;}
		
	public void onClick(View v) {
		this_parent.showAddContactDialog(this_parent.number);
	    }
    
	}
