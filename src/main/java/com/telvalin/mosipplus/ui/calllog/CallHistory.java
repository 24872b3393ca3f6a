/*
 * Reads and deletes rows of the call log behind DBProvider.CALLLOG_URI for the call-log screens.
 * load turns each cursor row into a HashMap keyed for list adapters, resolving the contact through
 * CallLogListActivity.getContactNameAndType. Deletions are not run at once: each delete call
 * queues a ContentProviderOperation, and finishDeletion sends the whole queue in one applyBatch on
 * DBProvider.AUTHORITY. Callers must call startDeletion first, then any delete methods, then
 * finishDeletion.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.CallLog.Calls;

import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.ui.messages.MessageHistory;
import com.telvalin.mosipplus.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The call log the SIP service writes (DBProvider.CALLLOG_URI): rows read newest first, and
 * deletions gathered between startDeletion and finishDeletion, then applied as one batch.
 */
class CallHistory {
    /** By the type column: 1 incoming, 2 outgoing, 3 missed. */
    private static final String[] TYPE_NAMES = {"", "Incoming", "Outgoing", "Missed"};
    /**
     * Runs parallel to TYPE_NAMES and is indexed by the same type value, so type 3 gives "Missed"
     * and sym_call_missed; slot 0 holds 0, not a drawable.
     */
    private static final int[] TYPE_ICONS = {0, android.R.drawable.sym_call_incoming,
            android.R.drawable.sym_call_outgoing, android.R.drawable.sym_call_missed};

    /**
     * Supplies the content resolver for both the queries and the batch.
     */
    private final Context context;
    /**
     * Null until startDeletion; only startDeletion replaces it, and finishDeletion leaves it in
     * place.
     */
    private ArrayList<ContentProviderOperation> deletions;

    CallHistory(Context context) {
        this.context = context;
    }

    /**
     * The rows matching the selection, newest first, each with its contact's name and type
     * (CallLogListActivity.getContactNameAndType), number, call type, call type icon and time.
     */
    ArrayList<HashMap<String, Object>> load(String selection, String[] selectionArgs) {
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        // A null projection returns every column; _id DESC breaks ties between calls with the same
        // date, so their order stays fixed between loads.
        Cursor c = context.getContentResolver().query(DBProvider.CALLLOG_URI, null, selection,
                selectionArgs, "date DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                String number = c.getString(c.getColumnIndexOrThrow("number"));
                int type = c.getInt(c.getColumnIndexOrThrow("type"));
                // Splits the "name%24%type" pair; a number that is no contact gives "1234%24%no",
                // so index 0 is "1234" and index 1 is "no".
                String[] nameAndType = CallLogListActivity.getContactNameAndType(number, context).split("%24%");
                HashMap<String, Object> row = new HashMap<String, Object>();
                row.put("name", nameAndType[0]);
                row.put("contactType", nameAndType[1]);
                row.put("number", number);
                // The type column indexes both arrays directly; for example, type 2 gives
                // "Outgoing" and the sym_call_outgoing icon.
                row.put("type", TYPE_NAMES[type]);
                row.put("typeIcon", TYPE_ICONS[type]);
                // The date column is read as a long and formatted with the given pattern before it
                // goes into the row.
                row.put("time", MessageHistory.formatDate(c.getLong(c.getColumnIndexOrThrow("date")),
                        "dd/MM/yy   HH:mm:ss"));
                rows.add(row);
            }
        } finally {
            // Runs even when getColumnIndexOrThrow throws for a missing column, so the cursor is
            // always released.
            c.close();
        }
        return rows;
    }

    void startDeletion() {
        // Starts a fresh, empty batch and drops any operations queued before.
        deletions = new ArrayList<ContentProviderOperation>();
    }

    void deleteAllCalls() {
        // A null selection matches every row, so this queues removal of the whole log.
        delete(null, null);
    }

    void deleteMissedCalls() {
        // Calls.MISSED_TYPE is 3, the same value TYPE_NAMES shows as "Missed".
        delete("type=?", new String[]{String.valueOf(Calls.MISSED_TYPE)});
    }

    void deleteCallsFor(String number) {
        // The number goes in as a bound argument, so its characters are never read as SQL.
        delete("number=?", new String[]{number});
    }

    void finishDeletion() {
        try {
            // Applies the queued operations in the order they were added, in a single call to the
            // provider.
            context.getContentResolver().applyBatch(DBProvider.AUTHORITY, deletions);
        } catch (RemoteException | OperationApplicationException e) {
            // Failures are only logged; the method returns normally, so callers cannot tell
            // whether rows were removed.
            Logger.e("CallHistory", "Call log rows not deleted: " + e);
        }
    }

    private void delete(String selection, String[] selectionArgs) {
        // Only builds the operation; nothing is deleted until finishDeletion applies the batch.
        deletions.add(ContentProviderOperation.newDelete(DBProvider.CALLLOG_URI)
                .withSelection(selection, selectionArgs).build());
    }
}
