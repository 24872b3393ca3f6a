package com.telvalin.mosipplus.ui.dialpad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telvalin.mosipplus.R;

public class DialerButtons {

    /** Setup a dialpad button found by its resource id. */
    public static void setupButton(
            Activity activity,
            int resourceId, String label,
            String textLabels, int key,
            View.OnClickListener clickListener, float textSize) {
        setupButtonView(activity.findViewById(resourceId),
                label,
                textLabels,
                key,
                clickListener,
                textSize);
    }
    /**
     * Setup a dialpad button.
     * The key is stored as the view tag; the number label gets the given text size.
     */
    public static void setupButtonView(
            View v,
            String label,
            String textLabels,
            int key,
            View.OnClickListener clickListener,
            float textSize) {
        v.setTag(key);
        v.setOnClickListener(clickListener);

        ((TextView) v.findViewById(R.id.view_dialer_button_text_textView_num)).setText(label);
        ((TextView) v.findViewById(R.id.view_dialer_button_text_textView_text)).setText(textLabels);
        ((TextView) v.findViewById(R.id.view_dialer_button_text_textView_num)).setTextSize(textSize);
    }
}
