/*
 * Retries the registration status request from the user info screen while a loader dialog is
 * shown. In the background it copies the default pair into an empty secondary link and stores the
 * secondary link and method name in preferences and in the static Splash fields. It then calls
 * requestStatus with the brand pin. On any result other than 5 it switches everything to the
 * default link and asks again, restoring the secondary link if that call succeeds. The outcome
 * lands in UserInfoActivity.splashFlag, which onPostExecute reads to proceed or to alert.
 */
package com.telvalin.mosipplus.ui;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.features.AppConstants;

class OpxmlFetchTask extends AsyncTask {
    /**
     * Created in onPreExecute and cancelled in onPostExecute, both on the UI thread.
     */
    private ProgressDialog progressDialog;
    final UserInfoActivity activity;

    OpxmlFetchTask(UserInfoActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        // The four-argument show gives a dialog the user cannot cancel; the loader layout replaces
        // its default content.
        this.progressDialog = ProgressDialog.show(this.activity, null, "Registering ........", false);
        this.progressDialog.setContentView(R.layout.loader);
    }

    /**
     * The only result is UserInfoActivity.splashFlag. It holds the requestStatus value, 3 if the
     * first request throws, or 33 if something fails outside every inner handler.
     */
    protected Void fetchLinkInBackground(Void... params) {
        try {
            // Try the secondary link first, falling back to the default one
            try {
                // The default link and method name are copied into the secondary static fields, so
                // from here on the secondary link is not empty.
                if (AppConstants.secondaryOpxmlLink.length() == 0) {
                    AppConstants.secondaryOpxmlLink = AppConstants.defaultOpxmlLink;
                    AppConstants.secondaryMethodName = AppConstants.defaultMethodName;
                }
                // commit() writes synchronously, which runs off the UI thread here.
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
            try {
                // The first request goes to the secondary link just placed in Splash.opxmlLink.
                UserInfoActivity.splashFlag = AppConstants.requestStatus(Splash.opxmlLink, Splash.methodName, this.activity.brandPin);
                if (UserInfoActivity.splashFlag == 5) {
                    try {
                        SharedPreferences.Editor opxmlEditor2 = this.activity.opxmlPrefs.edit();
                        opxmlEditor2.putString("opxmllink", AppConstants.secondaryOpxmlLink);
                        opxmlEditor2.commit();
                        SharedPreferences.Editor methodNameEditor2 = this.activity.methodNamePrefs.edit();
                        methodNameEditor2.putString("method_name", AppConstants.secondaryMethodName);
                        methodNameEditor2.commit();
                        Splash.opxmlLink = AppConstants.secondaryOpxmlLink;
                        Splash.methodName = AppConstants.secondaryMethodName;
                        Splash.gprsOpxmlLink = AppConstants.secondaryOpxmlLink;
                        Splash.gprsMethodName = AppConstants.secondaryMethodName;
                    } catch (Exception e) {
                        System.out.println("Responsedata Second:> JSON Parsing Error :: " + e.getLocalizedMessage());
                    }
                } else {
                    // Any other result falls back to the default pair. Preferences and all four
                    // Splash fields switch to it before the second request.
                    try {
                        SharedPreferences.Editor opxmlEditor3 = this.activity.opxmlPrefs.edit();
                        opxmlEditor3.putString("opxmllink", AppConstants.defaultOpxmlLink);
                        opxmlEditor3.commit();
                        SharedPreferences.Editor methodNameEditor3 = this.activity.methodNamePrefs.edit();
                        methodNameEditor3.putString("method_name", AppConstants.defaultMethodName);
                        methodNameEditor3.commit();
                        Splash.opxmlLink = AppConstants.defaultOpxmlLink;
                        Splash.methodName = AppConstants.defaultMethodName;
                        Splash.gprsOpxmlLink = AppConstants.defaultOpxmlLink;
                        Splash.gprsMethodName = AppConstants.defaultMethodName;
                        // If this second request throws, the e3 handler catches it, so splashFlag
                        // keeps the first request's value instead of becoming 3.
                        UserInfoActivity.splashFlag = AppConstants.requestStatus(Splash.opxmlLink, Splash.methodName, this.activity.brandPin);
                        // For example, if the first call returns 0 and this one returns 5, the
                        // preferences and Splash.opxmlLink and methodName go back to the secondary
                        // pair, while the gprs fields keep the default pair.
                        if (UserInfoActivity.splashFlag == 5) {
                            try {
                                SharedPreferences.Editor opxmlEditor22 = this.activity.opxmlPrefs.edit();
                                opxmlEditor22.putString("opxmllink", AppConstants.secondaryOpxmlLink);
                                opxmlEditor22.commit();
                                SharedPreferences.Editor methodNameEditor22 = this.activity.methodNamePrefs.edit();
                                methodNameEditor22.putString("method_name", AppConstants.secondaryMethodName);
                                methodNameEditor22.commit();
                                Splash.opxmlLink = AppConstants.secondaryOpxmlLink;
                                Splash.methodName = AppConstants.secondaryMethodName;
                            } catch (Exception e2) {
                                System.out.println("Responsedata Second:> JSON Parsing Error :: " + e2.getLocalizedMessage());
                            }
                        }
                    } catch (Exception e3) {
                        System.out.println("Responsedata Second:> JSON Parsing Error :: " + e3.getLocalizedMessage());
                    }
                }
            } catch (Exception e4) {
                // Only an exception from the first requestStatus call reaches this handler.
                UserInfoActivity.splashFlag = 3;
                System.out.println("resultRequest :: Opxml sec link :: " + e4.getLocalizedMessage());
            }
        } catch (Exception e5) {
            UserInfoActivity.splashFlag = 33;
            System.out.println("resultRequest :: get sec link :: " + e5.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Runs on the UI thread: it closes the loader first, then acts only while the screen is still
     * flagged active, and otherwise just finishes the activity.
     */
    protected void handleFetchResult(Void v) {
        super.onPostExecute(v);
        this.progressDialog.cancel();
        if (UserInfoActivity.active) {
            String alertString;
            if (UserInfoActivity.splashFlag == 5) {
                this.activity.saveProfile();
                // An id of -1 means the profile has no database row yet, so it is inserted;
                // otherwise the row with that id is updated.
                if (this.activity.profile.id == -1) {
                    this.activity.getContentResolver().insert(SipProfile.CONTENT_URI, this.activity.profile.toContentValues());
                } else {
                    this.activity.getContentResolver().update(ContentUris.withAppendedId(SipProfile.CONTENT_URI, this.activity.profile.id), this.activity.profile.toContentValues(), null, null);
                }
                this.activity.proceedToApp();
            } else if (UserInfoActivity.splashFlag == 3) {
                // Each failure path re-enables submit so the user can try again.
                this.activity.submitButton.setEnabled(true);
                try {
                    this.activity.showAlert("Server Error 3");
                } catch (Exception e) {
                    Log.e("UserInfoActivity", "Error in alert server2");
                }
            } else if (UserInfoActivity.splashFlag == 33) {
                this.activity.submitButton.setEnabled(true);
                try {
                    this.activity.showAlert("Server Error 2");
                } catch (Exception e2) {
                    Log.e("UserInfoActivity", "Error in alert server2");
                }
            } else {
                // Used for codes without their own branch, such as 0; code 2 replaces it with the
                // inactive message.
                alertString = "Wrong Brandpin.";
                if (UserInfoActivity.splashFlag == 2) {
                    alertString = "Inactive BrandPin.";
                }
                this.activity.submitButton.setEnabled(true);
                try {
                    this.activity.showAlert(alertString);
                } catch (Exception e3) {
                    Log.e("UserInfoActivity", "Error in alert second");
                }
            }
        } else {
            this.activity.finish();
        }
    }

    /**
     * Bridges the raw AsyncTask signature to the typed helper.
     */
    protected Object doInBackground(Object... params) {
        return fetchLinkInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        handleFetchResult((Void) result);
    }
}
