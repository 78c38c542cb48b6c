/*
 * Stand-in for the phone's contacts provider, for the host only: one SQLite table of contacts with
 * one number each, answering PhoneLookup.CONTENT_FILTER_URI/<number> (numbers matched as the phone
 * matches them) and CommonDataKinds.Phone.CONTENT_URI.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ContactsProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT, photo_uri TEXT)");
                db.execSQL("CREATE VIEW phone_lookup AS SELECT _id, display_name, 'lookup' || _id AS lookup,"
                        + " photo_uri, data1 AS number FROM phones");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        if (!uri.getPathSegments().get(0).equals(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.getLastPathSegment())) {
            // Every URI other than a phone lookup reads the one phones table, whatever its path,
            // unlike Android's contacts provider, which serves each URI from its own data.
            return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
        }
        String number = uri.getLastPathSegment();
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = db.query("phones", new String[]{"_id", "data1"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (PhoneNumberUtils.compare(number, cursor.getString(1))) {
                ids.add(cursor.getString(0));
            }
        }
        cursor.close();
        String in = "_id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")";
        return db.query("phone_lookup", projection, in, ids.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("phones", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates and deletes change nothing and report 0 rows in this stub, while Android's
        // contacts provider applies them.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
