/*
 * Hosts the home circle of menu icons and routes each tap to a tab of the home tab host. onCreate
 * looks up the views and gives each of the four circle icons a touch listener and a click
 * listener, plus a click listener for the more control, each built with this activity. The shown
 * click listeners switch the tab host reached through SipHome_2.getInstance() (logs to tab 0,
 * dialer to 1, contacts to 2, more to 5). Back presses go to the parent activity.
 */
package com.telvalin.mosipplus.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.utils.PreferenceStore;

/**
 * The home tab: a circle of the logs, dialer, contacts and messages tabs around the registration
 * state, and the more tab; the circle's art follows the registration and the control pressed.
 */
public class CircleMenuActivity extends Activity {
    /**
     * Static, so the view can be reached through the class without an activity reference; each
     * onCreate overwrites it with the newest instance's view.
     */
    static View menuBackground;

    /**
     * Looked up by the accountChooserButton id and cast, so that layout view must be a
     * RegistrationState or onCreate throws ClassCastException.
     */
    RegistrationState accountStatus;
    ImageView logsIcon, dialerIcon, contactsIcon, messagesIcon;
    PreferenceStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_menu);
        settings = new PreferenceStore(getApplicationContext());
        accountStatus = (RegistrationState) findViewById(R.id.accountChooserButton);
        menuBackground = findViewById(R.id.menu_background);
        logsIcon = (ImageView) findViewById(R.id.menu_logs);
        dialerIcon = (ImageView) findViewById(R.id.menu_dialer);
        contactsIcon = (ImageView) findViewById(R.id.menu_contacts);
        messagesIcon = (ImageView) findViewById(R.id.menu_messages);

        // Each icon gets a touch listener and a separate click listener; both receive this
        // activity, so they can reach its fields.
        logsIcon.setOnTouchListener(new CircleMenuLogsTouchListener(this));
        logsIcon.setOnClickListener(new CircleMenuLogsClickListener(this));
        dialerIcon.setOnTouchListener(new CircleMenuDialerTouchListener(this));
        dialerIcon.setOnClickListener(new CircleMenuDialerClickListener(this));
        contactsIcon.setOnTouchListener(new CircleMenuContactsTouchListener(this));
        contactsIcon.setOnClickListener(new CircleMenuContactsClickListener(this));
        messagesIcon.setOnTouchListener(new CircleMenuMessagesTouchListener(this));
        messagesIcon.setOnClickListener(new CircleMenuMessagesClickListener(this));
        // The more control gets only a click listener, which selects tab 5 of the home tab host.
        findViewById(R.id.menu_more).setOnClickListener(new CircleMenuMoreClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the parent activity that embeds this one, so the host decides what
        // back does rather than this tab finishing alone.
        getParent().onBackPressed();
    }
}
