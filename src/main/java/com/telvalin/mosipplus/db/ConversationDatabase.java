/*
 * Stores SMS messages by phone number in a single SQLite table and reads them back as lists of
 * string rows. open must be called before insert, delete or the queries, because they use the db
 * field that only open sets. getConversations gives one row per number and getMessages gives one
 * thread. The static rows helper turns any cursor into lists of strings, and PushDatabase uses it
 * as well.
 */
package com.telvalin.mosipplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The SMS conversations: one row a message in "database_table_im" (number, time in ms, text, type
 * 1 received or 6 sent, user id).
 */
public class ConversationDatabase extends SQLiteOpenHelper {
    static final String TABLE = "database_table_im";
    private SQLiteDatabase db;

    public ConversationDatabase(Context context) {
        this(context, "sms.db");
    }

    /**
     * Taking the file name lets MessageDatabase keep the same schema in its own file; with version
     * 1, onCreate runs only when the file is new.
     */
    ConversationDatabase(Context context, String file) {
        super(context, file, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the id is TEXT, so time and type are stored and read back as
        // strings.
        db.execSQL("CREATE TABLE " + TABLE + " (table_row_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " table_row_number TEXT, table_row_time TEXT, table_row_message TEXT,"
                + " table_row_type TEXT, table_row_user_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public void insert(String table, ContentValues values) {
        db.insert(table, null, values);
    }

    /** Deletes the conversation with one number. */
    public void delete(String number) {
        // The number is bound as an argument, so quotes in it need no escaping.
        db.delete(TABLE, "table_row_number=?", new String[] {number});
    }

    public void deleteAll() {
        db.delete(TABLE, null, null);
    }

    /** One row a conversation, newest first: [id, number, time, last text, message count]. */
    public ArrayList getConversations() {
        // For each number, the outer query keeps the row with the highest id, the newest message,
        // and the subquery counts all of that number's messages. For example, number A with ids 2
        // and 5 gives the row of id 5 with a count of 2.
        return rows(db.rawQuery("SELECT t.table_row_id, t.table_row_number, t.table_row_time, t.table_row_message,"
                + " (SELECT COUNT(*) FROM " + TABLE + " c WHERE c.table_row_number = t.table_row_number)"
                + " FROM " + TABLE + " t WHERE t.table_row_id = (SELECT MAX(m.table_row_id) FROM " + TABLE
                + " m WHERE m.table_row_number = t.table_row_number) ORDER BY t.table_row_id DESC", null));
    }

    /** The messages with one number, oldest first: [id, number, time, text, type]. */
    public ArrayList getMessages(String number) {
        return rows(db.rawQuery("SELECT table_row_id, table_row_number, table_row_time, table_row_message,"
                + " table_row_type FROM " + TABLE + " WHERE table_row_number=? ORDER BY table_row_id",
                new String[] {number}));
    }

    static ArrayList rows(Cursor c) {
        ArrayList rows = new ArrayList();
        try {
            while (c.moveToNext()) {
                ArrayList<String> row = new ArrayList<String>();
                // Every column is read with getString, so numbers arrive as strings and NULL
                // arrives as null.
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // Closes the cursor even if reading throws; passing a cursor in hands ownership of it
            // to this method.
            c.close();
        }
        return rows;
    }
}
