/*
 * Keeps the locale list in one SQLite table and serves it through the ContentProvider calls. where
 * and whereArgs turn a URI ending in a numeric id into an _id selection, so query, update and
 * delete act on that single row; any other URI uses the caller's selection. The database opens on
 * first use through DatabaseHelper. Its onCreate runs when the file is first made and fills the
 * table.
 */
package com.alvatro.morelangs2.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.alvatro.morelangs2.R;
import com.alvatro.morelangs2.locale.LocaleInfo;
import com.alvatro.morelangs2.locale.LocaleUtils;

/**
 * The locale list on SQLite: one table, seeded on creation with a preset row for each merge_codes
 * entry. Every change notifies CONTENT_URI, which the cursors it returns watch.
 */
public class LocaleProvider extends ContentProvider {
    private static final String TABLE = "locales";
    private static final int LOCALES = 1;
    private static final int LOCALE_ID = 2;
    /**
     * "locales/#" matches only a numeric last segment, so a path such as locales/abc gets NO_MATCH
     * and is handled like the whole collection by where and whereArgs.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(LocaleContract.AUTHORITY, "locales", LOCALES);
        MATCHER.addURI(LocaleContract.AUTHORITY, "locales/#", LOCALE_ID);
    }

    private DatabaseHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context context;

        DatabaseHelper(Context context) {
            super(context, "locales.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps a deleted row's _id from being given to a later row. Every other
            // column is NOT NULL with a default, so an insert that omits columns still succeeds.
            // The add screen's insert, for example, has no last_time or extra_data1.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "label TEXT NOT NULL DEFAULT '', language TEXT NOT NULL DEFAULT '', "
                    + "country TEXT NOT NULL DEFAULT '', preset_flg INTEGER NOT NULL DEFAULT 0, "
                    + "extra_data1 INTEGER NOT NULL DEFAULT 0, variant TEXT NOT NULL DEFAULT '', "
                    + "script TEXT NOT NULL DEFAULT '', last_time INTEGER NOT NULL DEFAULT 0)");
            // One ContentValues serves every seed insert. Each pass puts the same six keys, so no
            // value carries over from the previous entry.
            ContentValues values = new ContentValues();
            for (String code : context.getResources().getStringArray(R.array.merge_codes)) {
                LocaleInfo info = LocaleUtils.parseLocaleCode(code);
                values.put("label", info.displayName);
                values.put("language", info.language);
                values.put("country", info.country);
                values.put("script", info.script);
                values.put("variant", info.variant);
                values.put("preset_flg", 1);
                db.insert(TABLE, null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here. The database file is opened, or created and seeded, on
        // the first getReadableDatabase or getWritableDatabase call.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /** A row's URI selects that row by id; the collection's URI keeps the caller's selection. */
    private static String where(Uri uri, String selection) {
        // For a row URI the caller's selection and arguments are dropped. For example, locales/7
        // gives "_id = ?" here and ["7"] from whereArgs.
        return MATCHER.match(uri) == LOCALE_ID ? "_id = ?" : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return MATCHER.match(uri) == LOCALE_ID ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(LocaleContract.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Cursors watch CONTENT_URI itself, the same URI that notifyChange signals after every
        // write. An open list cursor therefore learns of changes made through a row URI too.
        cursor.setNotificationUri(getContext().getContentResolver(), LocaleContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is not checked on insert. SQLiteDatabase.insert returns -1 on failure, and that
        // -1 is appended to the returned URI as is.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        notifyChange();
        return ContentUris.withAppendedId(LocaleContract.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
        // Observers are notified even when count is 0 and no row changed.
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange();
        return count;
    }
}
