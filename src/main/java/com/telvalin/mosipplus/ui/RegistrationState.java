/*
 * A custom LinearLayout that shows the SIP registration state in one TextView and mirrors it into
 * preferences. While attached, it watches the SipProfile content Uri. refreshAccount queries
 * active profiles, loads each status and passes the chosen profile to setAccount. setAccount picks
 * the text and updates the static CircleMenuActivity menu background. It broadcasts a balance-zero
 * intent for failure states and, once registered, starts the GCM device step. The static
 * registerWithGcm reads the static prefs that the constructor assigns.
 */
package com.telvalin.mosipplus.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.plugins.telephony.CallHandler;
import com.telvalin.mosipplus.service.AccountService;
import com.telvalin.mosipplus.utils.AccountStatus;
import com.telvalin.mosipplus.utils.AccountStatusLoader;
import com.telvalin.mosipplus.utils.BuildCompat;
import com.telvalin.mosipplus.utils.CallHandlerPlugin;
import com.telvalin.mosipplus.utils.Logger;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.util.Map;

public class RegistrationState extends LinearLayout {

	private static final String[] ACCOUNT_PROJECTION = {"", "", "reg_uri", "proxy", "transport", "display_name", "wizard"};

	/**
	 * Holds the status of the last profile loaded by refreshAccount; setAccount reads it even when
	 * no account was chosen.
	 */
	private AccountStatus accountStatus;
	private  SipProfile selectedAccount = null;
	/**
	 * With useIdSelection true and this null, refreshAccount picks the first active account.
	 */
	private Long selectedAccountId = null;
	private boolean autoSelect = true;
	private ProfileCallback accountListener = null;
	private final Handler handler = new Handler();
	private AccountsObserver accountObserver = null;
	private boolean useIdSelection = true;
	
	private final ComponentName callHandlerComponent = new ComponentName(getContext(), CallHandler.class);
	
	public final TextView statusText;
	
	/**
	 * Static and reassigned by every constructor; registerWithGcm reads it, so an instance must be
	 * built before that call.
	 */
	static PreferenceStore prefs;

	
	/**
	 * Holds the last BackgroundSetupTask started by registerWithGcm.
	 */
	static AsyncTask registerTask;

	public RegistrationState(final Context context) {
		this(context, null);
	}

	public RegistrationState(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setClickable(false);
		setFocusable(false);
		setBackgroundResource(android.R.color.transparent);
		setOrientation(VERTICAL);
		setPadding(6, 0, 6, 0);
		setGravity(Gravity.CENTER);
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates the button layout into this view; statusText can only be found after inflating.
		inflater.inflate(R.layout.account_chooser_button, this, true);
		statusText = (TextView) findViewById(R.id.quickaction_text);
		prefs=new PreferenceStore(getContext());
	}

	public RegistrationState(final Context context, final AttributeSet attrs, final int defStyle) {
		this(context, attrs);
	}

