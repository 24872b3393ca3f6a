/*
 * Binds each contact row from loadContacts's maps by their "name", "number" and "type" keys, then
 * wires the row's icons. Every bind returns the row to collapsed, and the info icon's
 * ContactRowClickListener expands it; SMS taps go back to the activity's handleNumber with action
 * "sms".
 */
package com.telvalin.mosipplus.ui.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telvalin.mosipplus.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds the contact rows: name, number and type, with action icons that start collapsed.
 */
public class ContactsAdapter extends SimpleAdapter {
    /**
     * The screen whose handleNumber the SMS icon calls.
     */
    final ContactsActivity activity;
    /**
     * The same list handed to SimpleAdapter, one map per phone row.
     */
    final ArrayList<HashMap<String, String>> items;

    ContactsAdapter(ContactsActivity activity, ArrayList<HashMap<String, String>> items) {
        super(activity, items, R.layout.contacts_list_item, new String[]{"name", "number", "type"},
                new int[]{R.id.contacts_name, R.id.contacts_number, R.id.contacts_type});
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // SimpleAdapter inflates or reuses the row and fills name, number and type; the icons are
        // looked up inside that same view.
        View view = super.getView(position, convertView, parent);
        final TextView number = (TextView) view.findViewById(R.id.contacts_number);
        TextView type = (TextView) view.findViewById(R.id.contacts_type);
        ImageView call = (ImageView) view.findViewById(R.id.iv_contact_call);
        ImageView chat = (ImageView) view.findViewById(R.id.iv_contact_chat);
        ImageView sms = (ImageView) view.findViewById(R.id.iv_contact_sms);
        ImageView viewIcon = (ImageView) view.findViewById(R.id.iv_contact_view);
        ImageView info = (ImageView) view.findViewById(R.id.iv_info);

        // A reused convertView may come from a row left expanded, so every bind resets it to
        // collapsed, with only the info icon showing.
        call.setVisibility(View.GONE);
        chat.setVisibility(View.GONE);
        sms.setVisibility(View.GONE);
        viewIcon.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);

        // ContactRowClickListener shows its first icon and hides its third: as the row expands,
        // the call icon shows and the info icon hides.
        info.setOnClickListener(new ContactRowClickListener(this, parent, position, call, viewIcon, info,
                type, chat, sms));
        call.setOnClickListener(new CallClickListener(this, number, chat, sms, call, viewIcon, info));
        chat.setOnClickListener(new ChatClickListener(this, number, chat, sms, call, viewIcon, info));
        // The number is read from the row's text at tap time and trimmed, so it is the contact
        // this view shows now.
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.handleNumber(number.getText().toString().trim(), "sms");
            }
        });
        return view;
    }
}
