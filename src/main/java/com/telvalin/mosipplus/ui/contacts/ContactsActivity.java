package com.telvalin.mosipplus.ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.features.AppConstants;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.messages.MessageHistory;
import com.telvalin.mosipplus.ui.messages.SMSHistory;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The contacts tab: the device's contacts with their numbers and types; a row expands to its
 * actions, and call, chat and SMS go through handleNumber.
 */
public class ContactsActivity extends Activity {
    /** Why calls are refused, "" when they are allowed (always). */
    String callRefusal = "";
    /** Why chat is refused, "" when it is allowed (the "im" switch is "on"). */
    String chatRefusal = "";
    private PreferenceStore prefs;
    private ListView contactList;

    /** Each contact's phone row as name, number and type, by name. */
    static ArrayList<HashMap<String, String>> loadContacts(Context context) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL}, null, null,
                Phone.DISPLAY_NAME + " ASC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("name", c.getString(0));
                    item.put("number", c.getString(1));
                    item.put("type", Phone.getTypeLabel(context.getResources(), c.getInt(2), c.getString(3)).toString());
                    items.add(item);
                }
            } finally {
                c.close();
            }
        }
        return items;
    }

    /** The chat screen with a number, for an action as handleNumber takes it. */
    static Intent chatIntent(Context context, String number, String action) {
        Intent i = new Intent(context, action.equals("sms") ? SMSHistory.class : MessageHistory.class);
        i.putExtra("number", number);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_list);
        prefs = new PreferenceStore(this);
        contactList = (ListView) findViewById(R.id.contacts_list);
        findViewById(R.id.image_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SipHome_2.getInstance().getTabHost().setCurrentTab(3);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.getParent().onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        chatRefusal = prefs.getString("im", AppConstants.IM_DEFAULT).equals("on") ? "" : "IM is off";
        contactList.setAdapter(new ContactsAdapter(this, loadContacts(this)));
    }

    // Same action meaning as SelectContactActivity: "sms" opens the SMS chat, any other ("" included) the IM chat.
    void handleNumber(String number, String action) {
        startActivity(chatIntent(this, number, action));
    }
}
