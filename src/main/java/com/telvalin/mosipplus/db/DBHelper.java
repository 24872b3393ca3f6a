package com.telvalin.mosipplus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the SIP accounts and the call log.
 */
public class DBHelper extends SQLiteOpenHelper {
    static final String ACCOUNTS = "accounts";
    static final String CALLLOGS = "calllogs";

    public DBHelper(Context context) {
        super(context, "mosipplus.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + ACCOUNTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, active INTEGER,"
                + " brand_pin TEXT, username TEXT, password TEXT, display_name TEXT, wizard TEXT,"
                + " reg_uri TEXT, proxy TEXT, transport INTEGER, acc_id TEXT, account_identity TEXT,"
                + " realm TEXT, scheme TEXT, datatype INTEGER, reg_timeout INTEGER, ka_interval INTEGER,"
                + " reregister_interval INTEGER, retry_interval INTEGER, rtp_port INTEGER)");
        // type: 1 incoming, 2 outgoing, 3 missed; date in ms, duration in seconds
        db.execSQL("CREATE TABLE " + CALLLOGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " number TEXT, date INTEGER, duration INTEGER, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens (and on first use creates) the database. */
    public DBHelper open() {
        getWritableDatabase();
        return this;
    }
}
