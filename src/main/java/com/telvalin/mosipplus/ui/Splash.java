/*
 * Runs the launch screen of a SIP calling app. It records device, display, network and location
 * facts into a PreferenceStore and into SharedPreferences files, and on first run it seeds the
 * configuration-server link and request keys. At the end of onCreate it starts either a
 * NetworkCheckTask (when account row 1 has an id other than -1) or a SplashDelayThread.
 * loadServerConfig asks AppConstants.requestConfig for settings, switching between the primary and
 * fallback links until a call returns status 5, and applyProfileSettings then copies the fetched
 * AppConstants values into the store and into account row 1. Much state lives in public static
 * fields, and applyProfileSettings closes dbHelper, which only loadServerConfig opens, so it must
 * run after it.
 */
package com.telvalin.mosipplus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBHelper;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.features.AppConstants;
import com.telvalin.mosipplus.utils.GetLocation;
import com.telvalin.mosipplus.utils.Logger;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Splash extends Activity {
	Bundle b;
	/**
	 * Result of the latest AppConstants.requestConfig call; 5 is the value that leads to
	 * applyProfileSettings, and 3 is stored when a request throws.
	 */
	public static int statusCode = 5;
	/**
	 * Set to 22 when onCreate runs and back to 11 when loadServerConfig begins.
	 */
	public static int progressStep = 11;
	public static String brandName = "Kestrel", appName = "Kestrel";
	private SharedPreferences opxmlPrefs, methodNamePrefs, keyPrefs,
			countryPrefs, carrierPrefs, imeiKeyPrefs, versionKeyPrefs,
			requestParam1Prefs, requestParam2Prefs, opxmlGprsPrefs,
			methodNameGprsPrefs, gprsDefaultPrefs, countryGprsPrefs,
			carrierGprsPrefs, imeiGprsPrefs, versionGprsPrefs,
			requestParam1GprsPrefs, requestParam2GprsPrefs, locationPrefs,
			ispPrefs, imeiNumPrefs, versionPrefs, appShortcutPrefs;
	/**
	 * Copy of methodName taken right after it is read from preferences in onCreate, so it keeps
	 * the stored value after loadServerConfig switches methodName.
	 */
	public static String savedMethodName = "";
	public static String opxmlLink = "", pendingKey = "",
			methodName = "", webKey = "abccuner", countryKey = "",
			carrierKey = "", imeiKey = "", versionKey = "",
			requestParam1 = "", requestParam2 = "";
	/**
	 * GPRS counterparts of the fields above, seeded and reloaded the same way; most
	 * loadServerConfig branches set gprsOpxmlLink and gprsMethodName together with the main link.
	 */
	public static String savedGprsMethodName = "",
			gprsOpxmlLink = "", spareValue = "", gprsMethodName = "",
			gprsWebKey = "", gprsCountryKey = "", gprsCarrierKey = "",
			gprsImeiKey = "", gprsVersionKey = "", gprsRequestParam1 = "",
			gprsRequestParam2 = "rfxpmant";
	/**
	 * Set to 1 once loadServerConfig finishes its attempts without an early return.
	 */
	public static int retryState = 0;
	GetLocation gps;
	/**
	 * countryName holds the text "null" rather than a null reference when detection fails, so
	 * later string calls on it do not throw.
	 */
	public static String countryName = "null", ispName = "", imei = "",
			versionName = "";
	public static boolean spareFlag = false;
	/**
	 * Set to true each time applyProfileSettings runs, whether or not the account row exists.
	 */
	public static boolean profileApplied = false;
	PreferenceStore store;
	private DBHelper dbHelper;
	SipProfile profile = null;
	boolean paused = false;
	/**
	 * Set only when the fallback link was tried in loadServerConfig and its request also did not
	 * return 5.
	 */
	boolean fallbackUsed = false;
	/**
	 * Gates ISP detection in detectCountryAndIsp: while false, the ISP name is reported as "Wifi".
	 */
	boolean useSim = false;
	boolean sparebool = false;
	/**
	 * Launch operation taken from the intent extras or the saved instance state; it is null when
	 * the intent has no extras and "false" when reading it throws.
	 */
	String operation = "false";

	/**
	 * Adds a home-screen shortcut to this activity at most once per app data. The "shotcut" flag
	 * is set to "true" before the broadcast, so later launches skip it even if the launcher
	 * ignored the request.
	 */
	private void createShortcut() {
		String shortcutCreated = appShortcutPrefs.getString("shotcut", "false");
		Logger.e("Shortcut", "Shortcut created :: " + shortcutCreated);
		if (shortcutCreated.equals("false")) {
			SharedPreferences.Editor editor = appShortcutPrefs.edit();
			editor.putString("shotcut", "true");
			editor.commit();
			Intent shortcutIntent = new Intent(getApplicationContext(),
					com.telvalin.mosipplus.ui.Splash.class);
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			Intent addIntent = new Intent();
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			addIntent.putExtra(
					Intent.EXTRA_SHORTCUT_NAME,
					getResources()
							.getString(com.telvalin.mosipplus.R.string.app_name));
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(
							getApplicationContext(), com.telvalin.mosipplus.R.drawable.ic_launcher));
			// Launcher action that installs a shortcut built from the EXTRA_SHORTCUT_* extras set
			// above.
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			getApplicationContext().sendBroadcast(addIntent);
		}
	}

	/**
	 * Records that the activity went to the background; onCreate resets this flag to false.
	 */
	@Override
	protected void onPause() {
		paused = true;
		System.out.println("Homebutton pressed");
		super.onPause();

	}

	/**
	 * Back closes the splash without moving on and sets the same paused flag as onPause.
	 */
	@Override
	public void onBackPressed() {
		paused = true;
		finish();
	}

	/**
	 * Order matters here. Store flags and display size are written first, and the network check
	 * may end the launch early. Preference seeding must come before the reads that fill the static
	 * fields. The next stage starts only at the end, once country, ISP, IMEI and version are
	 * recorded.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(com.telvalin.mosipplus.R.layout.splash);
		progressStep = 22;
		paused = false;
		TextView sversion = (TextView) findViewById(com.telvalin.mosipplus.R.id.spversion);
		// The version label is optional; if the lookup fails, the layout's default text stays.
		try {
			sversion.setText("Version: "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception ignored) {

		}
		
		
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		
		// Account row 1 is the only account this screen works with; its id decides app_status and
		// which next stage runs.
		profile = SipProfile.getProfileFromDbId(this, 1, DBProvider.ACCOUNT_FULL_PROJECTION);

		store = new PreferenceStore(getApplicationContext());
		// Resets per-launch flags in the store; totalCalls restarts at "0" on each launch.
		store.putBoolean("callLog_refresh", true);
		store.putBoolean("", true);
		store.putBoolean("app_start", true);
		store.putBoolean("second_call_HOLD", false);
		store.putString("totalCalls", "0");
		store.putBoolean("load_contacts", true);
		store.putBoolean("load_msg", true);
		store.putBoolean("calls_refresh", true);
		store.putBoolean("bal_broadcast", true);

		try {
			store.putString("anpapme", getResources().getString(
					com.telvalin.mosipplus.R.string.app_name_lib));
		} catch (Exception e) {
			store.putString("anpapme", "");
		}
		store.putString("totalCalls", "0");
		store.putBoolean("showUpdateNotify", false);

		// Screen size is stored as strings; "0" for both means it could not be read.
		try {
			DisplayMetrics dm = getApplicationContext().getResources()
					.getDisplayMetrics();
			int height = dm.heightPixels;
			int width = dm.widthPixels;
			store.putString("d_width", "" + width);
			store.putString("d_height", "" + height);
		} catch (Exception e) {
			store.putString("d_width", "0");
			store.putString("d_height", "0");
		}

		// With no active connection the launch stops here behind a dialog. If the check itself
		// throws, the dialog is shown but setup continues.
		try {
			if (!isNetworkConnected(getApplicationContext())) {
				showAlertDialog("Please make sure your Network Connection is ON ");
				return;
			}
		} catch (Exception e) {
			showAlertDialog("Please make sure your Network Connection is ON ");
		}
		try {
			// On a fresh start the operation comes from the intent extras; on recreation it comes
			// from the saved state bundle under the same key.
			if (savedInstanceState == null) {
				b = getIntent().getExtras();
				if (b == null) {
					operation = null;
				} else
					operation = b.getString("operation");
			} else {
				operation = (String) savedInstanceState
						.getSerializable("operation");
			}
		} catch (Exception e) {
			operation = "false";
		}

		// Each setting lives in its own SharedPreferences file opened in private mode (0). File
		// names and keys must stay spelled exactly as here, because the seeding and reads below
		// use them.
		opxmlPrefs = getApplicationContext().getSharedPreferences("opxmllink",
				0);
		methodNamePrefs = getApplicationContext().getSharedPreferences(
				"method_name", 0);
		keyPrefs = getApplicationContext().getSharedPreferences("key", 0);
		countryPrefs = getApplicationContext().getSharedPreferences(
				"counrtkey", 0);
		carrierPrefs = getApplicationContext().getSharedPreferences("ispkey", 0);
		imeiKeyPrefs = getApplicationContext().getSharedPreferences("imeikey", 0);
		versionKeyPrefs = getApplicationContext().getSharedPreferences(
				"versionkey", 0);
		appShortcutPrefs = getApplicationContext().getSharedPreferences(
				"appshortcut", 0);
		requestParam1Prefs = getApplicationContext().getSharedPreferences(
				"requestParam1", 0);
		requestParam2Prefs = getApplicationContext().getSharedPreferences(
				"requestParam2", 0);
		opxmlGprsPrefs = getApplicationContext().getSharedPreferences(
				"opxmllink_gprs", 0);
		methodNameGprsPrefs = getApplicationContext().getSharedPreferences(
				"method_name_gprs", 0);
		gprsDefaultPrefs = getApplicationContext().getSharedPreferences("", 0);
		countryGprsPrefs = getApplicationContext().getSharedPreferences(
				"counrtkey_gprs", 0);
		carrierGprsPrefs = getApplicationContext().getSharedPreferences(
				"ispkey_gprs", 0);
		imeiGprsPrefs = getApplicationContext().getSharedPreferences(
				"imeikey_gprs", 0);
		versionGprsPrefs = getApplicationContext().getSharedPreferences(
				"versionkey_gprs", 0);
		requestParam1GprsPrefs = getApplicationContext().getSharedPreferences(
				"requestParam1_gprs", 0);
		requestParam2GprsPrefs = getApplicationContext().getSharedPreferences(
				"requestParam2_gprs", 0);
		locationPrefs = getApplicationContext().getSharedPreferences(
				"locationname", 0);
		ispPrefs = getApplicationContext().getSharedPreferences("ispname", 0);
		imeiNumPrefs = getApplicationContext().getSharedPreferences("imeinum",
				0);
		versionPrefs = getApplicationContext().getSharedPreferences("versionnum",
				0);

		String oxml = opxmlPrefs.getString("opxmllink", "");

		if (oxml.length() == 0 || oxml.equals("http://")) {
			SharedPreferences.Editor editor = opxmlPrefs.edit();
			editor.putString("opxmllink", opxmlLink);
			editor.commit();

			editor = methodNamePrefs.edit();
			editor.putString("method_name", methodName);
			editor.commit();

			editor = keyPrefs.edit();
			editor.putString("webkey", webKey);
			editor.commit();

			editor = countryPrefs.edit();
			editor.putString("save_country_key", countryKey);
			editor.commit();

			editor = carrierPrefs.edit();
			editor.putString("save_carrier_key", carrierKey);
			editor.commit();

			editor = imeiKeyPrefs.edit();
			editor.putString("save_imei_key", imeiKey);
			editor.commit();

			editor = versionKeyPrefs.edit();
			editor.putString("save_version_key", versionKey);
			editor.commit();

			editor = requestParam1Prefs.edit();
			editor.putString("save_request_param_1", requestParam1);
			editor.commit();

			editor = requestParam2Prefs.edit();
			editor.putString("save_request_param_2", requestParam2);
			editor.commit();
		}

		// Reads the stored values back into the statics. For the key fields the current static
		// value is the default, so a missing entry keeps the seed. The country, carrier, IMEI and
		// version keys are read from keyPrefs.
		opxmlLink = opxmlPrefs.getString("opxmllink", "");
		methodName = methodNamePrefs.getString("method_name", "");
		savedMethodName = methodName;
		webKey = keyPrefs.getString("webkey", webKey).trim();
		countryKey = keyPrefs.getString("save_country_key", countryKey).trim();
		carrierKey = keyPrefs.getString("save_carrier_key", carrierKey).trim();
		imeiKey = keyPrefs.getString("save_imei_key", imeiKey).trim();
		versionKey = keyPrefs.getString("save_version_key", versionKey).trim();
		requestParam1 = requestParam1Prefs.getString("save_request_param_1",
				requestParam1);
		requestParam2 = requestParam2Prefs.getString("save_request_param_2",
				requestParam2);

		// Same seeding rule for the GPRS link set, checked independently of the main set.
		String opxmlLink_gprs = opxmlGprsPrefs.getString("opxmllink_gprs", "");
		if (opxmlLink_gprs.length() == 0 || opxmlLink_gprs.equals("http://")) {
			SharedPreferences.Editor editor = opxmlGprsPrefs.edit();
			editor.putString("opxmllink_gprs", gprsOpxmlLink);
			editor.commit();

			editor = methodNameGprsPrefs.edit();
			editor.putString("method_name_gprs", gprsMethodName);
			editor.commit();

			editor = gprsDefaultPrefs.edit();
			editor.putString("webkey_gprs", gprsWebKey);
			editor.commit();

			editor = countryGprsPrefs.edit();
			editor.putString("save_country_key_gprs", gprsCountryKey);
			editor.commit();

			editor = carrierGprsPrefs.edit();
			editor.putString("save_carrier_key_gprs", gprsCarrierKey);
			editor.commit();

			editor = imeiGprsPrefs.edit();
			editor.putString("save_imei_key_gprs", gprsImeiKey);
			editor.commit();

			editor = versionGprsPrefs.edit();
			editor.putString("save_version_key_gprs", gprsVersionKey);
			editor.commit();

			editor = requestParam1GprsPrefs.edit();
			editor.putString("save_request_param_1_gprs", gprsRequestParam1);
			editor.commit();

			editor = requestParam2GprsPrefs.edit();
			editor.putString("save_request_param_2_gprs", gprsRequestParam2);
			editor.commit();

		}

		// As above, the GPRS keys are read from gprsDefaultPrefs, with the current static value as
		// the default.
		gprsOpxmlLink = opxmlGprsPrefs.getString("opxmllink_gprs", "");
		gprsMethodName = methodNameGprsPrefs.getString("method_name_gprs", "");
		savedGprsMethodName = gprsMethodName;
		gprsWebKey = gprsDefaultPrefs.getString("webkey_gprs", gprsWebKey)
				.trim();
		gprsCountryKey = gprsDefaultPrefs.getString("save_country_key_gprs",
				gprsCountryKey).trim();
		gprsCarrierKey = gprsDefaultPrefs.getString("save_carrier_key_gprs",
				gprsCarrierKey).trim();
		gprsImeiKey = gprsDefaultPrefs.getString("save_imei_key_gprs",
				gprsImeiKey).trim();
		gprsVersionKey = gprsDefaultPrefs.getString("save_version_key_gprs",
				gprsVersionKey).trim();
		gprsRequestParam1 = requestParam1GprsPrefs.getString(
				"save_request_param_1_gprs", gprsRequestParam1);
		gprsRequestParam2 = requestParam2GprsPrefs.getString(
				"save_request_param_2_gprs", gprsRequestParam2);
		// Writes a single zero byte into a private app file; a failure is only logged.
		try {
			FileOutputStream fos = openFileOutput("", Context.MODE_PRIVATE);
			fos.write(0);
			fos.close();
		} catch (Exception ex) {
			System.out.println("exception in ustate");
		}

		detectCountryAndIsp();

		try {
			TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
			// If reading the device id throws, the static imei becomes "00000" while the store
			// gets "0".
			imei = telephonyManager.getDeviceId();
			store.putString("IMEI", imei);
		} catch (Exception e) {
			imei = "00000";
			store.putString("IMEI", "0");
			Logger.e("Splash", "Impossible to find imei !!");
		}
		// Falls back to "1.0.0" when the package info cannot be found.
		try {
			versionName = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "1.0.0";
			Logger.e("Splash", "Impossible to find version of current package !!");
		}

		// Saves whichever imei and versionName the steps above settled on, including their
		// fallbacks.
		SharedPreferences.Editor editor = imeiNumPrefs.edit();
		editor.putString("imeinum", imei);
		editor.commit();
		editor = versionPrefs.edit();
		editor.putString("versionnum", versionName);
		editor.commit();

		// Add shortcut to the home screen
		createShortcut();

		AppConstants.spareText = "";

		// Only a connected Wi-Fi network is labelled "wifi"; a mobile connection and no connection
		// both store an empty label.
		NetworkInfo mWifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mWifi.isAvailable()
				&& mWifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
			store.putString("network_type", "wifi");
		} else if (mMobile.isAvailable()
				&& mMobile.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
			store.putString("network_type", "");
		} else {
			store.putString("network_type", "");
		}
		// app_status is "1" when no account row exists (id -1) and "2" otherwise.
		if (profile.id == -1) {
			store.putString("app_status", "1");
		} else {
			store.putString("app_status", "2");
		}
		
		// With an account the launch goes through NetworkCheckTask; without one it goes through
		// SplashDelayThread.
		if (profile.id != -1) {
			NetworkCheckTask nct = new NetworkCheckTask(this);
			nct.execute(new Void[0]);
		} else {
			SplashDelayThread splashThread = new SplashDelayThread(this);
			splashThread.start();
		}

	}

	/**
	 * Blocking message dialog: it cannot be cancelled and its cancel button is hidden, so OK is
	 * the only way out. OK is handled by SplashButtonListener, which receives the same message.
	 */
	void showAlertDialog(String msg) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(com.telvalin.mosipplus.R.layout.dialog);
		dialog.setCancelable(false);
		TextView title = (TextView) dialog
				.findViewById(com.telvalin.mosipplus.R.id.tv_alert_title);
		Button ok = (Button) dialog.findViewById(com.telvalin.mosipplus.R.id.btn_alert_ok);
		Button cancel = (Button) dialog
				.findViewById(com.telvalin.mosipplus.R.id.btn_alert_cancel);
		title.setText(msg);
		title.setTextSize(20);
		cancel.setVisibility(View.GONE);
		ok.setOnClickListener(new SplashButtonListener(this, msg));
		dialog.show();

	}

	/**
	 * Reports whether the active network is connected. No active network gives null and so false,
	 * while an exception during the query returns true, so a lookup error does not stop the
	 * launch.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		} catch (Exception e) {
			System.out.println("network error :: " + e.getLocalizedMessage());

		}
		return true;
	}

	/**
	 * The country comes from the network ISO code first; only when that code is empty does it try
	 * a location fix and reverse geocoding. Every path ends by saving countryName and ispName to
	 * their own preference files and to the store.
	 */
	private void detectCountryAndIsp() {
		// first try to get by means of network
		try {
			countryName = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.getNetworkCountryIso();
		} catch (Exception ex) {
			Logger.e("Splash", "Impossible to find Country Name !!");
			countryName = "null";
		}

		try {
			if (countryName.length() == 0) {
				gps = new GetLocation(Splash.this);
				if (gps.canGetLocation()) {
					double latitude = gps.getLatitude();
					double longitude = gps.getLongitude();
					// An exact 0.0, 0.0 position is taken as no fix, so the network ISO code is
					// read again instead of geocoding.
					if (Double.toString(latitude).equals("0.0")
							&& Double.toString(longitude).equals("0.0")) {
						try {
							TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
							countryName = telephonyManager.getNetworkCountryIso();
						} catch (Exception e) {
							Logger.e("Splash", "Impossible to find Country Name !!");
							countryName = "null";
						}
					} else {
						String cname = "";
						List<Address> addresses = null;
						// Uses an English-locale Geocoder with at most one result. The country
						// name is appended to an empty string, so a null country name becomes the
						// text "null". No result leaves countryName empty until the check after
						// the try blocks sets it to "null".
						Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
						try {
							addresses = geocoder.getFromLocation(latitude, longitude, 1);
							if (null != addresses && !addresses.isEmpty()) {
								Address address = addresses.get(0);
								StringBuilder ret = new StringBuilder("Address:\n");
								for (int i = 0; i < address
										.getMaxAddressLineIndex(); i++) {
									ret.append(address.getAddressLine(i)).append(
											"\n");
								}
								cname += address.getCountryName();

							}
							countryName = cname;
						} catch (IOException e) {
							e.printStackTrace();
							Logger.e("Splash", "Impossible to find GPS Country Name !!");
							countryName = "null";
						}
					}

				} else {
					countryName = "null";
				}

			}

			try {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				// The SIM operator name is used only when useSim is true and the SIM reports a
				// country code; otherwise, and on any error, ispName is "Wifi".
				if (telephonyManager.getSimCountryIso().length() != 0 && useSim) {
					ispName = telephonyManager.getSimOperatorName();
				} else {
					ispName = "Wifi";
				}
				if (ispName.length() == 0 && ispName.equals(null)) {
					ispName = "wifi";
				}
			} catch (Exception e) {
				Logger.e("Splash", "Impossible to find ISP !!");
				ispName = "Wifi";
			}
		} catch (Exception e) {
			Logger.e("Splash", "Impossible to find CountryName & ISP !!");
			countryName = "null";
			ispName = "null";
		}

		// An empty country from any path becomes the text "null" before saving.
		if (countryName.length() == 0) {
			countryName = "null";
		}
		SharedPreferences.Editor editor = locationPrefs.edit();
		editor.putString("locationname", countryName);
		editor.commit();

		editor = ispPrefs.edit();
		editor.putString("ispname", ispName);
		editor.commit();
		
		store.putString("country", countryName);
		store.putString("network", ispName);
	}

	/**
	 * Fetches the server config, trying links in order: the current link, then the primary link
	 * (or the fallback when no primary is set), then the fallback link, each time only if the
	 * previous call did not return 5. For example, if the current link fails, the primary returns
	 * 3 and the fallback returns 5, the primary is saved as the stored link, statusCode is 5 and
	 * the profile settings are applied.
	 */
	final void loadServerConfig() {
		// Load api and other details from Server
		dbHelper = new DBHelper(Splash.this);
		dbHelper.open();

		// Reloads account row 1 so the brand pin sent with each request, and the row updated
		// later, are current.
		profile = SipProfile.getProfileFromDbId(this, 1, DBProvider.ACCOUNT_FULL_PROJECTION);

		try {
			progressStep = 11;
			try {
				// A thrown request counts as status 3 and falls through to the next link instead
				// of ending the method.
				statusCode = AppConstants.requestConfig(opxmlLink, methodName, profile != null ? profile.brandPin : null);
				// Success through the fallback link still stores the primary link, so the next
				// launch starts from the primary again.
				if (statusCode == 5 && AppConstants.fallbackOpxmlLink.equals(opxmlLink)) {
					
					try {
						SharedPreferences.Editor editor = opxmlPrefs.edit();
						editor.putString("opxmllink", AppConstants.primaryOpxmlLink);
						editor.commit();

						editor = methodNamePrefs.edit();
						editor.putString("method_name", AppConstants.primaryMethodName);
						editor.commit();
						
						gprsOpxmlLink = opxmlLink = AppConstants.primaryOpxmlLink;
						gprsMethodName = methodName = AppConstants.primaryMethodName;

					} catch (Exception ex) {
						System.out.println("Responsedata Second:> JSON Parsing Error :: " + ex.getLocalizedMessage());
					}
				}
			} catch (Exception ex) {
				System.out.println("Exception :: " + ex.getLocalizedMessage());
				statusCode = 3;
			}

			System.out.println("Statusstatus :" + statusCode);
			
			// Early success: applyProfileSettings also closes dbHelper, so returning here leaves
			// it closed.
			if (statusCode == 5) {
				applyProfileSettings();
				return;
			}

			try {
				// An empty primary link is replaced by the fallback pair, so the second attempt
				// then repeats the fallback.
				if (AppConstants.primaryOpxmlLink.length() == 0) {
					AppConstants.primaryOpxmlLink = AppConstants.fallbackOpxmlLink;
					AppConstants.primaryMethodName = AppConstants.fallbackMethodName;
				}
				SharedPreferences.Editor editor = opxmlPrefs.edit();
				editor.putString("opxmllink", AppConstants.primaryOpxmlLink);
				editor.commit();

				editor = methodNamePrefs.edit();
				editor.putString("method_name", AppConstants.primaryMethodName);
				editor.commit();
				
				gprsOpxmlLink = opxmlLink = AppConstants.primaryOpxmlLink;
				gprsMethodName = methodName = AppConstants.primaryMethodName;

			} catch (Exception ex) {
				System.out.println("Responsedata Second:> JSON Parsing Error :: " + ex.getLocalizedMessage());
			}

			// If this second request throws, the database is closed and the method ends without
			// trying the fallback.
			try {
				statusCode = AppConstants.requestConfig(opxmlLink, methodName, profile != null ? profile.brandPin : null);
			} catch (Exception e) {
				statusCode = 3;
				System.out.println("resultRequest :: Opxml sec link :: " + e.getLocalizedMessage());
				dbHelper.close();
				return;
			}
		} catch (Exception e) {
			dbHelper.close();
			e.printStackTrace();
			return;
		}

		// The second attempt returned 5, so its primary link becomes both the stored and the
		// in-memory link.
		if (statusCode == 5) {
			
			try {
				SharedPreferences.Editor editor = opxmlPrefs.edit();
				editor.putString("opxmllink", AppConstants.primaryOpxmlLink);
				editor.commit();

				editor = methodNamePrefs.edit();
				editor.putString("method_name", AppConstants.primaryMethodName);
				editor.commit();

				gprsOpxmlLink = opxmlLink = AppConstants.primaryOpxmlLink;
				gprsMethodName = methodName = AppConstants.primaryMethodName;

			} catch (Exception ex) {
				System.out.println("Responsedata Second:> JSON Parsing Error :: " + ex.getLocalizedMessage());
			}
		} else {
			// Third attempt, through the fallback link; it is stored first so it persists if this
			// request fails too.
			try {
				// Retry with the fallback link
				SharedPreferences.Editor editor = opxmlPrefs.edit();
				editor.putString("opxmllink", AppConstants.fallbackOpxmlLink);
				editor.commit();

				editor = methodNamePrefs.edit();
				editor.putString("method_name", AppConstants.fallbackMethodName);
				editor.commit();

				gprsOpxmlLink = opxmlLink = AppConstants.fallbackOpxmlLink;
				gprsMethodName = methodName = AppConstants.fallbackMethodName;

				statusCode = AppConstants.requestConfig(opxmlLink, methodName, profile != null ? profile.brandPin : null);
				// On success the stored link and methodName return to the primary, while the gprs
				// values keep the fallback.
				if (statusCode == 5) {
					try {
						SharedPreferences.Editor primaryEditor = opxmlPrefs.edit();
						primaryEditor.putString("opxmllink", AppConstants.primaryOpxmlLink);
						primaryEditor.commit();

						primaryEditor = methodNamePrefs.edit();
						primaryEditor.putString("method_name", AppConstants.primaryMethodName);
						primaryEditor.commit();

						opxmlLink = AppConstants.primaryOpxmlLink;
						methodName = AppConstants.primaryMethodName;
					} catch (Exception ex) {
						System.out.println("Responsedata Second:> JSON Parsing Error :: " + ex.getLocalizedMessage());
					}
				} else {
					fallbackUsed = true;
				}
			} catch (Exception e) {
				System.out.println("Responsedata Second:> JSON Parsing Error :: " + e.getLocalizedMessage());
			}
		}

		// Applies the settings on success, then sets retryState and waits one second before
		// returning; an interrupt or error in this block sets statusCode to 3.
		try {
			if (statusCode == 5) {
				applyProfileSettings();
			} else {
				retryState = 1;
				dbHelper.close();
			}

			retryState = 1;
			dbHelper.close();
			Thread.sleep(1000);
			
		} catch (Exception e) {
			statusCode = 3;
			System.out.println("resultRequest :: Opxml sec link :: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Copies the values fetched into AppConstants into the store and, when account row 1 exists,
	 * into that row through the content resolver. It closes dbHelper in every case.
	 */
	private void applyProfileSettings() {

		profileApplied = true;

		if (profile.id != -1) {

			store.putString("ptime", AppConstants.ptime);
			store.putString("", AppConstants.proxyMode);
			store.putString("newkey", AppConstants.newKey);
			store.putString("en_pref", AppConstants.encryptionPref);
			store.putString("pref", AppConstants.pref);
			store.putString("oldkey", AppConstants.oldKey.trim());
			store.putString("key", AppConstants.key.trim());
			store.putString("AppHeader", AppConstants.appHeader);
			store.putString("", AppConstants.headerSetting);
			store.putString("", AppConstants.extraSetting);
			store.putString("sms", AppConstants.sms);
			store.putString("smsApi", AppConstants.smsApi);
			store.putString("is_conference", AppConstants.conference);
			store.putString("encryption_type", AppConstants.encryptionType);
			store.putString("encryption_type", AppConstants.encryptionType);
			store.putString("modern_key", AppConstants.modernKey);
			store.putString("modern_level", AppConstants.modernLevel);
			store.putString("modern_algo", AppConstants.modernAlgo);
			store.putString("modern_matrix", AppConstants.modernMatrix);
			store.putString("modern_msize", AppConstants.modernMSize);
			store.putString("modern_prefix", AppConstants.modernPrefix);
			// Multiple calls are allowed only when the stored conference flag is empty.
			if (store.getString("is_conference", AppConstants.conference).equals("")) {
				store.putBoolean("support_multiple_calls", true);
			} else {
				store.putBoolean("support_multiple_calls", false);
			}

			// Numeric settings arrive as strings, are trimmed and parsed, and fall back to
			// defaults when null or blank. For example, regTimeout " 900 " gives 900 and an empty
			// one gives 1800; keep-alive defaults to 4000 and retry interval to 5. A non-numeric
			// value makes parseInt throw NumberFormatException.
			if (AppConstants.regTimeout != null && AppConstants.regTimeout.trim().length() != 0) {
				profile.regTimeout = Integer.parseInt((AppConstants.regTimeout.trim()));
			} else {
				profile.regTimeout = Integer.parseInt("1800");
			}

			if (AppConstants.portNumber == null || AppConstants.portNumber.length() == 0) {
				store.putString("", "2635");
			} else {
				store.putString("", (AppConstants.portNumber.trim()));
			}

			if (AppConstants.keepAliveInterval != null && AppConstants.keepAliveInterval.trim().length() != 0) {
				profile.keepAliveInterval = Integer.parseInt(AppConstants.keepAliveInterval.trim());
			} else {
				profile.keepAliveInterval = Integer.parseInt("4000");
			}
			profile.regUri = "" + (AppConstants.registrar.trim());
			if (AppConstants.retryInterval != null && AppConstants.retryInterval.trim().length() != 0) {
				profile.retryInterval = Integer.parseInt(AppConstants.retryInterval.trim());
			} else {

				profile.retryInterval = Integer.parseInt("5");
			}
			try {
				store.putString("SendLogs", AppConstants.sendLogs);
			} catch (Exception e) {
				store.putString("SendLogs", "off");
			}

			// The registrar URI is split on colons and element 1 is used as the host; for
			// "sip:example.org:5060" that is "example.org".
			String[] proxyDetails = (profile.regUri.split(":"));
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());

			store.putString("brandpin", profile != null ? profile.brandPin : null);
			String spooferCallerId = settings.getString("caller_id", "");

			if (spooferCallerId != null && spooferCallerId.length() > 0) {
				profile.accountIdentity = spooferCallerId + "" + Uri.encode(profile.username)
						+ "@" + proxyDetails[1].trim() + ">";
			}

			// The proxy list is set to the fetched proxy only when the trimmed proxy mode equals
			// the empty string, ignoring case; otherwise the row gets no proxies.
			if (AppConstants.proxyMode.trim().equalsIgnoreCase("")) {
				profile.proxies = new String[] { "" + AppConstants.proxy };
				if (!AppConstants.pref.contains("")) {
					store.putString("", "");
				} else {
					store.putString("", "off");
				}

			} else {
				profile.proxies = null;
			}
			// Writes the changed profile fields back through account row 1's content URI.
			getContentResolver().update(
					ContentUris.withAppendedId(SipProfile.CONTENT_URI, profile.id),
					profile.toContentValues(), null, null);
		}

		dbHelper.close();
	}
}
