package com.telvalin.mosipplus.features;

import com.telvalin.mosipplus.utils.PreferenceStore;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * The provider's settings for the brand pin, as its web API last gave them, and the calls to that
 * API. A request answers JSON: "status" (5 active, 2 inactive pin, 0 unknown pin) and, for an
 * active pin, each setting under the name of its field here.
 */
public final class AppConstants {
    private AppConstants() {
    }

    public static final String IM_DEFAULT = "on";
    public static final String SMS_DEFAULT = "on";
    /** SMS API template: "zz" stands for "&", u1s1er the user, d1n2u3m the number, smstext the text. */
    public static final String SMS_API_URL = "http://sms.example/sms?user=u1s1erzznumber=d1n2u3mzztext=smstext";

    // Links of the provider's web API; a device reaches it through the "opxmllink" preference.
    public static String primaryOpxmlLink = "http://provision.example/opxml";
    public static String primaryMethodName = "opxml";
    public static String fallbackOpxmlLink = "http://provision-fallback.example/opxml";
    public static String fallbackMethodName = "opxml";
    public static String secondaryOpxmlLink = "http://provision-secondary.example/opxml";
    public static String secondaryMethodName = "opxml";
    public static String defaultOpxmlLink = "http://provision-default.example/opxml";
    public static String defaultMethodName = "opxml";

    public static String responseText = "";
    public static String spareText = "";

    // Settings the provider gives for the brand pin
    public static String serverAddress = "";
    public static String registrar = "";
    public static String proxy = "";
    public static String proxyAddress = "";
    public static String proxyMode = "";
    public static String vpn = "";
    public static String sipPort = "2635";
    public static String portNumber = "2635";
    public static String rtpPort = "4000";
    public static String regTimeout = "1800";
    public static String rereg = "1800";
    public static String keepAliveInterval = "4000";
    public static String retryInterval = "5";
    public static String ptime = "";
    public static String im = IM_DEFAULT;
    public static String sms = SMS_DEFAULT;
    public static String smsApi = SMS_API_URL;
    public static String balanceLink = "";
    public static String appHeader = "";
    public static String headerSetting = "";
    public static String extraSetting = "";
    public static String conference = "";
    public static String sendLogs = "off";
    public static String encryptionType = "";
    public static String encryptionPref = "";
    public static String pref = "";
    public static String key = "";
    public static String oldKey = "";
    public static String newKey = "";
    public static String modernKey = "";
    public static String modernLevel = "";
    public static String modernAlgo = "";
    public static String modernMatrix = "";
    public static String modernMSize = "";
    public static String modernPrefix = "";

    /** Status of a brand pin typed in the registration form; fills the settings on status 5. */
    public static int requestStatus(String link, String method, String brandPin) throws Exception {
        return request(link, "status", method, brandPin);
    }

    /** Settings for the saved account's brand pin at start-up; fills them on status 5. */
    public static int requestConfig(String link, String method, String brandPin) throws Exception {
        return request(link, "config", method, brandPin);
    }

    private static int request(String link, String type, String method, String brandPin) throws Exception {
        String body = get(link + (link.contains("?") ? "&" : "?") + "type=" + type + "&method="
                + enc(method) + "&brandpin=" + enc(brandPin));
        responseText = body;
        JSONObject json = new JSONObject(body);
        int status = json.getInt("status");
        if (status == 5) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String name = keys.next();
                try {
                    Field f = AppConstants.class.getField(name);
                    if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers())) {
                        f.set(null, json.getString(name));
                    }
                } catch (NoSuchFieldException ignored) {
                    // a setting this app has no use for
                }
            }
        }
        return status;
    }

    /** Asks the balance link for the account's balance and stores it as "balance". */
    public static void updateBalance(String link, String user, String password, PreferenceStore store) throws Exception {
        JSONObject json = new JSONObject(get(link + (link.contains("?") ? "&" : "?") + "user=" + enc(user)
                + "&password=" + enc(password)));
        store.putString("balance", json.optString("balance", ""));
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