	final void refreshAccount() {
	
		SipProfile chosenAccount = null;
		SipProfile lastAccountCandidate = null;

		// Only rows with active=1 are read.
		final Cursor c = getContext().getContentResolver().query(SipProfile.CONTENT_URI, ACCOUNT_PROJECTION,
				"active=?",new String[]{"1"},null);
		if (c != null) {
			try {
				if (c.getCount() > 0 && c.moveToFirst()) {
					do {
						SipProfile account = new SipProfile(c);

						// Loaded for every row before the active check, so afterwards it belongs
						// to the row where the loop stopped or to the last row.
						accountStatus = AccountStatusLoader.load(getContext(), account.id);

						// The first profile with an active status becomes the fallback. With id
						// selection, a null id takes the first active profile; otherwise only a
						// matching id is taken. Without id selection, the profile matching
						// selectedAccount is taken. Example: with active ids 3 and 5 and
						// selectedAccountId 5, the loop stops at 5; with 7, nothing matches and 3
						// is used.
						if (accountStatus.active) {
							if (lastAccountCandidate == null) {
								lastAccountCandidate = account;
							}
							if (this.useIdSelection) {
								if (selectedAccountId == null) {
									chosenAccount = account;
									break;
								} else if (this.selectedAccountId == account.id) {
									chosenAccount = account;
									break;
								}
							} else {
								if (this.selectedAccount != null && this.selectedAccount.id == account.id) {
									chosenAccount = account;
									break;
								}
							}
						}
					} while (c.moveToNext());

				}
			} catch (Exception e) {
				// An error ends the loop; the candidates found so far are still used.
				Logger.debug("RegistrationState", "Error on looping over sip profiles", e);
			} finally {
				c.close();
			}
		}
		// Null when no profile is active, which setAccount shows as the gsm text.
		setAccount(chosenAccount != null ?chosenAccount : lastAccountCandidate);
	}
	

	
	public static void registerWithGcm(Context context,String brandPin, String sipUsername)
	{
		
		//if gcm registered send register request from app server

		GCMRegistrar.a(context);
		GCMRegistrar.b(context);

		// An empty id means no registration is stored, so one is requested. Otherwise, the server
		// task runs only if GCMRegistrar.h returns true.
		String regId = GCMRegistrar.getRegistrationId(context);

		if(regId.equals("")){
			GCMRegistrar.register(context,new String[]{});
			System.out.println("GCM sending register");

		}else if(GCMRegistrar.h(context)){
			System.out.println("Already registered with GCM");

			// Defaults: empty network type, app status "1", IMEI "0".
			String networkType = prefs.getString("network_type", "");
			String appStatus=prefs.getString("app_status", "1");
			String imeiNo=prefs.getString("IMEI", "0");

			String opxml=Splash.gprsOpxmlLink;
			// Wi-Fi uses Splash.opxmlLink; any other network type, including empty, uses the GPRS
			// link.
			if(networkType.equals("wifi")) opxml=Splash.opxmlLink; 

			registerTask =new BackgroundSetupTask(context, brandPin, sipUsername, regId,appStatus,networkType,opxml,imeiNo);
			// Runs in the background with three null Void arguments.
			registerTask.execute(new Void[] {null, null, null});

		}
	}
	/** Keeps the brand pin and user name that a new account registers with. */
	static void save(Context context, String brandPin, String username) {
		PreferenceStore store = new PreferenceStore(context);
		store.putString("brandpin", brandPin);
		store.putString("username", username);
	}

	public SipProfile getSelectedAccount() {
		if (selectedAccount == null) {
			SipProfile account = new SipProfile();
			if (autoSelect) {
	        	// Keys are compared with this app's CallHandler component, and values are passed
	        	// to getAccountIdForHandler.
	        	final Map<String, String> preferredEntries = CallHandlerPlugin.getCallHandlers(getContext());
	        	// When compatible, a preference set for this call handler is used first
		        boolean isIcsCompat = BuildCompat.isCompatible(getContext());
	        	// On compatible builds, a key equal to the CallHandler component wins first.
	        	if(isIcsCompat) {
	        		for(String preferredEntry : preferredEntries.keySet()){
	        			if(preferredEntry.equalsIgnoreCase(callHandlerComponent.flattenToString())) {
	        				account.id = CallHandlerPlugin.getAccountIdForHandler(getContext(), preferredEntry);
	        				return account;
	        			}
	        		}
	        		
	        	}
	        		
	        	for(String preferredEntry : preferredEntries.values()){
	        		// Uses the first value that differs from the component string; on compatible
	        		// builds, the first value is used whatever it is.
	        		if(!preferredEntry.equals(callHandlerComponent.flattenToString()) ||  isIcsCompat){
	        			account.id = CallHandlerPlugin.getAccountIdForHandler(getContext(), preferredEntry);
	        			return account;
	        		}
	        	}
			}
			// -1 marks no account: autoSelect is off or no entry gave an id.
			account.id = -1L;
			return account;
		}
		return selectedAccount;
	}
	
	@Override
	protected void onAttachedToWindow () {
		super.onAttachedToWindow();
		// Registered once per attach; onDetachedFromWindow unregisters it and sets it to null, so
		// a later attach registers again.
		if(accountObserver == null) {
			accountObserver = new AccountsObserver(this, handler);
			getContext().getContentResolver().registerContentObserver(SipProfile.CONTENT_URI, true, accountObserver);
		}
		// Skipped in edit mode, so no query runs in the layout editor.
		if(!isInEditMode()) {
			refreshAccount();
		}
	}
	
	@Override
	protected void onDetachedFromWindow () {
		super.onDetachedFromWindow();
		if(accountObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(accountObserver);
			accountObserver = null;
		}
	}

