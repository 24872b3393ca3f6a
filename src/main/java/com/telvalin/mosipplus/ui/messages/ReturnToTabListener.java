/*
 * Sets load_msg and clears load_sms in preferences, switches the SipHome_2 tab host to tab index
 * 3, then closes this MessageHistory screen.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;

import com.telvalin.mosipplus.ui.SipHome_2;

class ReturnToTabListener implements View.OnClickListener {

    final MessageHistory this_parent;
    ReturnToTabListener(MessageHistory parent){this_parent=parent;}
	
	public void onClick(View v) {
		
		    this_parent.preferences.putBoolean("load_msg", true);
		    this_parent.preferences.putBoolean("load_sms", false);
		    SipHome_2.getInstance().getTabHost().setCurrentTab(3);
		    this_parent.finish();
	    }
    
}
