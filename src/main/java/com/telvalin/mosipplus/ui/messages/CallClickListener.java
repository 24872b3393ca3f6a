package com.telvalin.mosipplus.ui.messages;

import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.utils.Logger;

class CallClickListener implements View.OnClickListener {
    
    final MessageHistory this_parent;
    CallClickListener(MessageHistory parent){this_parent=parent;}
	
	public void onClick(View v) {
		// Compares the visible status text with the registered label, so calls are blocked unless
		// it shows registered.
		if(this_parent.accountChooser.statusText.getText().toString().equals(this_parent.getResources().getString(R.string.acct_registered)))
		{
		// Make call only once and disable input if something has already
		// been initiated from here

		if (TextUtils.isEmpty(this_parent.number)) {
			return;
		}
		try {
			
			// The static callPending flag allows one call from here; it is set before makeCall and is
			// not reset in this listener, so later taps do nothing. makeCall values other than
			// "yes" forbid calling, while null allows it.
			if (!MessageHistory.callPending) {
				if (this_parent.makeCall != null && !this_parent.makeCall.equals("yes")) {
					Toast.makeText(this_parent.getApplicationContext(),
							"Call not allowed", Toast.LENGTH_SHORT).show();
					return;
				}
				
				MessageHistory.callPending = true;
				try {
					SipHome_2.sipService.startCall(this_parent.number,1,null);
				} catch (RemoteException e) {
					Logger.e("ComposeMessage",
							"Service can't be called to make the call");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}else
		{
	    	Toast.makeText(this_parent.getApplicationContext(),"Please Register",Toast.LENGTH_LONG).show();
		}
		
	}

}
