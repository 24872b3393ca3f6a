/*
 * Runs SMSHistory.sendSms off the UI thread behind a cancelable progress dialog, then reports its
 * statusMessage in an alert. On success it also refreshes the stored balance and broadcasts
 * APP_balance_update. Back on the UI thread, it then saves the sent text to the conversation and
 * clears the input.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.features.AppConstants;

class SendSmsTask extends AsyncTask<Void, Integer, Void>
{
    final SMSHistory this_parent;
	SendSmsTask(SMSHistory parent){this_parent=parent;}

	@Override
	    protected void onPreExecute() {
	    	// progressDialog is set here, and onPostExecute cancels it after the send.
	    	progressDialog=ProgressDialog.show(this_parent,null, "Sending Message Please wait...", true,true);
	    }
	    
	ProgressDialog progressDialog;
	@Override
	protected Void doInBackground(Void... params) {
	    this_parent.sendSms();
	    try {
			// Success is detected by exact equality with the text sendSms sets, so both strings
			// must change together.
			if (this_parent.statusMessage.equals("Your Message Sent Successfully")) {
			    SipProfile acc = SipProfile.getProfileFromDbId(this_parent.getApplicationContext(),1, DBProvider.ACCOUNT_FULL_PROJECTION);
			    
			    if (acc != null) {
				AppConstants.updateBalance(this_parent.pstore.getString("bal_link",""),acc.username,acc.password,this_parent.pstore);
			    } 
			    
			    this_parent.sendBroadcast(new Intent("com.telvalin.mosipplus.APP_balance_update"));
			}
		    } catch (Exception e) {
		    }
	    return null;
	}
	
	@Override
	    protected void onPostExecute(Void result) {
		 try {
		if(this_parent.statusMessage.equals("Your Message Sent Successfully"))
		{
		// saveOutgoing reads TxtSend, so it must run before the input is cleared.
		this_parent.saveOutgoing();
		this_parent.loadMessages(this_parent.strNumber);
		this_parent.TxtSend.setText("");
		}
		
			progressDialog.cancel(); 
		    this_parent.showAlert("MoSIP",this_parent.statusMessage);
		} catch (Exception e) {
		}
	    	super.onPostExecute(result);
	    }
	
    	
    }
