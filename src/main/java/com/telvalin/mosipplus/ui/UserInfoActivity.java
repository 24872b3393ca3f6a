/*
 * Login and settings screen for the single SIP account stored under database id 1. onCreate loads
 * that profile, shows the registration form if no row exists (id -1) and the settings form
 * otherwise, and restores saved values from several SharedPreferences files into Splash's static
 * fields. submitForm strips spaces from the input, validates it and hands the work to
 * RegisterTask. saveProfile copies AppConstants values into PreferenceStore and into the profile
 * fields. proceedToApp uses utilsPrefs, which only saveProfile assigns, and saveProfile in turn
 * uses the values that submitForm stored, so the three must run in that order.
 */
package com.telvalin.mosipplus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.features.AppConstants;
import com.telvalin.mosipplus.utils.PreferenceStore;

public class UserInfoActivity extends Activity {

	EditText brandPinField;
	EditText usernameField;
	EditText passwordField;
	Button submitButton;
	private EditText phoneField;
        
	String brandPin;
	/**
	 * Copied from Splash.statusCode in onCreate.
	 */
	static int splashFlag=0;
	/**
	 * Static flag that is true from onCreate until the back key is pressed.
	 */
	static boolean active = false;
	private String username;
	private String password;
	private String phone;
	InputMethodManager inputMethodManager;
	 /**
	  * Each of these preference files is opened in onCreate and read once into a Splash static
	  * field.
	  */
	 SharedPreferences opxmlPrefs;
	    SharedPreferences methodNamePrefs;
	    private SharedPreferences keyPrefs;
	    private SharedPreferences countryPrefs;
	    private SharedPreferences ispPrefs;
	    private SharedPreferences imeiPrefs;
	    private SharedPreferences versionPrefs;
		private SharedPreferences requestParam1Prefs;
		private SharedPreferences requestParam2Prefs;
	    private SharedPreferences opxmlGprsPrefs;
	    private SharedPreferences methodNameGprsPrefs;
	    private SharedPreferences keyGprsPrefs;
	    private SharedPreferences countryGprsPrefs;
	    private SharedPreferences ispGprsPrefs;
	    private SharedPreferences imeiGprsPrefs;
	    private SharedPreferences versionGprsPrefs;
		private SharedPreferences gprsRequestParam1Prefs;
		private SharedPreferences gprsRequestParam2Prefs;
		CheckBox showPasswordBox;
		private TextView versionText;
	    /**
	     * Assigned only in saveProfile.
	     */
	    PreferenceStore utilsPrefs;

