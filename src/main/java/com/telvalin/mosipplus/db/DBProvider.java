/*
 * A content provider over DBHelper's two tables. A UriMatcher maps each uri to a code: even codes
 * name a whole table, odd codes name one row, and codes below 2 mean the accounts table. The table
 * and where helpers derive the table and the row filter from that code. Every write notifies
 * observers of the uri it was given, and query registers its cursor on the requested uri.
 */
package com.telvalin.mosipplus.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the accounts (SipProfile.CONTENT_URI) and the call log (CALLLOG_URI), each table also
 * by row id. Rows are served whole: callers read the columns they need by name.
 */
public class DBProvider extends ContentProvider {
    public static final String AUTHORITY = "com.telvalin.mosipplus.db";
    public static final Uri CALLLOG_URI = Uri.parse("content://" + AUTHORITY + "/" + DBHelper.CALLLOGS);

    public static final String[] ACCOUNT_FULL_PROJECTION = {"id", "active", "brand_pin", "username",
            "password", "display_name", "wizard", "reg_uri", "proxy", "transport", "acc_id",
            "account_identity", "realm", "scheme", "datatype", "reg_timeout", "ka_interval",
            "reregister_interval", "retry_interval", "rtp_port"};

    /**
     * The codes are 0 for accounts, 1 for one account, 2 for the call log and 3 for one call-log
     * row; table() and where() rely on this numbering.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, DBHelper.ACCOUNTS, 0);
        MATCHER.addURI(AUTHORITY, DBHelper.ACCOUNTS + "/#", 1);
        MATCHER.addURI(AUTHORITY, DBHelper.CALLLOGS, 2);
        MATCHER.addURI(AUTHORITY, DBHelper.CALLLOGS + "/#", 3);
    }

    private DBHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DBHelper(getContext());
        return true;
    }

    private static String table(int match) {
        if (match < 0) {
            // NO_MATCH is -1, so any unknown uri throws here before the database is touched.
            throw new IllegalArgumentException("Unknown uri");
        }
        return match < 2 ? DBHelper.ACCOUNTS : DBHelper.CALLLOGS;
    }

    /** The selection, narrowed to the row when the uri names one. */
    private static String where(int match, Uri uri, String selection) {
        if (match % 2 == 0) {
            return selection;
        }
        String byId = (match == 1 ? "id" : "_id") + "=" + ContentUris.parseId(uri);
        // The caller's selection is put in parentheses so that an OR inside it cannot widen the
        // match beyond the named row.
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        Cursor c = helper.getReadableDatabase().query(table(match), null, where(match, uri, selection),
                selectionArgs, null, null, sortOrder);
        // The cursor watches the requested uri, so a notifyChange on that uri reaches its
        // observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        // Values are stored as given: for accounts an id key sets the row id, and without one the
        // table assigns an id.
        long id = helper.getWritableDatabase().insert(table(match), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // SQLiteDatabase.insert returns -1 on failure, which gives null here; otherwise the result
        // is the given uri with the new id appended, for example accounts/3.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int n = helper.getWritableDatabase().update(table(match), values, where(match, uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int n = db.delete(table(match), where(match, uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
