/*
 * Sends the composed MessageHistory message only when the account status label shows the
 * registered text; otherwise it shows a "Please Register" toast.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;
import android.widget.Toast;

import com.telvalin.mosipplus.R;

class SendClickListener implements View.OnClickListener {

    final MessageHistory this_parent;
    SendClickListener(MessageHistory parent){this_parent=parent;}
	
	public void onClick(View v) {
		// Registration is judged by comparing the displayed status text with
		// R.string.acct_registered.
		if(this_parent.accountChooser.statusText.getText().toString().equals(this_parent.getResources().getString(R.string.acct_registered)))
		{
		this_parent.sendMessage();
		}
		else
		{
	    	Toast.makeText(this_parent.getApplicationContext(),"Please Register",Toast.LENGTH_LONG).show();
		}
	}

}