	/**
	 * Shows a non-cancelable notice whose cancel button is hidden. The dialog is closed by
	 * DismissDialogListener on OK.
	 */
	final void showAlert(String message) {

		final Dialog dialog = new Dialog(UserInfoActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_alert_title);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_alert_ok);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_alert_cancel);
		tv_title.setText(message);
		tv_title.setTextSize(18);
		btn_cancel.setVisibility(View.GONE);
		btn_ok.setOnClickListener(new DismissDialogListener(this, dialog));
		dialog.show();

	}

	final void submitForm() {

		// Spaces are removed everywhere, not only at the ends, so " ab c " becomes "abc". These
		// fields hold the values that saveProfile later writes into the profile.
		brandPin=brandPinField.getText().toString().trim().replace(" ","");
		username = usernameField.getText().toString().trim()
		.replace(" ", "");
		password = passwordField.getText().toString().trim().replace(
				" ", "");
		phone=phoneField.getText().toString().trim().replace(" ","");
		
		// Brand pin, username and password must be non-empty after the spaces are removed. The
		// phone number may be left empty.
		if (brandPin.trim().length() == 0  || username.trim().length() == 0
				|| password.length() == 0) {

			new AlertDialog.Builder(this).setTitle("ALERT").setMessage(
					" Please enter the credentials ").show();

		} else {
			if(brandPin.contains(" ") || username.contains(" ")){
				new AlertDialog.Builder(this).setTitle("ALERT")
				.setMessage("Please enter the valid credentials").show();
			}else{
			// Passes the rest of the registration to RegisterTask.
			new RegisterTask(this).execute(new Void[0]);
			
			
		}
		
		}

	}
	/**
	 * Returns false as soon as any step in the main block throws, and true otherwise. The profile
	 * is changed only in memory here.
	 */
	final boolean saveProfile() {
		utilsPrefs = new PreferenceStore(getApplicationContext());
		
		
		try
		{
		// "deviceHit" is set to "true" when the stored brand pin or username is null or differs
		// from the trimmed field text. Exceptions thrown in this check are ignored.
		if((profile.brandPin!=null)&&profile.brandPin.equals(brandPinField.getText().toString().trim())){
			
			if((profile.username!=null)&&profile.username.equals(usernameField.getText().toString().trim())) {
				
			}else{

				utilsPrefs.putString("deviceHit","true");
			}
			
		}else{
			
			utilsPrefs.putString("deviceHit","true");
		}
		}
		catch(Exception e){
			
		}
		try {
			// Copies the AppConstants configuration into preferences under short keys. A null
			// constant makes trim() throw, so saveProfile returns false.
			utilsPrefs.putString("ptime",
					AppConstants.ptime.trim());
			utilsPrefs.putString("vpn", AppConstants.vpn.trim());

			utilsPrefs.putString("newkey",
					AppConstants.newKey.trim());
			utilsPrefs.putString("en_pref",
					AppConstants.encryptionPref);
			utilsPrefs.putString("pref",
					AppConstants.pref.trim());
			utilsPrefs.putString("oldkey",
					AppConstants.oldKey.trim());
			utilsPrefs.putString("key",
					AppConstants.key.trim());
			utilsPrefs.putString("brandpin",
					brandPinField.getText().toString().trim());
			utilsPrefs.putString("AppHeader",AppConstants.appHeader);
			utilsPrefs.putString("bal_link",AppConstants.balanceLink);
			utilsPrefs.putString("im",AppConstants.im);
			utilsPrefs.putString("sms",AppConstants.sms);
			utilsPrefs.putString("smsApi",AppConstants.smsApi);
			utilsPrefs.putString("is_conference",
					AppConstants.conference);
			utilsPrefs.putString("encryption_type",AppConstants.encryptionType);
			utilsPrefs.putString("modern_key",AppConstants.modernKey);
			utilsPrefs.putString("modern_level",AppConstants.modernLevel);
			utilsPrefs.putString("modern_algo",AppConstants.modernAlgo);
			utilsPrefs.putString("modern_matrix",AppConstants.modernMatrix);
			utilsPrefs.putString("modern_msize",AppConstants.modernMSize);
			utilsPrefs.putString("modern_prefix",AppConstants.modernPrefix);
			// Reads back "is_conference", which was just written, so "support_multiple_calls" is
			// true only when that value is "on".
			if ((utilsPrefs.getString(
					"is_conference",
					AppConstants.conference))
					.equals("on")) {
				utilsPrefs
						.putBoolean("support_multiple_calls",
								true);
			} else {
				utilsPrefs
						.putBoolean(
								"support_multiple_calls",
								false);
			}
			// A null or empty SIP port falls back to "2635".
			if (AppConstants.sipPort != null
					&& AppConstants.sipPort.length() != 0) {
				utilsPrefs.putString("sprt",
						AppConstants.sipPort.trim());

			} else {

				utilsPrefs.putString("sprt", "2635");
			}
			// An empty RTP port falls back to 4000. A non-numeric value makes parseInt throw, and
			// saveProfile then returns false.
			if (AppConstants.rtpPort.trim() != null
					&& AppConstants.rtpPort.trim().length() != 0) {
				utilsPrefs.putString("rtrp",
						AppConstants.rtpPort.trim());
				profile.rtpPort = Integer.parseInt(AppConstants.rtpPort
						.trim());
			} else {
				utilsPrefs.putString("rtrp",
						"4000");
				profile.rtpPort = Integer.parseInt("4000");
			}
            
			// Uses the space-stripped values stored by submitForm.
			profile.brandPin=brandPin;
			profile.username=username;
            profile.password=password;
			// An empty re-registration interval falls back to 1800, which is stored both in the
			// preferences and on the profile.
			if (AppConstants.rereg.trim() != null
					&& AppConstants.rereg.trim().length() != 0) {
				utilsPrefs.putString("rereg",
						AppConstants.rereg.trim());
				profile.reregisterInterval = Integer.parseInt(AppConstants.rereg
						.trim());
			} else {
				utilsPrefs.putString("rereg",
						"1800");
				profile.reregisterInterval = Integer.parseInt("1800");
			}
			// An empty retry interval falls back to 5. This value is set on the profile only, not
			// in the preferences.
			if (AppConstants.retryInterval.trim() != null
					&& AppConstants.retryInterval.trim().length() != 0) {
				profile.retryInterval = Integer.parseInt(AppConstants.retryInterval
						.trim());
			} else {
				profile.retryInterval = Integer.parseInt(String
						.valueOf("5"));
			}
			try {
				utilsPrefs.putString("SendLogs",
						AppConstants.sendLogs);
			} catch (Exception e) {
				utilsPrefs.putString("SendLogs", "off");

			}
			// Splitting on ":" puts the host at index 1, so server "example.org:5060" gives
			// "sip:example.org:5060" and arr[1] "example.org".
			profile.regUri ="sip:"
					+ AppConstants.serverAddress.trim();
			String[] arr=profile.regUri.split(":");
			
			/*********************** PROFILE phone *************/
			profile.identity= phone+"" +"<" 	+"sip"+":"+Uri.encode(username)
			+"@"+arr[1].trim()+">";
			profile.realm="*";
			profile.scheme="Digest";
			profile.dataType=0;
			profile.transportType=0;
			
			// With vpn "on", the proxy address becomes the only proxy, and the stored vpn flag
			// becomes "off" when pref contains "000-000". Any other vpn value clears the proxies.
			if(AppConstants.vpn.trim().equalsIgnoreCase("on"))
			{
				
				profile.proxies=new String [] {"sip"
						+":"+AppConstants.proxyAddress};
				
				if(!(AppConstants.pref.contains("000-000")))
					utilsPrefs.putString("vpn","on");
				else
					utilsPrefs.putString("vpn","off");
			}
			else
				profile.proxies=null;
			
			// For an existing account with a bound service, account 1 is deactivated and then the
			// service is stopped. A RemoteException from either call is only logged.
			if (profile.id != -1L) {
            	
            	if (SipHome_2.sipService != null) {
            		 
            		
    				// Unregister the account
            		try {
						SipHome_2.sipService.setAccountActive(1, false);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
			
				 // Then stop the service
				 try {
					SipHome_2.sipService.stopService();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
            	}
           }
			
			// These flags are written only when every earlier step has succeeded.
			utilsPrefs.putBoolean("callLog_refresh",true);
			utilsPrefs.putBoolean("bal_hit",true);
			
		} catch (Exception e) {
			return false;

		}
		return true;
	}
	/**
	 * Setting load_stak true makes SipHome_2.onResume bind and start the service again. With an
	 * existing account and a live service, this selects the home's Config tab (index 3). Otherwise
	 * it sets app_start and starts SipHome_2 with CLEAR_TOP.
	 */
	final void proceedToApp() {

		
	
		Splash.spareFlag = true;
		utilsPrefs.putBoolean("load_stak", true);
		
		
		if (profile.id != -1L && SipHome_2.sipService != null) {

			try {
             // If there is no home instance the call throws, and the catch still finishes this
             // screen.
             SipHome_2.getInstance().getTabHost()
					.setCurrentTab(3);
			
			finish();
			
			} catch (Exception e) {
				
				finish();
			}
            
		} else {
			utilsPrefs.putBoolean("app_start", true);
			Intent intent = new Intent(this,
					SipHome_2.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
	/**
	 * Used when no account row exists. The fields show only hints and the back button is hidden.
	 */
	private void showRegistrationForm() {

		brandPinField.setHint("Enter Brand Pin");
		usernameField.setHint("Enter Username");
		passwordField.setHint("Enter Password");
		phoneField.setHint("Enter Phone Number");
		
		settingsButton.setText("Registration");
		backButton.setVisibility(View.INVISIBLE);
	}

	private void showSettingsForm() {
		
		brandPinField.setText(profile.brandPin);

		usernameField.setText(profile.username);
		passwordField.setText(profile.password);
		settingsButton.setText("Settings");
		backButton.setVisibility(View.VISIBLE);
        
		// The phone is the identity text before "<", so "123<sip:bob@host>" gives "123". An
		// identity that starts with "<" gives "", and the hint is shown instead.
		String savedPhone = profile.identity.substring(0, profile.identity.indexOf("<"));
		if (savedPhone != null && savedPhone.length() > 0)
			phoneField.setText(savedPhone);
		else
			phoneField.setHint("Enter Phone Number");
	}
	private Button settingsButton;

	private Button backButton;

	/**
	 * The account loaded from id 1. An id of -1 selects the registration form here and the
	 * start-home path in proceedToApp.
	 */
	SipProfile profile;


	@Override
	 public void onBackPressed() {
		
		// Clears the static active flag before finishing.
		active = false;
        finish();
    }
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(com.telvalin.mosipplus.R.layout.login_activity);
	        
	        splashFlag=Splash.statusCode;
	        active = true;
	        // Configure window
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Used below to hide the keyboard for the brand pin field.
			inputMethodManager = ((InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)); 
			// Retrieve widgets from UI
			profile = SipProfile.getProfileFromDbId(this,1L,DBProvider.ACCOUNT_FULL_PROJECTION);
			brandPinField = (EditText) findViewById(R.id.screen_identity_editText_brandpin);
			usernameField = (EditText) findViewById(R.id.screen_identity_editText_username);
			passwordField = (EditText) findViewById(R.id.screen_identity_editText_password);
			phoneField = (EditText) findViewById(R.id.screen_identity_editText_phone);
			showPasswordBox = (CheckBox) findViewById(R.id.screen_identity_checkBox_showPassword);
			versionText = (TextView) findViewById(R.id.tv_login_version);
			settingsButton = (Button) findViewById(R.id.con_add_settings);
			backButton = (Button) findViewById(R.id.back_login);
			
			
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(brandPinField
						.getWindowToken(), 0);
			}
			
			// A stored account prefills the fields. Without one, only hints are shown.
			if(profile.id != -1L){
				showSettingsForm();
			}else {
				
				showRegistrationForm();
				
			}
			
	        // Restores values saved by earlier runs into Splash's statics. Missing keys read as
	        // empty strings, except the two request parameters, which have fixed non-empty
	        // defaults.
	        opxmlPrefs = getApplicationContext().getSharedPreferences("opxmllink", MODE_PRIVATE);
	        methodNamePrefs = getApplicationContext().getSharedPreferences("method_name", MODE_PRIVATE);
	        keyPrefs = getApplicationContext().getSharedPreferences("key", MODE_PRIVATE);
	        countryPrefs = getApplicationContext().getSharedPreferences("counrtkey", MODE_PRIVATE);
	        ispPrefs = getApplicationContext().getSharedPreferences("ispkey", MODE_PRIVATE);
	        imeiPrefs = getApplicationContext().getSharedPreferences("imeikey",MODE_PRIVATE);
	        versionPrefs = getApplicationContext().getSharedPreferences("versionkey", MODE_PRIVATE);		
			requestParam1Prefs = getApplicationContext().getSharedPreferences("requestParam1", MODE_PRIVATE);
			requestParam2Prefs = getApplicationContext().getSharedPreferences("requestParam2", MODE_PRIVATE);
	       	Splash.opxmlLink = opxmlPrefs.getString("opxmllink", "");
	       	Splash.methodName = methodNamePrefs.getString("method_name", "");
			// Keeps a copy of the method name exactly as it was loaded.
			Splash.savedMethodName = Splash.methodName;
	       	Splash.webKey = keyPrefs.getString("webkey", "").trim();
	       
	       	Splash.countryKey = countryPrefs.getString("save_country_key", "").trim();
	       	Splash.carrierKey = ispPrefs.getString("save_carrier_key", "").trim();
	       	Splash.imeiKey = imeiPrefs.getString("save_imei_key", "").trim();
	       	Splash.versionKey = versionPrefs.getString("save_version_key", "").trim();
	       	Splash.requestParam1 = requestParam1Prefs.getString("save_request_param_1", "as").trim();
	       	Splash.requestParam2 = requestParam2Prefs.getString("save_request_param_2", "ad").trim();
	       	
	        // Same restore for the GPRS set. Here the two request parameters default to empty and
	        // are not trimmed.
	        opxmlGprsPrefs = getApplicationContext().getSharedPreferences("opxmllink_gprs", MODE_PRIVATE);
	        methodNameGprsPrefs = getApplicationContext().getSharedPreferences("method_name_gprs", MODE_PRIVATE);
	        keyGprsPrefs = getApplicationContext().getSharedPreferences("key_gprs", MODE_PRIVATE);
	        countryGprsPrefs = getApplicationContext().getSharedPreferences("counrtkey_gprs", MODE_PRIVATE);
	        ispGprsPrefs = getApplicationContext().getSharedPreferences("ispkey_gprs", MODE_PRIVATE);
	        imeiGprsPrefs = getApplicationContext().getSharedPreferences("imeikey_gprs",MODE_PRIVATE);
	        versionGprsPrefs = getApplicationContext().getSharedPreferences("versionkey_gprs", MODE_PRIVATE);
			gprsRequestParam1Prefs = getApplicationContext().getSharedPreferences("requestParam1_gprs", MODE_PRIVATE);
			gprsRequestParam2Prefs = getApplicationContext().getSharedPreferences("requestParam2_gprs", MODE_PRIVATE);
	       	Splash.gprsOpxmlLink = opxmlGprsPrefs.getString("opxmllink_gprs", "");
			Splash.gprsMethodName = methodNameGprsPrefs.getString("method_name_gprs", "");
			Splash.savedGprsMethodName = Splash.gprsMethodName;

			Splash.gprsWebKey = keyGprsPrefs.getString("webkey_gprs", "").trim();
	       	Splash.gprsCountryKey = countryGprsPrefs.getString("save_country_key_gprs", "").trim();
			Splash.gprsCarrierKey = ispGprsPrefs.getString("save_carrier_key_gprs", "").trim();
			Splash.gprsImeiKey = imeiGprsPrefs.getString("save_imei_key_gprs", "").trim();
			Splash.gprsVersionKey = versionGprsPrefs.getString("save_version_key_gprs", "").trim();
			Splash.gprsRequestParam1 = gprsRequestParam1Prefs.getString("save_request_param_1_gprs", "");
			Splash.gprsRequestParam2 = gprsRequestParam2Prefs.getString("save_request_param_2_gprs", "");

			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionText.setText("Version:"+pInfo.versionName);
			} catch (Exception e) { 			
			}
			
			// The password is masked only when the field starts empty. A prefilled password keeps
			// its existing input type until the show-password box changes it.
			if(passwordField.getText().toString().length() == 0) {
				passwordField.setInputType(InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			
			showPasswordBox
			.setOnCheckedChangeListener(new PasswordVisibilityListener(
					this));			
			
			 // Same view as before, now wired to OpenHomeTabListener.
			 backButton = (Button) findViewById(R.id.back_login);
		        backButton.setOnClickListener(new OpenHomeTabListener(this));
		        // This is the same view as versionText, so "Version : x" replaces the earlier
		        // "Version:x".
		        TextView version = (TextView) findViewById(R.id.tv_login_version);
		        try {
		                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		                version.setText("Version : "+pInfo.versionName);
		        } catch (Exception e) {
		               
		        }
			 submitButton = (Button) findViewById(R.id.screen_btnsubmit);
			 // Submitting is handled by RegisterClickListener, which is given this activity.
			 submitButton.setOnClickListener(new RegisterClickListener(this));
			
	    }
}
