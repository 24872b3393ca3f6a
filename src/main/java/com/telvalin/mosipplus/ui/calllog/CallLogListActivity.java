/*
 * Shows the SIP call log as a list of all calls or missed calls only. Each display builds rows
 * through CallHistory and sets a new CallLogAdapter on the list. missedCallsSelected picks the
 * selection on reload and the clear dialog's wording. onResume replays a tab click from stored
 * preference flags. getContactNameAndType gives the name and contact type for a number, and the
 * registrationState static exposes this screen's registration view to the row actions.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.ui.RegistrationState;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The call-log tab: all calls or missed calls, newest first, with the registration state, a home
 * (refresh) control, reload and clear.
 */
public class CallLogListActivity extends Activity {
    /**
     * Parallel to TO: the key at each index fills the view at the same index, so "typeIcon" goes
     * to image_calltype.
     */
    private static final String[] FROM = {"name", "number", "type", "contactType", "time", "typeIcon"};
    private static final int[] TO = {R.id.textView_name_added, R.id.textView_remote_number,
            R.id.textView_remote_type, R.id.textView_name_type, R.id.textView_date, R.id.image_calltype};

    /** The registration view of this screen; the row actions read its status. */
    public static RegistrationState registrationState;

    /**
     * Read in onResume for the tab flags.
     */
    PreferenceStore prefs;
    Button allCallsTab;
    Button missedCallsTab;
    /**
     * reloadCallList and showClearDialog read only missedCallsSelected; this flag is not read in
     * this class.
     */
    boolean allCallsSelected = true;
    boolean missedCallsSelected = false;
    CallHistory callHistory;
    /**
     * Gets a new adapter on each display, which replaces the rows shown before.
     */
    private ListView callList;

    /**
     * The contact's name and type for a number, as "name%24%type"; a number that is no contact
     * gives "number%24%no".
     */
    public static String getContactNameAndType(String number, Context context) {
        // Exact text match on Phone.NUMBER; only the first matching row is used.
        Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.TYPE, Phone.LABEL}, Phone.NUMBER + "=?",
                new String[]{number}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // For a number saved with TYPE_CUSTOM, getTypeLabel returns the stored label,
                    // so a type saved with the number comes back here.
                    return c.getString(0) + "%24%"
                            + Phone.getTypeLabel(context.getResources(), c.getInt(1), c.getString(2));
                }
            } finally {
                c.close();
            }
        }
        // The type "no" marks a number with no contact; the details screen checks for it to show
        // its add-contact control.
        return number + "%24%no";
    }

    @Override
    public void onBackPressed() {
        // Back goes to the hosting parent activity rather than closing this tab.
        super.getParent().onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog_list);
        prefs = new PreferenceStore(this);
        callHistory = new CallHistory(this);
        // Overwritten by each onCreate, so the static field always points at the newest instance's
        // view.
        registrationState = (RegistrationState) findViewById(R.id.accountChooserButton);
        allCallsTab = (Button) findViewById(R.id.calllog_tab_all);
        missedCallsTab = (Button) findViewById(R.id.calllog_tab_missed);
        callList = (ListView) findViewById(R.id.calllog_list);

        allCallsTab.setOnClickListener(new AllCallsTabClickListener(this));
        missedCallsTab.setOnClickListener(new MissedCallsTabClickListener(this));
        findViewById(R.id.calllog_home).setOnClickListener(new CallListRefreshClickListener(this));
        findViewById(R.id.calllog_reload).setOnClickListener(new CallListReloadClickListener(this));
        findViewById(R.id.calllog_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
        callList.setOnItemClickListener(new CallListItemClickListener(this));
        callList.setOnItemLongClickListener(new CallListItemLongClickListener(this));
        // Both flags start with all calls selected, so the first fill shows every call.
        reloadCallList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags the other screens leave tell which tab to show again on return.
        if (prefs.getBoolean("calls_refresh", true)) {
            // performClick runs the tab's listener as a tap would. With neither flag stored,
            // calls_refresh defaults to true and the all-calls tab is chosen.
            allCallsTab.performClick();
        } else if (prefs.getBoolean("calls_refresh_missed", false)) {
            missedCallsTab.performClick();
        }
    }

    /** Shows the selected tab's calls again. */
    void reloadCallList() {
        // Keeps the tab the user is on: missed calls only while missedCallsSelected is true,
        // otherwise all calls.
        if (missedCallsSelected) {
            showMissedCalls();
        } else {
            showAllCalls();
        }
    }

    void showAllCalls() {
        // A null selection with null arguments loads every row.
        showCalls(null, null);
    }

    void showMissedCalls() {
        showCalls("type=?", new String[]{String.valueOf(Calls.MISSED_TYPE)});
    }

    private void showCalls(String selection, String[] selectionArgs) {
        ArrayList<HashMap<String, Object>> rows = callHistory.load(selection, selectionArgs);
        // The adapter maps FROM to TO for each row of calllog_list_item.
        callList.setAdapter(new CallLogAdapter(this, rows, R.layout.calllog_list_item, FROM, TO));
    }

    /** The long-press dialog of a row: one entry, which deletes that number's calls. */
    void showItemDialog(String number, String type) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        ((TextView) dialog.findViewById(R.id.tv_alert_title)).setText(number + "  " + type);
        // Hides the icon, so the dialog shows only the title and the list.
        dialog.findViewById(R.id.image_icon_alert).setVisibility(View.GONE);
        ListView list = (ListView) dialog.findViewById(R.id.alert_list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item, R.id.text1,
                new String[]{"Delete calls of this number"}));
        // The listener gets the row's number and the dialog, so it can act on that number and
        // close the dialog.
        list.setOnItemClickListener(new DialogItemClickListener(this, number, dialog));
        dialog.show();
    }

    /** Asks before deleting the calls of the selected tab. */
    private void showClearDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        ((TextView) dialog.findViewById(R.id.tv_alert_title)).setText(missedCallsSelected
                ? "Delete all missed calls?" : "Delete all calls?");
        // The title matches the selected tab; the OK listener receives this activity and the
        // dialog.
        dialog.findViewById(R.id.btn_alert_ok).setOnClickListener(new ConfirmActionClickListener(this, dialog));
        dialog.findViewById(R.id.btn_alert_cancel).setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.show();
    }
}
