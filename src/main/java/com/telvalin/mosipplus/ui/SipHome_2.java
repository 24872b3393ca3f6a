/*
 * Home screen built as a TabActivity that hosts six activity tabs behind a hidden tab strip and
 * owns the link to the SIP service. onCreate builds the tabs, selects the Config tab and registers
 * an update receiver. onResume binds and starts the service only while the "load_stak" preference
 * is true. Other classes reach the live instance and the service handle through the static fields.
 * Before the back key or the menu can disconnect, the first byte of the private file "abc.txt" is
 * read: 0 or -1 allows it, and any other value is treated as a call in progress. disconnect
 * deactivates account 1, broadcasts an unregister request and hands the rest of the work to a
 * StopSipThread.
 */
package com.telvalin.mosipplus.ui;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.telvalin.mosipplus.MainActivity;
import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.ISipService;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.ui.calllog.CallLogListActivity;
import com.telvalin.mosipplus.ui.contacts.ContactsActivity;
import com.telvalin.mosipplus.ui.dialpad.DialerActivity;
import com.telvalin.mosipplus.ui.messages.MessagesActivity;
import com.telvalin.mosipplus.utils.Logger;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.io.FileInputStream;
import java.util.ArrayList;

public class SipHome_2 extends TabActivity {

	TabWidget tabWidget;
	TextView tabText;
	Bundle extras;
	/**
	 * Static so other classes can reach the tab host. It is reassigned each time onCreate runs.
	 */
	public static TabHost tabHost;
	PreferenceStore prefs;
	int logsIcon, dialerIcon, contactsIcon, messagesIcon, homeIcon;
	SipProfile profile;

	/**
	 * Static handle to the SIP service. It is null-checked before use both here and in
	 * UserInfoActivity.saveProfile.
	 */
	public static ISipService sipService;
	/**
	 * Passed to bindService in onResume and to unbindService in onDestroy.
	 */
	private ServiceConnection serviceConnection = new SipServiceConnection(
			this);

