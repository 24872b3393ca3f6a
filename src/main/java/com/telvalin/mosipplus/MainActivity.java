/*
 * Shows the stored push messages as a list. It loads every row from PushDatabase on create, and
 * again each time MessageReceiver hears the MSG_RECEIVED broadcast sent after GCMIntentService
 * stores a message. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.telvalin.mosipplus;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.db.PushDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MainActivity extends ListActivity {
	PushDatabase database;

	SipProfile profile = null;
	
	

	/**
	 * Formats epoch milliseconds in the device's default time zone using a new SimpleDateFormat
	 * per call.
	 */
	public static String formatDate(long time, String format) {

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return sdf.format(cal.getTime());
	}

	private BroadcastReceiver messageReceiver = new MessageReceiver(this);

	ArrayList messages = new ArrayList();
	AsyncTask loadTask;
	
	/**
	 * Rebuilds the list from scratch on every call, clearing old items first. In each database
	 * row, index 1 holds the message text and index 2 holds the time in milliseconds. The message
	 * text is bound to the view with id date, and the formatted time to the view with id duration.
	 */
	final void loadMessages() {				
		database = new PushDatabase(getApplicationContext());
		messages.clear();
		database.open();	
		
		ArrayList msgArr = database.getAllMessages();		
			for (int i = 0; i < msgArr.size(); i++) {			
				ArrayList<?> row = (ArrayList<?>) msgArr.get(i);
				HashMap<String, String> item = new HashMap<String, String>();
				String time = formatDate(Long.parseLong(row.get(2).toString()), "dd/MM/yy   HH:mm:ss");
				item.put("nameView", row.get(1).toString());
				item.put("dateView", time+"");
				item.put("typeView", Integer.toString(android.R.drawable.stat_notify_chat));
				messages.add(item);
			}
		setListAdapter(new SimpleAdapter(getApplicationContext(), messages,
				R.layout.pushmessage_detail_history_item, new String[] {
						"nameView", "dateView" }, new int [] {R.id.date, R.id.duration}));
		database.close();
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.pushmessage);
		((TextView) findViewById(R.id.lblMessage))
				.setText("Notifications");
		
		// The profile with database id 1 is read here so HomeClickListener can check its id.
		profile = SipProfile.getProfileFromDbId(this, 1,			
				DBProvider.ACCOUNT_FULL_PROJECTION);
		loadMessages();
		ImageView homeImgView = (ImageView)findViewById(R.id.home_push);
		homeImgView.setOnClickListener(new HomeClickListener(this));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telvalin.mosipplus.MSG_RECEIVED");
		// Registered for this activity's lifetime, so a message stored while the list is open
		// refreshes it at once.
		this.registerReceiver(messageReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {

		if(loadTask!=null)
		{
			loadTask.cancel(true);
		}
		
		// unregisterReceiver throws if the receiver is not registered, so the call is guarded to
		// let destruction finish.
		try {
			if (messageReceiver != null)
				unregisterReceiver(messageReceiver);
			
		} catch (Exception e) {
			System.out.println("Activity destroyed Catch");
		}
		super.onDestroy();
	}
	
	
}
