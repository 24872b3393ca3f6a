package com.telvalin.mosipplus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.telvalin.mosipplus.features.AppConstants;

import java.util.ArrayList;

/**
 * The app's settings and flags, kept in the default shared preferences.
 */
public class PreferenceStore {
    private final Context context;
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    /** The setting as text, whatever type it was stored as. */
    public String getString(String key, String defaultValue) {
        Object value = prefs.getAll().get(key);
        return value == null ? defaultValue : value.toString();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /** First run: the im and sms switches start at their defaults unless the provider set them. */
    public void applyDefaults() {
        if (!prefs.contains("im")) {
            putString("im", AppConstants.IM_DEFAULT);
        }
        if (!prefs.contains("sms")) {
            putString("sms", AppConstants.SMS_DEFAULT);
        }
    }

    private NetworkInfo[] networks() {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
    }

    /** True while a network is connected, so the SIP stack can stay registered. */
    public boolean isConnectionValid() {
        for (NetworkInfo info : networks()) {
            if (info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /** The networks that are there but not connected: the stack starts again when one connects. */
    public ArrayList<String> getRestartReasons() {
        ArrayList<String> reasons = new ArrayList<String>();
        for (NetworkInfo info : networks()) {
            if (info.isAvailable() && !info.isConnected()) {
                reasons.add(info.getTypeName());
            }
        }
        return reasons;
    }
}
