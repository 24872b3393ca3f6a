/*
 * Keeps received push messages in the one table of push.db. open must run first to set the db
 * field that insert and getAllMessages use. getAllMessages turns the rows into string lists
 * through ConversationDatabase.rows.
 */
package com.telvalin.mosipplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The push messages received, in "table_push" (message, time in ms).
 */
public class PushDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public PushDatabase(Context context) {
        super(context, "push.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE table_push (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /**
     * The caller passes the table name; the only table created here is table_push.
     */
    public void insert(String table, ContentValues values) {
        db.insert(table, null, values);
    }

    /** Newest first: [id, message, time]. */
    public ArrayList getAllMessages() {
        return ConversationDatabase.rows(db.rawQuery("SELECT _id, message, time FROM table_push ORDER BY _id DESC", null));
    }
}
