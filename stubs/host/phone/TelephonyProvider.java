/*
 * Stand-in for the phone's telephony providers (authorities "sms", "mms" and "mms-sms": Android's
 * SmsProvider, MmsProvider and MmsSmsProvider), for the host only. One SQLite database with the
 * standard URIs and just the columns that the app and the MMS library use. As on Android, an
 * address gets a canonical address id, a conversation (thread) is one set of recipient ids, an SMS
 * inserted with an address and no thread_id goes into that address's thread, and a thread goes
 * away with its last message. Part bytes live in files named by the part's _data.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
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
                // date in seconds; sub is the subject
                db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                        + " date INTEGER, msg_box INTEGER, read INTEGER DEFAULT 0, sub TEXT)");
                // MMS ids start above the SMS ids, so that a lookup of one message by id alone meets one
                db.execSQL("INSERT INTO sqlite_sequence (name, seq) VALUES ('pdu', 100)");
                db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT, _data TEXT)");
                // type 137 = from, 151 = to
                db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER)");
                db.execSQL("CREATE VIEW messages AS SELECT thread_id, body AS snippet, date, read FROM sms"
                        + " UNION ALL SELECT thread_id, sub, date * 1000, read FROM pdu");
                db.execSQL("CREATE VIEW conversations AS SELECT _id, recipient_ids,"
                        + " (SELECT snippet FROM messages WHERE thread_id = threads._id ORDER BY date DESC LIMIT 1) AS snippet,"
                        + " (SELECT MAX(date) FROM messages WHERE thread_id = threads._id) AS date,"
                        + " NOT EXISTS (SELECT 1 FROM messages WHERE thread_id = threads._id AND read = 0) AS read"
                        + " FROM threads");
                String dropEmptyThread = "DELETE FROM threads WHERE _id = old.thread_id"
                        + " AND NOT EXISTS (SELECT 1 FROM messages WHERE thread_id = old.thread_id);";
                db.execSQL("CREATE TRIGGER sms_deleted AFTER DELETE ON sms BEGIN " + dropEmptyThread + " END");
                db.execSQL("CREATE TRIGGER pdu_deleted AFTER DELETE ON pdu BEGIN " + dropEmptyThread
                        + " DELETE FROM part WHERE mid = old._id; DELETE FROM addr WHERE msg_id = old._id; END");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // content://mms-sms/threadID?recipient=a&recipient=b: the thread of those addresses, made when missing
        if ("threadID".equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{threadId(uri.getQueryParameters("recipient"))});
            return cursor;
        }
        Target target = new Target(uri);
        if (sortOrder == null && target.table.equals("conversations")) {
            sortOrder = "date DESC";
        }
        return helper.getWritableDatabase().query(target.table, projection, target.where(selection),
                target.args(selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Target target = new Target(uri);
        values = new ContentValues(values);
        // the URI's filter is a value of the new row (sms/inbox: type 1, mms/<id>/part: mid <id>)
        if (target.column != null && !target.column.equals("_id")) {
            values.put(target.column, target.value);
        }
        if (target.table.equals("sms") && !values.containsKey("thread_id") && values.containsKey("address")) {
            values.put("thread_id", threadId(Arrays.asList(values.getAsString("address"))));
        }
        values.keySet().retainAll(Arrays.asList(columns(db, target.table)));
        long id = db.insert(target.table, null, values);
        switch (target.table) {
            case "sms":
                return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
            case "pdu":
                return ContentUris.withAppendedId(Uri.parse("content://mms"), id);
            case "part":
                return ContentUris.withAppendedId(Uri.parse("content://mms/part"), id);
            default:
                return ContentUris.withAppendedId(uri, id);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Target target = new Target(uri);
        values = new ContentValues(values);
        values.keySet().retainAll(Arrays.asList(columns(db, target.table)));
        return db.update(target.table, values, target.where(selection), target.args(selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Target target = new Target(uri);
        if (target.table.equals("conversations")) {
            // content://mms-sms/conversations/<id>: every message of that thread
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
     * content://mms/part/<id>: the part's bytes, in the file named by its _data (named here when
     * the part has none yet, as the MMS library writes a new part's bytes through this).
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        SQLiteDatabase db = helper.getWritableDatabase();
        String id = uri.getLastPathSegment();
        String path = null;
        Cursor cursor = db.query("part", new String[]{"_data"}, "_id = ?", new String[]{id}, null, null, null);
        if (cursor.moveToFirst()) {
            path = cursor.getString(0);
        }
        cursor.close();
        if (path == null) {
            path = new File(getContext().getFilesDir(), "part_" + id).getPath();
            ContentValues values = new ContentValues();
            values.put("_data", path);
            db.update("part", values, "_id = ?", new String[]{id});
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The thread whose recipients are those addresses, made when there is none.
     */
    private long threadId(List<String> addresses) {
        SQLiteDatabase db = helper.getWritableDatabase();
        TreeSet<Long> ids = new TreeSet<>();
        for (String address : addresses) {
            ids.add(canonicalId(db, address));
        }
        String recipients = TextUtils.join(" ", ids);
        Cursor cursor = db.query("threads", new String[]{"_id"}, "recipient_ids = ?", new String[]{recipients}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("recipient_ids", recipients);
        return db.insert("threads", null, values);
    }

    /**
     * The canonical address id of a number, matched as the phone matches numbers.
     */
    private long canonicalId(SQLiteDatabase db, String address) {
        Cursor cursor = db.query("canonical_addresses", new String[]{"_id", "address"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (PhoneNumberUtils.compare(address, cursor.getString(1))) {
                    return cursor.getLong(0);
                }
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("address", address);
        return db.insert("canonical_addresses", null, values);
    }

    private static String[] columns(SQLiteDatabase db, String table) {
        Cursor cursor = db.query(table, null, "0", null, null, null, null);
        String[] columns = cursor.getColumnNames();
        cursor.close();
        return columns;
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
            switch (uri.getAuthority()) {
                case "sms":
                    table = "sms";
                    filter(BOXES.contains(first) ? "type" : "_id", first);
                    break;
                case "mms":
                    if (first.equals("part")) {
                        table = "part";
                        filter("_id", path.size() > 1 ? path.get(1) : "");
                    } else if (path.size() > 1) {
                        // mms/<id>/part, mms/<id>/addr
                        table = path.get(1);
                        filter(table.equals("part") ? "mid" : "msg_id", first);
                    } else {
                        table = "pdu";
                        filter(BOXES.contains(first) ? "msg_box" : "_id", first);
                    }
                    break;
                default:
                    table = first.equals("canonical-addresses") ? "canonical_addresses" : "conversations";
                    filter("_id", path.size() > 1 ? path.get(1) : "");
                    break;
            }
        }

        private void filter(String column, String value) {
            if (!value.isEmpty()) {
                this.column = column;
                this.value = column.equals("type") || column.equals("msg_box")
                        ? String.valueOf(BOXES.indexOf(value)) : value;
            }
        }

        String where(String selection) {
            if (column == null) {
                return selection;
            }
            return TextUtils.isEmpty(selection) ? column + " = ?" : column + " = ? AND (" + selection + ")";
        }

        String[] args(String[] selectionArgs) {
            if (column == null) {
                return selectionArgs;
            }
            String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
            args[0] = value;
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            return args;
        }
    }
}
