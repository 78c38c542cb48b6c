/*
 * Stand-in for the phone's telephony providers (authorities "sms", "mms" and "mms-sms"), for the
 * host only: one SQLite database with the standard URIs and the columns that the app and the MMS
 * library use. As on Android, a thread is one set of canonical address ids, an SMS goes into its
 * address's thread, and a thread goes away with its last message.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class TelephonyProvider extends ContentProvider {
    // sms/<box> and mms/<box>: the index is the value of sms.type and mms.msg_box
    private static final List<String> BOXES = Arrays.asList("", "inbox", "sent", "draft", "outbox");
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)");
                // recipient_ids: the canonical address ids, ascending, separated by spaces
                db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, recipient_ids TEXT)");
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                        + " body TEXT, date INTEGER, type INTEGER, read INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                        + " date INTEGER, msg_box INTEGER, read INTEGER DEFAULT 0)");
                // MMS ids start above the SMS ids, so that a message id alone names one message
                db.execSQL("INSERT INTO sqlite_sequence (name, seq) VALUES ('pdu', 100)");
                db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT)");
                db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER)");
                db.execSQL("CREATE VIEW messages AS SELECT thread_id, read FROM sms UNION ALL SELECT thread_id, read FROM pdu");
                // Only _id, recipient_ids and read here; Android's threads also carry date,
                // message_count and snippet, so asking for those fails.
                db.execSQL("CREATE VIEW conversations AS SELECT _id, recipient_ids, NOT EXISTS (SELECT 1 FROM messages"
                        + " WHERE thread_id = threads._id AND read = 0) AS read FROM threads");
                for (String table : new String[]{"sms", "pdu"}) {
                    db.execSQL("CREATE TRIGGER " + table + "_deleted AFTER DELETE ON " + table + " BEGIN DELETE FROM threads"
                            + " WHERE _id = old.thread_id AND NOT EXISTS (SELECT 1 FROM messages WHERE thread_id = old.thread_id); END");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // mms-sms/threadID?recipient=a&recipient=b: the thread of those addresses, made when missing
        if ("threadID".equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{threadId(uri.getQueryParameters("recipient"))});
            return cursor;
        }
        Target target = new Target(uri);
        return helper.getWritableDatabase().query(target.table, projection, target.where(selection),
                target.args(selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Target target = new Target(uri);
        values = new ContentValues(values);
        // the URI's filter is a value of the row (sms/inbox: type 1, mms/<id>/part: mid <id>)
        if (target.column != null) {
            values.put(target.column, target.value);
        }
        if (target.table.equals("sms") && !values.containsKey("thread_id")) {
            values.put("thread_id", threadId(Collections.singletonList(values.getAsString("address"))));
        }
        // the MMS library writes more columns
        Cursor cursor = db.query(target.table, null, "0", null, null, null, null);
        // Keys with no column here are dropped, where Android's MMS tables keep them.
        values.keySet().retainAll(Arrays.asList(cursor.getColumnNames()));
        cursor.close();
        long id = db.insert(target.table, null, values);
        String type = target.table.equals("sms") || target.table.equals("pdu") ? "/" : "/" + target.table + "/";
        return Uri.parse("content://" + uri.getAuthority() + type + id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = new Target(uri);
        return helper.getWritableDatabase().update(target.table, values, target.where(selection), target.args(selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Target target = new Target(uri);
        if (target.table.equals("conversations")) {
            // mms-sms/conversations/<id>: every message of that thread
            String[] thread = {target.value};
            return db.delete("sms", "thread_id = ?", thread) + db.delete("pdu", "thread_id = ?", thread);
        }
        return db.delete(target.table, target.where(selection), target.args(selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * mms/part/<id>: the part's bytes, in a file named after the part.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file comes from the part id alone, where Android's MMS provider keeps the path in
        // the part's _data column.
        File file = new File(getContext().getFilesDir(), "part_" + uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The thread of those addresses (matched as the phone matches numbers), made when missing.
     */
    private long threadId(List<String> addresses) {
        SQLiteDatabase db = helper.getWritableDatabase();
        TreeSet<Long> ids = new TreeSet<>();
        for (String address : addresses) {
            Cursor cursor = db.query("canonical_addresses", null, null, null, null, null, null);
            long id = -1;
            while (id == -1 && cursor.moveToNext()) {
                if (PhoneNumberUtils.compare(address, cursor.getString(1))) {
                    id = cursor.getLong(0);
                }
            }
            cursor.close();
            ids.add(id != -1 ? id : insert(db, "canonical_addresses", "address", address));
        }
        String recipients = TextUtils.join(" ", ids);
        Cursor cursor = db.query("threads", null, "recipient_ids = ?", new String[]{recipients}, null, null, null);
        long id = cursor.moveToFirst() ? cursor.getLong(0) : insert(db, "threads", "recipient_ids", recipients);
        cursor.close();
        return id;
    }

    private static long insert(SQLiteDatabase db, String table, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return db.insert(table, null, values);
    }

    /**
     * The table that a URI names, and the one column = value filter in its path.
     */
    private static class Target {
        String table;
        String column;
        String value;

        Target(Uri uri) {
            List<String> path = uri.getPathSegments();
            String first = path.isEmpty() ? "" : path.get(0);
            String second = path.size() > 1 ? path.get(1) : "";
            if (uri.getAuthority().equals("mms-sms")) {
                table = first.equals("conversations") ? first : "canonical_addresses";
                filter("_id", second);
            } else if (first.equals("part")) {
                table = "part";
                filter("_id", second);
            } else if (!second.isEmpty() && !BOXES.contains(first)) {
                // mms/<id>/part, mms/<id>/addr
                table = second;
                filter(second.equals("part") ? "mid" : "msg_id", first);
            } else {
                table = uri.getAuthority().equals("sms") ? "sms" : "pdu";
                int box = BOXES.indexOf(first);
                if (box > 0 && second.isEmpty()) {
                    filter(table.equals("sms") ? "type" : "msg_box", String.valueOf(box));
                } else {
                    // <id>, or mms/<box>/<id>
                    filter("_id", second.isEmpty() ? first : second);
                }
            }
        }

        private void filter(String column, String value) {
            if (!value.isEmpty()) {
                this.column = column;
                this.value = value;
            }
        }

        String where(String selection) {
            return column == null ? selection : DatabaseUtils.concatenateWhere(selection, column + " = ?");
        }

        String[] args(String[] selectionArgs) {
            return column == null ? selectionArgs : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{value});
        }
    }
}
