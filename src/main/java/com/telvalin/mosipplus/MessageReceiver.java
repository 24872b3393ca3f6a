/*
 * Forwards the MSG_RECEIVED broadcast to the owning MainActivity, which reloads its message list.
 */
package com.telvalin.mosipplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageReceiver extends BroadcastReceiver {

	final MainActivity activity;

	MessageReceiver(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals("com.telvalin.mosipplus.MSG_RECEIVED")) {
			try{
			// A failed reload is only printed, so the list keeps its previous contents.
			activity.loadMessages();
			}catch(Exception e)
			{
				System.out.println("Application is Msg Recv error");
			}
		}
	}
}