	/**
	 * Assigned in the constructor, so getInstance returns the most recently created SipHome_2.
	 */
	private static SipHome_2 instance;
	/**
	 * Registered for APP_UPDATE and APP_RESTART in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver=new AppUpdateReceiver(this);

	public SipHome_2() {
		instance = this;
	}
	/**
	 * Inflates the custom tab indicator and uses the icon as the centred title view's background.
	 */
	private static View createTabView(final Context context, final String text,
			int icon) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_custom,
				null, false);
		TextView txt = (TextView) view.findViewById(R.id.tabTitleText);
		txt.setBackgroundResource(icon);
		txt.setGravity(Gravity.CENTER);

		return view;

	}

	public static SipHome_2 getInstance() {
		return instance;
	}


	@Override
	public void onBackPressed() {
		
		// Stays 0 if the file can't be opened, and read() returns -1 for an empty file. Both
		// values mean no call is in progress.
		int data = 0;
		try {
			FileInputStream fIn = this.openFileInput("abc.txt");
			data = fIn.read();
			fIn.close();
		} catch (Exception e) {

			System.out.println("exception in siphome file");
		}
		
		if (data == 0 || data == -1) {
			showDialog(getString(R.string.disconnect_and_incoming_explaination));
		}else{
			showDialog("Please disconnect the call first");
		}
		
		
	}
	/**
	 * One dialog serves two purposes. OK disconnects and quits, unless the message is exactly the
	 * call-in-progress text, in which case OK only dismisses. Cancel always just dismisses.
	 */
	void showDialog(final String message) {

		final Dialog dialog = new Dialog(SipHome_2.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		LinearLayout llayout = (LinearLayout) dialog
				.findViewById(R.id.layout_root);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_alert_title);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_alert_ok);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_alert_cancel);
		tv_title.setText(message);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				if (!message.equals("Please disconnect the call first")) {
					disconnect(true);
				}

			}

		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}

		});
		dialog.show();

	}

	/**
	 * Disconnect from sip service
	 * 
	 * @param quit
	 *            true if the activity should also be finished
	 */
	void disconnect(boolean quit) {
		Logger.log("SipHome", "True disconnection...");

		// Unregister first
		try {
			if (sipService != null) {
				// Account id 1 is the same fixed id whose profile onCreate loads. A
				// RemoteException is only logged, so the broadcast and the stop thread still run.
				sipService.setAccountActive(1, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Broadcast the outgoing unregister request
		Intent intent = new Intent("com.telvalin.mosipplus.service.ACTION_OUTGOING_UNREGISTER");
		// Names this activity as the component that sent the unregister request.
		intent.putExtra("outgoing_activity", new ComponentName(
				SipHome_2.this, SipHome_2.class));
		sendBroadcast(intent);

		// Finish the remaining work on a background thread
		new Thread(new StopSipThread(SipHome_2.this,quit)).start();
	}

	/**
	 * Start sip service
	 */
	final void startSip() {
		// The start work runs on a separate named thread, not on the UI thread.
		new StartSipThread(this,"StartSip").start();
	}

	/**
	 * The flag is written before it is tested, so applyDefaults runs only on a call where the flag
	 * was still unset; a fresh install reads the default false.
	 */
	final void firstRunSetup() {

		boolean firstRun = !prefs.getBoolean("has_already_setup", false);
		prefs.putBoolean("has_already_setup", true);
		if (firstRun) {
			prefs.applyDefaults();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_tab);

		prefs = new PreferenceStore(this);

		// Configure window
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Loads the account stored under database id 1.
		profile = SipProfile.getProfileFromDbId(this, 1L,
				DBProvider.ACCOUNT_FULL_PROJECTION);

		tabText = (TextView) findViewById(R.id.text_tab);

		tabText.setVisibility(View.GONE);

		tabWidget = getTabWidget();
		tabHost = getTabHost();

		/** Tab Logs View */
		Intent intent = new Intent().setClass(this, CallLogListActivity.class);
		logsIcon = R.drawable.sel_menu_calllogs;
		View tabViewLogs = createTabView(this, "Logs", logsIcon);
		// Tabs are indexed in the order they are added: Logs 0, Dialer 1, Contacts 2, Config 3,
		// Messages 4, More 5.
		TabSpec tabSpecLogs = tabHost.newTabSpec("tab1").setIndicator(tabViewLogs).setContent(intent);
		tabHost.addTab(tabSpecLogs);

		/** Dailer View */
		intent = new Intent().setClass(this, DialerActivity.class);
		dialerIcon = R.drawable.sel_menu_dialer;
		View tabViewDialer = createTabView(this, "Dialer", dialerIcon);
		TabSpec tabSpecDialer = tabHost.newTabSpec("tab3")
				.setIndicator(tabViewDialer).setContent(intent);

		tabHost.addTab(tabSpecDialer);

		/** Contact View */
		intent = new Intent().setClass(this, ContactsActivity.class);
		contactsIcon = R.drawable.sel_menu_contacts;
		View tabViewContact = createTabView(this, "Contacts", contactsIcon);
		TabSpec tabSpecContact = tabHost.newTabSpec("tab2")
				.setIndicator(tabViewContact).setContent(intent);

		tabHost.addTab(tabSpecContact);

		/** Home View */
		intent = new Intent().setClass(this, CircleMenuActivity.class);
		homeIcon = R.drawable.home_icon;
		View tabViewHome = createTabView(this, "Config", homeIcon);
		TabSpec tabSpecHome = tabHost.newTabSpec("tab0")
				.setIndicator(tabViewHome).setContent(intent);

		tabHost.addTab(tabSpecHome);

		/** Message Tab View */
		intent = new Intent().setClass(this, MessagesActivity.class);
		messagesIcon = R.drawable.sel_menu_im;
		View tabViewMessages = createTabView(this, "Messages", messagesIcon);
		TabSpec tabSpecMessages = tabHost.newTabSpec("tab4")
				.setIndicator(tabViewMessages).setContent(intent);

		tabHost.addTab(tabSpecMessages);

		/** More View */
		intent = new Intent().setClass(this, MoreActivity.class);
		homeIcon = R.drawable.home_icon;
		View tabViewMore = createTabView(this, "More", homeIcon);
		TabSpec tabSpecMore = tabHost.newTabSpec("tab0")
				.setIndicator(tabViewMore).setContent(intent);

		tabHost.addTab(tabSpecMore);




		// With the tab strip hidden, tabs change only through setCurrentTab calls.
		tabWidget.setVisibility(View.GONE);
		
		// Visiting tabs 1, 2 and 4 makes the TabHost create their activities now. Any failure is
		// swallowed so that the final selection below still runs.
		try{
			tabHost.setCurrentTab(1);
			tabHost.setCurrentTab(2);
			tabHost.setCurrentTab(4);
		} catch(Exception e){

		}
		
		
		// Index 3 is the Config tab, which shows CircleMenuActivity. UserInfoActivity.proceedToApp
		// selects the same index.
		tabHost.setCurrentTab(3);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvalin.mosipplus.APP_UPDATE");
		filter.addAction("com.telvalin.mosipplus.APP_RESTART");
		registerReceiver(receiver, filter);
		
		

		// operation comes from the launch extras on a fresh start and from the saved state on
		// recreation. If it is null, equals throws and the empty catch skips the launch, so
		// MainActivity opens only for the exact string "true".
		String operation=null;
        // Load information
        try {
            if (savedInstanceState == null) {
            
    			extras=getIntent().getExtras();
    			if(extras==null) {
    			     operation= null;
    			} else {
    				operation= extras.getString("operation");
    			}
            	
            } else {
            	operation = (String) savedInstanceState
                        .getSerializable("operation");
            }
        	
        	if(operation.equals("true") ){
        		startActivity(new Intent(getBaseContext(),MainActivity.class));	
        	}
        	}catch(Exception e){
        		
        	}
	}

	

	/** Create the option menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		
		// Item id 3 matches the Exit case in onOptionsItemSelected.
		menu.add(0, 3, 0, "Exit");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Each teardown step is wrapped in its own try, so one failure doesn't stop the rest;
		// unbinding a service that was never bound, for example, throws. disconnect(false) runs
		// last and leaves finishing to the system.
		super.onDestroy();
		
		// Unbind service
		try {
			unbindService(serviceConnection);
		} catch(Exception e) {}
		
	
		try {
			  if(receiver != null)
				  unregisterReceiver(receiver);
			  }
			  catch(Exception e)
			  {
				  System.out.println("App destroyed Catch");
			  }
			  
		disconnect(false);
		
		
		

		Logger.log("SipHome", "---DESTROY SIP HOME END---");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		
		// This uses the same call-in-progress check as onBackPressed.
		int data = 0;
		try {
			FileInputStream fIn = this.openFileInput("abc.txt");
			data = fIn.read();
			fIn.close();
		} catch (Exception e) {

			System.out.println("exception in siphome file");
		}
		
		if (data == 0 || data == -1) {
		

			

			switch (item.getItemId()) {
			case 3:

				// With a valid connection, Exit only asks for confirmation and then finishes
				// without disconnecting. Otherwise any restart reasons are shown joined by ", "
				// (for example "a, b") and the app disconnects and quits.
				if (prefs.isConnectionValid()) {

					final Dialog dialog = new Dialog(SipHome_2.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog);
					LinearLayout llayout = (LinearLayout) dialog
							.findViewById(R.id.layout_root);
					TextView tv_title = (TextView) dialog
							.findViewById(R.id.tv_alert_title);
					Button btn_ok = (Button) dialog
							.findViewById(R.id.btn_alert_ok);
					Button btn_cancel = (Button) dialog
							.findViewById(R.id.btn_alert_cancel);
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					});

					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();

				} else {
					ArrayList<String> restartReasons = prefs.getRestartReasons();
					if (restartReasons.size() > 0) {
						Toast
								.makeText(
										this,
										getString(
												R.string.disconnect_and_will_restart,
												TextUtils.join(", ",
														restartReasons)),
										Toast.LENGTH_LONG).show();
					}
					disconnect(true);
				}
				return true;
			
			// Opens the account login and settings screen.
			case 2:
				Intent intent = new Intent(getBaseContext(),
						UserInfoActivity.class);
				startActivity(intent);
				return true;
			}
		}else{
			// During a call, every menu item gets the notice dialog, and its OK button does not
			// disconnect.
			showDialog("Please disconnect the call first");
		}

		// Reached for unhandled ids and after the call notice.
		return super.onOptionsItemSelected(item);
	}



	@Override
	protected void onResume() {
		// "load_stak" defaults to true, so the first resume binds the service with
		// BIND_AUTO_CREATE and starts it. Setting the flag to false makes later resumes skip this
		// until another screen sets it again, as UserInfoActivity.proceedToApp does.
		super.onResume();

		
		// If we have to load the stack
		if (prefs.getBoolean("load_stak", true)) {

			// Reset trigger
			prefs.putBoolean("load_stak", false);
			prefs.putBoolean("has_been_quit", false);
			// Bring sip stack
			Intent sipServiceIntent = new Intent("com.telvalin.mosipplus.service.SipService").setPackage(getPackageName());
			// The service is named by its action within this package, and BIND_AUTO_CREATE creates
			// it if it isn't running.
			bindService(sipServiceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			
			Logger.log("SipHome", "WE CAN NOW start SIP service");
			
			startSip();
		}
		

	}
}
