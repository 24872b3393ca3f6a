/*
 * Handles the MoSIP button of the add-contact dialog. It opens the Contact_add screen with the
 * number and the type "MoSIP_SMS" as extras, then closes the dialog. The number is fixed when the
 * listener is built.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.telvalin.mosipplus.ui.contacts.Contact_add;

class AddContactMoSipListener implements android.view.View.OnClickListener {

    final SMSHistory this_parent;
    private final String num;
	private final Dialog dialog;
	AddContactMoSipListener(SMSHistory parent,String number,Dialog dialog){this_parent=parent;this.num=number;this.dialog=dialog;}
		
	public void onClick(View v) {
		Intent i = new Intent(this_parent.getApplicationContext(),
			Contact_add.class);
		i.putExtra("number", num);
		i.putExtra("type", "MoSIP_SMS");
		this_parent.startActivity(i);
		dialog.dismiss();
	    }
}
