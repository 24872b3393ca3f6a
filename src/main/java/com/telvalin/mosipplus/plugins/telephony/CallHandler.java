package com.telvalin.mosipplus.plugins.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.utils.CallHandlerPlugin;

/**
 * The app's own call handler, the phone's mobile line: answers a handler request with its label
 * and icon.
 */
public class CallHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle result = getResultExtras(true);
        result.putString(CallHandlerPlugin.EXTRA_LABEL, context.getString(R.string.gsm));
        result.putParcelable(CallHandlerPlugin.EXTRA_ICON,
                BitmapFactory.decodeResource(context.getResources(), android.R.drawable.sym_action_call));
    }
}
