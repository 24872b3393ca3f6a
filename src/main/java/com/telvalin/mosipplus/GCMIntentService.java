/*
 * Receives push messages from the GCM library and acts on them by prefix. 'opxmllink:' messages
 * save a wifi or gprs server configuration into one preferences file per setting and then raise or
 * defer an update notice. 'q1w2e3' and 'appVersionCode' messages compare a pushed version code
 * with the installed one. Most other text is stored in the push database, broadcast to the message
 * list and shown as a notification. Registration callbacks pass the device id, account and network
 * details to ServerUtilities, and unregistration removes the id there.
 */
package com.telvalin.mosipplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.db.PushDatabase;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.Splash;
import com.telvalin.mosipplus.utils.PreferenceStore;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Each field is reassigned from the Context on every matching message before it is used, so
	 * each one only holds the handle for one separate preferences file per setting; these nine
	 * serve the wifi configuration.
	 */
	private static SharedPreferences prefs_opxml;
	private static SharedPreferences prefs_method;
	private static SharedPreferences prefs_key;
	private static SharedPreferences prefs_country;
	private static SharedPreferences prefs_isp;
	private static SharedPreferences prefs_imei;
	private static SharedPreferences prefs_version;
	private static SharedPreferences prefs_requestParam1;
	private static SharedPreferences prefs_requestParam2;
	/**
	 * The same nine settings for the gprs configuration, kept in files and under keys that carry
	 * the _gprs suffix.
	 */
	private static SharedPreferences prefs_opxml_gprs;
	private static SharedPreferences prefs_method_gprs;
	private static SharedPreferences prefs_key_gprs;
	private static SharedPreferences prefs_country_gprs;
	private static SharedPreferences prefs_isp_gprs;
	private static SharedPreferences prefs_imei_gprs;
	private static SharedPreferences prefs_version_gprs;
	private static SharedPreferences prefs_requestParam1_gprs;
	private static SharedPreferences prefs_requestParam2_gprs;

	/**
	 * The string handed to the base class is the sender id the GCM library registers with.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

		/**
		 * Posts a notification whose tap opens activityClass with calltrigger in the 'operation'
		 * extra. Notification id 0 and request code 0 are fixed, so each call replaces the
		 * previous notification. FLAG_CANCEL_CURRENT discards the old PendingIntent, so the new
		 * extra is delivered instead of a stale one.
		 */
		@SuppressWarnings("deprecation")
	private static void showNotification(Context context, String notifyMessage,
			Class activityClass, String calltrigger) {

		long when = System.currentTimeMillis();
		
			  NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		  String title = context.getString(R.string.app_name);
		  Intent notificationIntent = new Intent(context,activityClass );
		  // SINGLE_TOP with CLEAR_TOP brings an existing instance of the target activity forward
		  // and closes the activities above it, instead of stacking a new copy.
		  notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
		                Intent.FLAG_ACTIVITY_CLEAR_TOP);		  
		  notificationIntent.putExtra("operation", calltrigger);
		  PendingIntent pendingIntent =
		        PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		  Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.home_icon)
				  .setTicker(notifyMessage).setWhen(when).setContentTitle(title)
				  .setContentText(notifyMessage).setContentIntent(pendingIntent).build();
		  // Auto cancel removes the notification once it is tapped.
		  notification.flags |= Notification.FLAG_AUTO_CANCEL;
		  // Play default notification sound
		  notification.defaults |= Notification.DEFAULT_SOUND;
		  // Vibrate with the default pattern
		  notification.defaults |= Notification.DEFAULT_VIBRATE;
		  notificationManager.notify(0, notification); 
		  
		 
	}

	/**
	 * Only logs; messages the server dropped are not fetched again here.
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i("GCMIntentService", "Received deleted messages notification");
		getString(R.string.gcm_deleted, total);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCMIntentService", "Received message");
		try {
			// A missing 'message' extra makes the prefix checks throw, and the outer catch
			// swallows that, so the push is dropped without effect.
			String message = intent.getExtras().getString("message");
			System.out.println("Message received :: " + message);
				// "opxmllink:<wifi|gprs>,<link>,..." stores the server settings for that network
				if(message.startsWith("opxmllink:") )
					{		try{
							String arr[] = message.replace("opxmllink:", "").split(",");
							// A first field other than wifi or gprs stores nothing but still
							// reaches the update-notice step below.
							if (arr[0].equals("wifi")) {
								prefs_opxml = context.getSharedPreferences("opxmllink",
										Context.MODE_PRIVATE);
								prefs_method = context.getSharedPreferences("method_name",
										Context.MODE_PRIVATE);
								prefs_key = context.getSharedPreferences("key",
										Context.MODE_PRIVATE);
								prefs_country = context.getSharedPreferences("counrtkey",
										Context.MODE_PRIVATE);
								prefs_isp = context.getSharedPreferences("ispkey",
										Context.MODE_PRIVATE);
								prefs_imei = context.getSharedPreferences("imeikey",
										Context.MODE_PRIVATE);
								prefs_version = context.getSharedPreferences("versionkey",
										Context.MODE_PRIVATE);
								prefs_requestParam1 = context.getSharedPreferences("requestParam1",
										Context.MODE_PRIVATE);
								prefs_requestParam2 = context.getSharedPreferences("requestParam2",
										Context.MODE_PRIVATE);
				
								// Each setting is committed on its own, so a later failure leaves
								// the earlier ones written.
								SharedPreferences.Editor editor = prefs_opxml.edit();
								if (!arr[1].startsWith("http://"))
									editor.putString("opxmllink", "http://" + arr[1]);
								else
									editor.putString("opxmllink", arr[1]);
								editor.commit();
			
								editor = prefs_method.edit();
								editor.putString("method_name", arr[2]);
								editor.commit();
			
								editor = prefs_key.edit();
								editor.putString("webkey", arr[3]);
								editor.commit();
			
								editor = prefs_imei.edit();
								editor.putString("save_imei_key", arr[4]);
								editor.commit();
			
								editor = prefs_country.edit();
								editor.putString("save_country_key", arr[5]);
								editor.commit();
								
								editor = prefs_isp.edit();
								editor.putString("save_carrier_key", arr[6]);
								editor.commit();
								
								editor = prefs_version.edit();
								editor.putString("save_version_key", arr[7]);
								editor.commit();
								
								editor = prefs_requestParam1.edit();
								editor.putString("save_request_param_1", arr[8]);
								editor.commit();
								
								editor = prefs_requestParam2.edit();
								editor.putString("save_request_param_2", arr[9]);
								editor.commit();
				
				
							}  else if (arr[0].equals("gprs")) {
								// Mirrors the wifi branch with _gprs file and key names. Here the
								// country (index 5) is written before the IMEI (index 4), so a
								// short message stops after only link, method and key.
								prefs_opxml_gprs = context.getSharedPreferences("opxmllink_gprs",
										Context.MODE_PRIVATE);
								prefs_method_gprs = context.getSharedPreferences("method_name_gprs",
										Context.MODE_PRIVATE);
								prefs_key_gprs = context.getSharedPreferences("key_gprs",
										Context.MODE_PRIVATE);
								prefs_country_gprs = context.getSharedPreferences("counrtkey_gprs",
										Context.MODE_PRIVATE);
								prefs_isp_gprs = context.getSharedPreferences("ispkey_gprs",
										Context.MODE_PRIVATE);
								prefs_imei_gprs = context.getSharedPreferences("imeikey_gprs",
										Context.MODE_PRIVATE);
								prefs_version_gprs = context.getSharedPreferences("versionkey_gprs",
										Context.MODE_PRIVATE);
								prefs_requestParam1_gprs = context.getSharedPreferences("requestParam1_gprs",
										Context.MODE_PRIVATE);
								prefs_requestParam2_gprs = context.getSharedPreferences("requestParam2_gprs",
										Context.MODE_PRIVATE);
				
								SharedPreferences.Editor editor = prefs_opxml_gprs.edit();
								if (!arr[1].startsWith("http://"))
									editor.putString("opxmllink_gprs", "http://" + arr[1]);
								else
									editor.putString("opxmllink_gprs", arr[1]);
								editor.commit();
			
								editor = prefs_method_gprs.edit();
								editor.putString("method_name_gprs", arr[2]);
								editor.commit();
			
								editor = prefs_key_gprs.edit();
								editor.putString("webkey_gprs", arr[3]);
								editor.commit();
			
								editor = prefs_country_gprs.edit();
								editor.putString("save_country_key_gprs", arr[5]);
								editor.commit();
								
								editor = prefs_isp_gprs.edit();
								editor.putString("save_carrier_key_gprs", arr[6]);
								editor.commit();
			
								editor = prefs_imei_gprs.edit();
								editor.putString("save_imei_key_gprs", arr[4]);
								editor.commit();
								
								editor = prefs_version_gprs.edit();
								editor.putString("save_version_key_gprs", arr[7]);
								editor.commit();
								
								editor = prefs_requestParam1_gprs.edit();
								editor.putString("save_request_param_1_gprs", arr[8]);
								editor.commit();
								
								editor = prefs_requestParam2_gprs.edit();
								editor.putString("save_request_param_2_gprs", arr[9]);
								editor.commit();
				
				
							}
							// A stored totalCalls of 0 shows the update notice now, opening Splash
							// with operation 'false', and sets showUpdateNotify to false. Any
							// other count shows nothing and only sets showUpdateNotify to true.
							try{
								PreferenceStore store = new PreferenceStore(context);
								int totalCalls = Integer.parseInt(store.getString("totalCalls", "0"));
								if(totalCalls==0)
									{
									GCMIntentService.showNotification(context, "Application Updated", Splash.class,"false");								
									store.putBoolean("showUpdateNotify", false);
									}
								else
									{	store.putBoolean("showUpdateNotify", true);}
							}
							catch(Exception e)
							{
								// If reading or parsing totalCalls fails, for example on a
								// non-numeric value, the notice is shown at once, as in the zero
								// case.
								try{
									GCMIntentService.showNotification(context, "Application Updated", Splash.class,"false");								
									PreferenceStore mStore = new PreferenceStore(context);
									mStore.putBoolean("showUpdateNotify", false);								
								}
								catch(Exception e2)
								{
									System.out.println("Error http:// in push MESSAGE :: " + e2.getLocalizedMessage());
								}
							}
			
							}catch(Exception e11){
								System.out.println("Error http:// in push MESSAGE :: " + e11.getLocalizedMessage());
							}
						}
			
				else if ( !(message.contains("Successfully registered") || message.startsWith("q1w2e3") || message.startsWith("appVersionCode-")  ) ) {
					// Reached for text that is neither configuration nor a version notice and does
					// not contain 'Successfully registered'. The row holds the text and the
					// receive time in milliseconds, which MainActivity later formats. The
					// broadcast makes an open message list reload.
					try {
						PushDatabase database = new PushDatabase(context);
						ContentValues content = new ContentValues();
						database.open();
						content.put("message", message);
						content.put("time", System.currentTimeMillis());					
						database.insert("table_push", content);
						database.close();
						sendBroadcast(new Intent("com.telvalin.mosipplus.MSG_RECEIVED"));
					} catch (Exception e) {
						// A storage failure is only logged; the notification below is still shown.
						try {
							Log.v("Notify", "Error in Reading Message :: " + e.getLocalizedMessage());
						} catch (Exception e2) {
							return;
						}
					}
						try {
							// A non-null SipHome_2.sipService opens the message list directly with
							// operation 'false'. Otherwise Splash opens with operation 'true'. If
							// the check throws, Splash with 'false' is used.
							if (SipHome_2.sipService != null) {
								GCMIntentService.showNotification(context, message,MainActivity.class,"false");
							} else {
								GCMIntentService.showNotification(context, message,Splash.class,"true");
							}
						} catch (Exception e4) {
							System.out.println("Exception in Reading the Service status");
							GCMIntentService.showNotification(context, message,Splash.class,"false");
						}
					
					}

							// Update notice: "q1w2e3:<...>,<versionCode>"
							if(message.startsWith("q1w2e3")){	
									// This check runs after the branches above, whichever of them
									// ran. For 'q1w2e3:x,42', arr[1] is '42'. An installed
									// versionCode of 40 sends an APP_UPDATE broadcast carrying
									// '42'; 42 or higher sends nothing. A missing or non-numeric
									// second field returns early.
									String[] arr;
									int AppVerCode = 0;
									try {
										arr = message.replace("q1w2e3:","").split(",");
										System.out.println("Version code :: " + arr[1]);
										AppVerCode = Integer.parseInt("" + arr[1]);
									} catch (Exception e) {
										System.out.println("Error in Parsing the Version code.");
										return;
									}
									
									try {
										// A failed package lookup is ignored and no broadcast is
										// sent.
										PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),0);
										double appVersion = pi.versionCode;
										if (appVersion < AppVerCode) {
											Intent updateintent = new Intent(
													"com.telvalin.mosipplus.APP_UPDATE");
											updateintent.putExtra("versioncode", arr[1]);
											sendBroadcast(updateintent);
										}
									} catch (Exception e) {
									}
							}
							else{
								// For 'appVersionCode- 57' the prefix and spaces are removed,
								// giving 57. It is stored as '57' when the installed code is lower
								// and as '0' otherwise; a failed package lookup also stores '0'. A
								// non-numeric code throws outside the inner try and reaches the
								// outer catch with nothing stored.
								if(message.startsWith("appVersionCode")){
										PreferenceStore store = new PreferenceStore(context);
										String VCode = message.replace("appVersionCode-", "").replace(" ", "").trim();								
										int AppVerCode =  Integer.parseInt(VCode) ;									
										try {
											PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),0);
											double AppCurrentVCode = pi.versionCode;		
											if (AppCurrentVCode < AppVerCode)
												{															
												store.putString("appVersionCode", VCode);
											}
											else{														
												store.putString("appVersionCode", "0");
											}
										} catch (Exception e) {
											store.putString("appVersionCode", "0");
										}						
								}
							}
				
		} catch (Exception e) {
		}
		
	}

	/**
	 * Logs and returns the base class decision unchanged; the GCM library reads that flag to
	 * decide whether to retry.
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Only logs the error; no retry or state change happens here.
	 */
	@Override
	public void onError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received error: " + errorId);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Log.i("GCMIntentService", "Device registered: regId = " + regId);
		// Registration data comes from the account with database id 1. ServerUtilities.register
		// retries with growing sleeps, so this callback can block for tens of seconds before it
		// returns.
		SipProfile account = SipProfile.getProfileFromDbId(context, 1,
				DBProvider.ACCOUNT_FULL_PROJECTION);
		PreferenceStore store = new PreferenceStore(context);
		String brandPin = account.brandPin;
		String sipUsername = account.getSipUserName();
		// Defaults are network 'gprs', app status '1' and IMEI '0'. The network type picks the
		// link that is sent: 'wifi' selects Splash.opxmlLink, and any other value selects
		// Splash.gprsOpxmlLink.
		String NetworkType = store.getString("network_type", "gprs");
		String AppStatus = store.getString("app_status", "1");
		String IMEI = store.getString("IMEI", "0");
		// register on our server
		ServerUtilities.register(context, brandPin, sipUsername, regId,
				AppStatus, NetworkType,
				(NetworkType.equals("wifi")) ? Splash.opxmlLink
						: Splash.gprsOpxmlLink, IMEI);

	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.i("GCMIntentService", "Device unregistered");
		// Unregistration is a single attempt; on failure the registered-on-server flag keeps its
		// value.
		ServerUtilities.unregister(context, regId);

	}

}
