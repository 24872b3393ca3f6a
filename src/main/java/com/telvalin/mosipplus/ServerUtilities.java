/*
 * Sends device registration and unregistration to the push registration server as form-encoded
 * HTTP POSTs, and records success with GCMRegistrar.setRegisteredOnServer. register builds the
 * parameters from account and network details and calls post up to five times, with a growing
 * randomized pause between attempts. unregister calls post once. post turns a non-200 response or
 * a connection failure into an exception, which the callers treat as failure.
 */
package com.telvalin.mosipplus;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Helper class used to communicate with the push registration server.
 */
public final class ServerUtilities {

    /**
     * Five attempts mean at most four sleeps between them.
     */
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;

    private static final Random random = new Random();

    /**
     * Unregister this account/device pair within the server.
     */
    static void unregister(final Context context, final String regId) {
        Log.i("ServerUtilities",
                "unregistering device (regId = " + regId + ")");
        // One attempt only; an IOException is swallowed and the registered flag keeps its value.
        String serverUrl = "https://gcm-server.example/app/register.php/unregister";
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        try {
            post(serverUrl, params);
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (IOException e) {
        }
        
    }

    /**
     * Register this account/device pair within the server.
     */
    public static void register(final Context context, final String brandPin, final String sipUsername,
    		final String regId, final String appStatus, final String networkType, final String opxmlLink,
    		final String imei) {
    	

        Log.i("ServerUtilities", "registering device (regId = " + regId + ")");

        String serverUrl = "https://gcm-server.example/app/register.php";
        
        Map<String, String> params = new HashMap<String, String>();
        
        // Only app status '2' sends the real brand pin and SIP user name; any other status sends
        // the fixed texts 'BrandPin' and 'name'.
        if(appStatus.equals("2"))
		{
		params.put("BrandPin", brandPin);
		params.put("SipUsername", sipUsername);
		}
		else
		{
		params.put("BrandPin", "BrandPin");
		params.put("SipUsername", "name");
		}
        params.put("DeviceRegId", regId);
        params.put("DeviceType", "android");
        params.put("AppStatus", appStatus);
        params.put("NetworkType", networkType);
        params.put("OpxmlLink", opxmlLink);
        params.put("IMEI", imei);

        // Starts at 2000 ms plus 0 to 999 ms of jitter. With a start of 2500, the pauses are 2500,
        // 5000, 10000 and 20000 ms, 37.5 s in total before the fifth failure ends the loop.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Retry a few times, doubling the wait after each failure
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d("ServerUtilities", "Attempt #" + i + " to register");
            System.out.println("GCM registering");
            try {
               post(serverUrl, params);                
                // Set only after post returns, which means the server answered 200.
                GCMRegistrar.setRegisteredOnServer(context, true);
                

                return;
            } catch (IOException e) {

                Log.e("ServerUtilities", "Failed to register on attempt " + i + ":" + e);
                // The last failure leaves the loop without sleeping, and the method returns
                // without setting the registered flag.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.d("ServerUtilities", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d("ServerUtilities", "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt status cleared by the catch, so the caller can still
                    // see the interruption.
                    Thread.currentThread().interrupt();
                    return;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        
    }

    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param params request parameters.
     */
    private static void post(String endpoint, Map<String, String> params) throws IOException {

        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A bad endpoint becomes an unchecked IllegalArgumentException, which the callers'
            // IOException handlers do not catch.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        // Parameter order in the body follows HashMap iteration, not insertion. Values are
        // URL-encoded as UTF-8, keys are written as they are, and a null value appears as the text
        // null.
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            String value = param.getValue();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(value == null ? null : URLEncoder.encode(value, "UTF-8"));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.v("ServerUtilities", "Posting '" + body + "' to " + url);
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            Log.e("URL", "> " + url);

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Declares the exact body length up front, so the bytes written must match
            // bytes.length.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            System.out.println("status code :: " + status);
            // Only 200 counts as success. Any other status, 201 included, becomes an IOException
            // that makes register retry.
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
        } catch (Exception ee) {
        	System.out.println("PPOst failed :: " + ee.getLocalizedMessage());
        	throw ee;
        	} finally {
            
            // The connection is released on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
