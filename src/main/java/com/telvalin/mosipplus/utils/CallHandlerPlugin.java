package com.telvalin.mosipplus.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A call handler: a broadcast receiver answering ACTION_CALL_HANDLER with its label and icon, which
 * the app lists as an account. Handler accounts have the ids -2, -3, ... in the order of
 * getCallHandlers; -1 stays "no account".
 */
public class CallHandlerPlugin {
    public static final String ACTION_CALL_HANDLER = "com.telvalin.mosipplus.phone.action.CALL_HANDLER";
    public static final String EXTRA_NUMBER = "number";
    public static final String EXTRA_LABEL = "label";
    public static final String EXTRA_ICON = "icon";

    private final Context context;
    volatile String label;
    volatile Bitmap icon;

    public CallHandlerPlugin(Context context) {
        this.context = context;
    }

    /** The installed handlers: flattened component name to label, sorted by component name. */
    public static Map<String, String> getCallHandlers(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<String, String> handlers = new TreeMap<String, String>();
        for (ResolveInfo info : pm.queryBroadcastReceivers(new Intent(ACTION_CALL_HANDLER), 0)) {
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            handlers.put(component.flattenToString(), info.loadLabel(pm).toString());
        }
        return handlers;
    }

    /** The account id of a handler given by its flattened component name; -1 for none. */
    public static long getAccountIdForHandler(Context context, String handler) {
        int index = new ArrayList<String>(getCallHandlers(context).keySet()).indexOf(handler);
        return index < 0 ? -1 : -2 - index;
    }

    /**
     * Asks the handler of that account for its label and icon, for calling number; the listener
     * hears when it has answered. An id that is no handler's gets no answer.
     */
    public void loadFrom(long accountId, String number, CallHandlerListener listener) {
        List<String> handlers = new ArrayList<String>(getCallHandlers(context).keySet());
        long index = -2 - accountId;
        if (index < 0 || index >= handlers.size()) {
            Logger.e("CallHandlerPlugin", "No call handler for account " + accountId);
            return;
        }
        Intent request = new Intent(ACTION_CALL_HANDLER);
        request.setComponent(ComponentName.unflattenFromString(handlers.get((int) index)));
        request.putExtra(EXTRA_NUMBER, number);
        context.sendOrderedBroadcast(request, null, new CallHandlerResultReceiver(this, listener), null,
                Activity.RESULT_OK, null, null);
    }

    public String getLabel() {
        return label;
    }

    public Bitmap getIconBitmap() {
        return icon;
    }
}