	public void setAccount(SipProfile account) {
		selectedAccount = account;
		if(selectedAccount == null) {
			// Both branches show and store the gsm string.
			if (isInEditMode() || BuildCompat.isCompatible(getContext())) {
				statusText.setText(getResources().getString(R.string.gsm));
				prefs.putString("reg_status", getResources().getString(R.string.gsm));	
			}else {
				statusText.setText(getResources().getString(R.string.gsm));
				prefs.putString("reg_status", getResources().getString(R.string.gsm));	
			}
		}else {
			// Otherwise the raw status is shown and stored.
			statusText.setText(accountStatus.status);
			prefs.putString("reg_status", accountStatus.status);	
		}
		
		// Runs whenever a status was ever loaded, even if no account was selected.
		if (accountStatus!=null) {

			
			String regStatus = accountStatus.status;

			if (regStatus!=null) {
				// Forbidden or Unauthorized replaces the text with a credentials message, stores
				// it and broadcasts the balance-zero action.
				if(regStatus.equals("Forbidden") || regStatus.equals("Unauthorized")) {
					statusText.setText("Wrong Username or Password");
					prefs.putString("reg_status", "Wrong Username or Password");

					try {
						Intent intent=new Intent("com.telvalin.mosipplus.APP_balance_update_zero");
						getContext().sendBroadcast(intent);
					} catch (Exception e) {
					}	

				}
				else  
					if (regStatus.startsWith("Request")) {

						// Request Time out - no dialog, toast or notification fired here. Can fire manually if required.
						try {
		
							// Any status starting with "Request" shows the time-out text and marks
							// the menu inactive; reg_status keeps the raw status.
							CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.menu_inactive);	

						} catch (Exception e) {
						}
						statusText.setText("Request Time out");

						try {
							Intent intent=new Intent("com.telvalin.mosipplus.APP_balance_update_zero");
							getContext().sendBroadcast(intent);
						} catch (Exception e) {
						}	

					}else if (regStatus.equals("Registered")) {
						AccountService acct = new AccountService(getContext());
						// Registered keeps the text set above and asks AccountService to update
						// the status.
						acct.updateStatus(null, false);
					}else if(regStatus.equals("Inactive")){					
						// Inactive shows the gsm text, while reg_status keeps the raw status.
						statusText.setText(getResources().getString(R.string.gsm));

						try {
							Intent intent=new Intent("com.telvalin.mosipplus.APP_balance_update_zero");
							getContext().sendBroadcast(intent);
						} catch (Exception e) {
						}

					} else
					{					
						statusText.setText(accountStatus.status);


						try {
							Intent intent=new Intent("com.telvalin.mosipplus.APP_balance_update_zero");
							getContext().sendBroadcast(intent);
						} catch (Exception e) {
						}				
					}
			}
		}
		// No network overrides the chosen text; reg_status was already written, so the preference
		// isn't changed.
		if(!Splash.isNetworkConnected(getContext())){
			statusText.setText("Please check your internet connection");
		}
		
		// Compares against the acct_registered resource string, not the raw "Registered" status.
		if(statusText.getText().toString().equals(getContext().getString(R.string.acct_registered))){

			try {
				
				CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.menu_normal);	

			} catch (Exception e) {
			}
			// "2" becomes the app status that registerWithGcm later sends.
			prefs.putString("app_status", "2");

			// deviceHit limits the GCM step to one success. It becomes "false" after
			// registerWithGcm returns, and stays "true" on an exception so the next refresh tries
			// again.
			if (prefs.getString("deviceHit", "true").equals("true")) {

				try {
					// Reads the profile with database id 1 for its brand pin and SIP user name.
					SipProfile profile=SipProfile.getProfileFromDbId(getContext(), (long)1, DBProvider.ACCOUNT_FULL_PROJECTION);

					String brandPin=profile.brandPin;
					String sipUsername=profile.getSipUserName();

					registerWithGcm(getContext(), brandPin, sipUsername);
					prefs.putString("deviceHit", "false");
				} catch (Exception e) {
					prefs.putString("deviceHit", "true");
				}		

			}
		}else if(statusText.getText().toString().equals("Wrong Username or Password")){

			try {
				CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.menu_inactive);	
			} catch (Exception e) {
			}
		}
		
		if(accountListener != null) {
			// The listener, if set, gets the selected account after all UI and preference updates.
			accountListener.onProfileReady(selectedAccount);
		}
	}
	
}
