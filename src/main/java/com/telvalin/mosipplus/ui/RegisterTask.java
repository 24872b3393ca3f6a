/*
 * Makes the first registration attempt from the user info screen. onPreExecute looks for a mobile
 * or Wi-Fi connection before disabling submit, reloading profile 1 and showing a loader. The
 * background step calls requestStatus with Splash.opxmlLink and the brand pin, stores the code in
 * UserInfoActivity.splashFlag, and switches to the secondary link when the default one succeeds.
 * onPostExecute saves the profile and enters the app on 5, hands 3 to OpxmlFetchTask, and
 * otherwise alerts or just re-enables submit.
 */
package com.telvalin.mosipplus.ui;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.features.AppConstants;
import com.telvalin.mosipplus.db.DBProvider;

class RegisterTask extends AsyncTask {
    /**
     * Assigned only when onPreExecute finds a network.
     */
    private ProgressDialog progressDialog;
    final UserInfoActivity activity;

    RegisterTask(UserInfoActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        ConnectivityManager mg = (ConnectivityManager) this.activity.getSystemService("connectivity");
        // Either mobile data or Wi-Fi, connected or connecting, is enough.
        boolean mobile = mg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && mg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean wifi = mg.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && mg.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        if (mobile || wifi) {
            this.activity.submitButton.setEnabled(false);
            AppConstants.responseText = "";
            // Replaces the activity's profile with the database account of id 1, whose id
            // handleRegisterResult later checks to choose between insert and update.
            this.activity.profile = SipProfile.getProfileFromDbId(this.activity, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
            this.progressDialog = ProgressDialog.show(this.activity, null, "Registering ...", false);
            this.progressDialog.setContentView(R.layout.loader);
            return;
        }
        // Without a network only this toast is shown: progressDialog stays null, and the
        // background step still runs.
        Toast.makeText(this.activity, "Please make sure your Network Connection is ON", Toast.LENGTH_LONG).show();
    }

    protected Void registerInBackground(Void... params) {
        try {
            Splash.progressStep = 11;
            // An exception from this call, or from anything outside the inner handler, sets
            // splashFlag to 3.
            UserInfoActivity.splashFlag = AppConstants.requestStatus(Splash.opxmlLink, Splash.methodName, this.activity.brandPin);
            // Remember the secondary link once the default one has worked
            if (UserInfoActivity.splashFlag == 5 && AppConstants.defaultOpxmlLink.equals(Splash.opxmlLink)) {
                // For example, if opxmlLink equals defaultOpxmlLink and the call returns 5,
                // preferences and all four Splash fields now hold the secondary pair. A non-5
                // result or a different link leaves them unchanged.
                try {
                    SharedPreferences.Editor opxmlEditor = this.activity.opxmlPrefs.edit();
                    opxmlEditor.putString("opxmllink", AppConstants.secondaryOpxmlLink);
                    opxmlEditor.commit();
                    SharedPreferences.Editor methodNameEditor = this.activity.methodNamePrefs.edit();
                    methodNameEditor.putString("method_name", AppConstants.secondaryMethodName);
                    methodNameEditor.commit();
                    Splash.opxmlLink = AppConstants.secondaryOpxmlLink;
                    Splash.methodName = AppConstants.secondaryMethodName;
                    Splash.gprsOpxmlLink = AppConstants.secondaryOpxmlLink;
                    Splash.gprsMethodName = AppConstants.secondaryMethodName;
                } catch (Exception e) {
                    System.out.println("Responsedata Second:> JSON Parsing Error :: " + e.getLocalizedMessage());
                }
            }
        } catch (Exception e2) {
            System.out.println("Exception in Reading the Opxml UserInfo");
            // Code 3 makes handleRegisterResult start OpxmlFetchTask, which tries both links
            // again.
            UserInfoActivity.splashFlag = 3;
            System.out.println("Exception in Readind status :: " + UserInfoActivity.splashFlag);
        }
        return null;
    }

    /**
     * Runs on the UI thread. Code 5 always saves the profile; every other action depends on
     * UserInfoActivity.active.
     */
    protected void handleRegisterResult(Void result) {
        if (UserInfoActivity.splashFlag == 5) {
            // The profile is stored whether or not the screen is still active; only entering the
            // app needs active.
            this.activity.saveProfile();
            if (this.activity.profile.id == -1) {
                this.activity.getContentResolver().insert(SipProfile.CONTENT_URI, this.activity.profile.toContentValues());
            } else {
                this.activity.getContentResolver().update(ContentUris.withAppendedId(SipProfile.CONTENT_URI, this.activity.profile.id), this.activity.profile.toContentValues(), null, null);
            }
            try {
                if (UserInfoActivity.active) {
                    this.activity.proceedToApp();
                    this.progressDialog.dismiss();
                    return;
                }
                this.progressDialog.dismiss();
            } catch (Exception e) {
                System.out.println("Error displaying progress first");
            }
        } else if (UserInfoActivity.active && UserInfoActivity.splashFlag != 111) {
            if (UserInfoActivity.splashFlag == 3) {
                // Retry through the secondary link
                try {
                    // The loader closes before OpxmlFetchTask opens its own, and submit stays
                    // disabled until that task reports back.
                    this.progressDialog.dismiss();
                    new OpxmlFetchTask(this.activity).execute(new Void[0]);
                    return;
                } catch (Exception e2) {
                    System.out.println("Error displaying progress 3");
                    return;
                }
            }
            // Mapping: 0 gives "Wrong Brandpin", 2 gives "Inactive BrandPin", and any other code
            // reaching here gives "Server Error".
            String alertString = "Server Error";
            if (UserInfoActivity.splashFlag == 0) {
                alertString = "Wrong Brandpin";
            }
            if (UserInfoActivity.splashFlag == 2) {
                alertString = "Inactive BrandPin";
            }
            this.activity.submitButton.setEnabled(true);
            try {
                this.activity.showAlert(alertString);
            } catch (Exception e3) {
                Log.e("UserInfoActivity", "Error in alert first");
            }
            try {
                this.progressDialog.dismiss();
            } catch (Exception e4) {
                System.out.println("Error displaying progress wrong");
            }
        } else {
            // No alert for 111 or a screen that is no longer active, but the form is usable again.
            this.activity.submitButton.setEnabled(true);
            try {
                this.progressDialog.dismiss();
            } catch (Exception e5) {
                System.out.println("Error displaying progress 111");
            }
        }
    }

    /**
     * Bridges the raw AsyncTask signature to the typed helper.
     */
    protected Object doInBackground(Object... params) {
        return registerInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        handleRegisterResult((Void) result);
    }
}
