/*
 * Backs the notification settings with one SQLite database of two tables, each reached by its own
 * content uri and passed through unchanged to SQLite. Every operation first resolves its table in
 * getTable. onCreate only makes the helper, which opens the file lazily, and DbHelper.onCreate
 * supplies the schema and the seed rows.
 */
package com.altania.tdservicesmgr;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.altania.tdlogsmodel.TdLogUtil;

/**
 * Notification settings of the SDK: NotificationList (apps whose notifications go to the watch,
 * column name) and NotificationFlags (name/value switches such as is_Forbidden).
 */
public class TdNotificationContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.altania.tdservicesmgr.TdNotificationContentProvider";

    private static final String TAG = "TdNotificationContentProvider";

    private static final String DB_NAME = "td_notification.db";

    private static final String TABLE_LIST = "NotificationList";

    private static final String TABLE_FLAGS = "NotificationFlags";

    private static final int CODE_LIST = 1;

    private static final int CODE_FLAGS = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, TABLE_LIST, CODE_LIST);
        URI_MATCHER.addURI(AUTHORITY, TABLE_FLAGS, CODE_FLAGS);
    }

    private SQLiteOpenHelper mHelper;

    /**
     * The list starts with the SDK's own entry "connect_wear" (readers skip the first row); the
     * flags start with is_Forbidden off.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1 with an empty onUpgrade, so raising the version would run no migration.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_LIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_FLAGS
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value INTEGER)");
            ContentValues first = new ContentValues();
            first.put("name", "connect_wear");
            db.insert(TABLE_LIST, null, first);
            ContentValues forbidden = new ContentValues();
            forbidden.put("name", "is_Forbidden");
            forbidden.put("value", 0);
            db.insert(TABLE_FLAGS, null, forbidden);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened yet; the file is created on the first getReadableDatabase or
        // getWritableDatabase call.
        mHelper = new DbHelper(getContext());
        return true;
    }

    private String getTable(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case CODE_LIST:
                return TABLE_LIST;
            case CODE_FLAGS:
                return TABLE_FLAGS;
            default:
                // Every operation goes through here, so an unknown uri reaches the caller as
                // IllegalArgumentException.
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        return mHelper.getReadableDatabase()
            .query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(getTable(uri), null, values);
        TdLogUtil.i(TAG, "insert " + uri + " id " + id);
        // SQLite returns -1 when the insert fails, which gives null; row id 7 yields the uri with
        // /7 appended.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed; the seeded rows can be deleted like any others.
        return mHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed, for example after setting value 1 with selection
        // name = is_Forbidden.
        return mHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
    }
}
