/*
 * Dispatches on the broadcast action. The two message actions reload the open MessageHistory chat,
 * and the two balance actions set or clear its balance text. Each branch catches its own exception
 * and only prints a line, so a failure leaves the screen unchanged.
 */
package com.telvalin.mosipplus.ui.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//broadcast receiver used to reload messages and update the balance
class MessageUpdateReceiver extends BroadcastReceiver  
{
    final MessageHistory this_parent;
    MessageUpdateReceiver(MessageHistory parent){this_parent=parent;}
    
	@Override
	public void onReceive(Context context, Intent intent) {

	    String action = intent.getAction();
	    if (action.equals("com.telvalin.mosipplus.APP_Message_update") || action.equals("com.telvalin.mosipplus.APP_MessageHistory_update")) {
		try {
		    // Reloads only when the sender, with "sip:" removed, matches the open chat's number.
		    // For example, "sip:123" matches "123". A missing "sender" extra throws and lands in
		    // the catch.
		    if (intent.getStringExtra("sender").replace("sip:", "").equals(this_parent.number)) {
			this_parent.loadHistory(this_parent.number);
			}
		} catch (Exception e) {
		    System.out.println("Application is Updated error");
		}

	    } else if (action.equals("com.telvalin.mosipplus.APP_balance_update")) {
		    try {     
    	                // Shows the balance stored in preferences, or empty text when none is
    	                // stored.
    	                this_parent.balanceView.setText(this_parent.preferences.getString("balance", ""));
    	            } catch (Exception e) {
    	                System.out.println("Application is Updated error");
    	            }
	    } else if (action.equals("com.telvalin.mosipplus.APP_balance_update_zero")) {
		try {     
		    this_parent.balanceView.setText("");
		} catch (Exception e) {
		    System.out.println("Application is Updated error");
		}
	    } 

	}

}
