/*
 * Handles taps on the home image of the push message list. It switches the main tab host to tab
 * index 3 and closes the list, or simply closes the list if that step throws.
 */
package com.telvalin.mosipplus;

import android.view.View;

import com.telvalin.mosipplus.ui.SipHome_2;

class HomeClickListener implements View.OnClickListener {

	final MainActivity activity;
	HomeClickListener(MainActivity activity)
	{
		this.activity= activity;
	}
	@Override
	public void onClick(View v) {
       
		try{
        	  // An id of -1 leaves the screen unchanged; a null profile throws into the catch,
        	  // which closes the activity.
        	  if(activity.profile.id != -1L){        
        		    SipHome_2.getInstance().getTabHost().setCurrentTab(3);
        		    activity.finish();
            }  	  
        }
        catch(Exception e)
        {
        	activity.finish();
        }
	}

}
