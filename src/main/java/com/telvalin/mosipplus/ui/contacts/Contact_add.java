/*
 * Writes a new device contact from a form. onCreate fills the number field from the intent and
 * keeps the type extra. save then inserts one raw contact and two data rows tied to it by its id,
 * a name row and a phone row, and finishes the activity. A later phone query for the number
 * returns the stored type through the custom label.
 */
package com.telvalin.mosipplus.ui.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telvalin.mosipplus.R;

/**
 * Adds a contact to the device's contacts: the name typed in and the number (extra "number"), the
 * number marked with the extra "type" as its label, which the logs and chats read back as the
 * contact's type.
 */
public class Contact_add extends Activity {
    private EditText nameField;
    private EditText numberField;
    /**
     * Null when the intent has no "type" extra.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_add);
        nameField = (EditText) findViewById(R.id.contact_add_name);
        numberField = (EditText) findViewById(R.id.contact_add_number);
        numberField.setText(getIntent().getStringExtra("number"));
        type = getIntent().getStringExtra("type");
        findViewById(R.id.contact_add_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        ContentResolver resolver = getContentResolver();
        ContentValues raw = new ContentValues();
        // Null account type and name leave the raw contact unattached to any sync account, so it
        // is stored on the device only.
        raw.putNull(RawContacts.ACCOUNT_TYPE);
        raw.putNull(RawContacts.ACCOUNT_NAME);
        // The insert returns the new row's URI; parseId reads its id, which both data rows below
        // need to link to this contact.
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));

        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, rawId);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, nameField.getText().toString().trim());
        // The name row's display name is trimmed, the same as the number.
        resolver.insert(Data.CONTENT_URI, name);

        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, rawId);
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, numberField.getText().toString().trim());
        // TYPE_CUSTOM makes the LABEL column the shown label, so getTypeLabel reads the type extra
        // back as the contact type.
        phone.put(Phone.TYPE, Phone.TYPE_CUSTOM);
        phone.put(Phone.LABEL, type);
        resolver.insert(Data.CONTENT_URI, phone);

        Toast.makeText(getApplicationContext(), "Contact saved", Toast.LENGTH_SHORT).show();
        // Finishing returns to the screen that opened the form.
        finish();
    }
}
