/*
 * Lists every call with one number and offers actions on it. onCreate reads the number and the
 * row's labels from the intent extras, loads the matching rows through CallHistory with the
 * selection "number=?", and gives each button a listener built with this activity. The number
 * field and dialNumber are package-visible, so those listener classes can reach them. The static
 * helpers look up a contact's name and photo and reshape a bitmap.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.utils.Logger;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.io.InputStream;

/**
 * The calls with one number (extras as CallListItemClickListener puts them), with dial, IM, SMS,
 * add contact and home; a long press on a call copies its number.
 */
public class CallLogDetailsActivity extends Activity {
    /**
     * Set once in onCreate from STRING_NUMBER; the dialog and the list use this value.
     */
    String number;
    PreferenceStore prefs;

    /** The contact's name for a number, or the number when it is no contact. */
    public static String getContactName(String number, Context context) {
        // Keeps only the name half of the pair, so a number that is no contact comes back
        // unchanged.
        return CallLogListActivity.getContactNameAndType(number, context).split("%24%")[0];
    }

    /** The photo of the contact with that number, or null when there is none. */
    public static Bitmap getContactPhoto(String number, Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Matches only phone rows whose stored number equals the text exactly, so the same number
        // written in another form is not found.
        Cursor c = resolver.query(Phone.CONTENT_URI, new String[]{Phone.CONTACT_ID}, Phone.NUMBER + "=?",
                new String[]{number}, null);
        if (c == null) {
            return null;
        }
        try {
            // When several contacts share the number, the first row returned is used.
            if (!c.moveToFirst()) {
                return null;
            }
            // Opens the photo of the contact the phone row belongs to; the call returns null when
            // that contact has no photo.
            InputStream photo = Contacts.openContactPhotoInputStream(resolver,
                    ContentUris.withAppendedId(Contacts.CONTENT_URI, c.getLong(0)));
            // decodeStream can also return null when the stream does not decode.
            return photo == null ? null : BitmapFactory.decodeStream(photo);
        } finally {
            c.close();
        }
    }

    /** The bitmap scaled to size x size pixels. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int size) {
        // Both sides become size, so the aspect ratio is not kept: a 200 x 100 bitmap with size 50
        // becomes 50 x 50. The last argument turns on filtering.
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /** The bitmap with its corners rounded to the radius, in pixels. */
    public static Bitmap makeRoundCorner(Bitmap bitmap, int radius) {
        // ARGB_8888 keeps an alpha channel, which the transparent corners need.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Paints an opaque rounded rectangle that serves as the mask.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // SRC_IN keeps source pixels only where the mask was drawn, so the bitmap shows inside the
        // rounded rectangle and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog_details);
        prefs = new PreferenceStore(this);
        Bundle extras = getIntent().getExtras();
        // getExtras must not be null, so this screen needs to be started with its extras set.
        number = extras.getString("STRING_NUMBER");
        // STRING_CALLTYPE carries the row's name, STRING_CONTACT_TYPE its contact type ("no": none).
        ((TextView) findViewById(R.id.calllog_details_name)).setText(extras.getString("STRING_CALLTYPE"));
        ((TextView) findViewById(R.id.calllog_details_number)).setText(number);

        // The home control gets the refresh listener.
        findViewById(R.id.calllog_details_home).setOnClickListener(new CallDetailsRefreshClickListener(this));
        findViewById(R.id.calllog_details_dial).setOnClickListener(new CallDetailsDialClickListener(this));
        findViewById(R.id.calllog_details_im).setOnClickListener(new CallDetailsImClickListener(this));
        findViewById(R.id.calllog_details_sms).setOnClickListener(new CallDetailsSmsClickListener(this));
        View addContact = findViewById(R.id.calllog_details_add_contact);
        // STRING_CONTACT_TYPE must be present; only the value "no" shows the add-contact control.
        addContact.setVisibility(extras.getString("STRING_CONTACT_TYPE").equals("no") ? View.VISIBLE : View.GONE);
        addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddContactDialog();
            }
        });

        ListView calls = (ListView) findViewById(R.id.calllog_details_list);
        // The adapter maps the number, type and time keys of each row to three views; the name and
        // contactType keys are not shown here.
        calls.setAdapter(new SimpleAdapter(this, new CallHistory(this).load("number=?", new String[]{number}),
                R.layout.calllog_details_item, new String[]{"number", "type", "time"},
                new int[]{R.id.textView_remote, R.id.textView_remote_type, R.id.textView_date}));
        calls.setOnItemLongClickListener(new CallDetailsLongClickListener(this));
    }

    /** Calls the number once the registration view of the call log reads registered. */
    void dialNumber(String number) {
        // The registration check compares the status text on the call-log screen with the
        // acct_registered string. CallLogListActivity sets that static field in its onCreate, so
        // it must have been created before this runs.
        if (SipHome_2.sipService != null && CallLogListActivity.registrationState.statusText.getText().toString()
                .equals(getString(R.string.acct_registered))) {
            try {
                // Any RemoteException from the service is logged, and no message is shown to the
                // user.
                SipHome_2.sipService.startCall(number, 1, null);
            } catch (RemoteException e) {
                Logger.e("CallLogDetailsActivity", "Service can't be called to make the call");
            }
        } else {
            // Shown when the service is not bound or the status text reads anything other than
            // registered.
            Toast.makeText(getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
        }
    }

    private void showAddContactDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        ((TextView) dialog.findViewById(R.id.tv_alert_title)).setText("Add " + number + " to your contacts?");
        // The OK listener gets the number and the dialog, so it can act on that number and close
        // the dialog.
        dialog.findViewById(R.id.btn_alert_ok).setOnClickListener(new AddContactClickListener(this, number, dialog));
        dialog.findViewById(R.id.btn_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and changes nothing.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
