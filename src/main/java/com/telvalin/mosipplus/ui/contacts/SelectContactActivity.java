package com.telvalin.mosipplus.ui.contacts;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks a contact for a new message and opens the chat with its number: the extra "action" is
 * "sms" for the SMS chat, anything else ("" included) for the IM chat.
 */
public class SelectContactActivity extends ListActivity {
    private ArrayList<HashMap<String, String>> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = ContactsActivity.loadContacts(this);
        setListAdapter(new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
                new String[]{"name", "number"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(ContactsActivity.chatIntent(this, items.get(position).get("number"),
                getIntent().getStringExtra("action")));
        finish();
    }
}
