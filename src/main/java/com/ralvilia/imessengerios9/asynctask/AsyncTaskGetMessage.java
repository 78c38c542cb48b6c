package com.ralvilia.imessengerios9.asynctask;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Telephony;

import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.store.realm.RealmController;
import com.ralvilia.imessengerios9.until.GetSMSInPhone;

/**
 * Imports every thread of the phone with its SMS and MMS into Realm, then calls back on the main
 * thread. An MMS becomes one message: its text parts are the body, and its first image (typeMMS 1)
 * or audio (typeMMS 2) part is linked by its content URI in linkMMS.
 */
public class AsyncTaskGetMessage extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ITFGetThreadMessageCallBack callBack;
    private RealmController realmController;
    // the newest message of the thread being imported
    private ItemMessage lastMessage;

    public AsyncTaskGetMessage(Context context, ITFGetThreadMessageCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected Void doInBackground(Void... params) {
        realmController = new RealmController();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(Uri.parse("content://mms-sms/conversations?simple=true"),
                new String[]{"_id", "recipient_ids", "read"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long threadId = cursor.getLong(0);
                lastMessage = null;
                importSms(cr, threadId);
                importMms(cr, threadId);
                // a group thread is shown under its first recipient
                ItemThreadMessage item = GetSMSInPhone.itemThreadMessage(context, threadId, getAddress(cr, cursor.getString(1).split(" ")[0]));
                if (lastMessage != null) {
                    item.realmSet$body(lastMessage.realmGet$body());
                    item.realmSet$date(lastMessage.realmGet$date());
                }
                item.realmSet$read(cursor.getInt(2) == 1);
                realmController.putThreadMessage(item);
            }
            cursor.close();
        }
        realmController.closeRealm();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        callBack.callBack();
    }

    private String getAddress(ContentResolver cr, String recipientId) {
        String address = "";
        Cursor cursor = cr.query(Uri.parse("content://mms-sms/canonical-addresses"), new String[]{"address"},
                "_id = ?", new String[]{recipientId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                address = cursor.getString(0);
            }
            cursor.close();
        }
        return address;
    }

    private void importSms(ContentResolver cr, long threadId) {
        Cursor cursor = cr.query(Telephony.Sms.CONTENT_URI, new String[]{"_id", "body", "date", "type"},
                "thread_id = ?", new String[]{String.valueOf(threadId)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ItemMessage item = new ItemMessage();
                item.realmSet$id(cursor.getLong(0));
                item.realmSet$body(cursor.getString(1));
                item.realmSet$date(cursor.getLong(2));
                item.realmSet$type(getType(cursor.getInt(3)));
                putMessage(item, threadId);
            }
            cursor.close();
        }
    }

    private void importMms(ContentResolver cr, long threadId) {
        Cursor cursor = cr.query(Telephony.Mms.CONTENT_URI, new String[]{"_id", "date", "msg_box"},
                "thread_id = ?", new String[]{String.valueOf(threadId)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ItemMessage item = new ItemMessage();
                item.realmSet$id(cursor.getLong(0));
                // MMS dates are in seconds
                item.realmSet$date(cursor.getLong(1) * 1000);
                item.realmSet$type(getType(cursor.getInt(2)));
                readParts(cr, item);
                putMessage(item, threadId);
            }
            cursor.close();
        }
    }

    private void readParts(ContentResolver cr, ItemMessage item) {
        Cursor cursor = cr.query(Uri.parse("content://mms/part"), new String[]{"_id", "ct", "text"},
                "mid = ?", new String[]{String.valueOf(item.realmGet$id())}, null);
        if (cursor != null) {
            String body = "";
            while (cursor.moveToNext()) {
                String ct = cursor.getString(1);
                if (ct.equals("text/plain")) {
                    body = body.isEmpty() ? cursor.getString(2) : body + "\n" + cursor.getString(2);
                } else if (item.realmGet$linkMMS() == null && (ct.startsWith("image/") || ct.startsWith("audio/"))) {
                    item.realmSet$isImage(ct.startsWith("image/"));
                    item.realmSet$typeMMS(item.realmGet$isImage() ? 1 : 2);
                    item.realmSet$linkMMS("content://mms/part/" + cursor.getLong(0));
                }
            }
            item.realmSet$body(body);
            cursor.close();
        }
    }

    /**
     * Received (inbox) stays 1; everything else the phone keeps (sent, outbox, ...) is shown as
     * sent, since 3 means the app's own draft.
     */
    private int getType(int phoneType) {
        return phoneType == 1 ? 1 : 2;
    }

    private void putMessage(ItemMessage item, long threadId) {
        item.realmSet$threadId(threadId);
        realmController.putMessage(item);
        if (lastMessage == null || item.realmGet$date() >= lastMessage.realmGet$date()) {
            lastMessage = item;
        }
    }

    public interface ITFGetThreadMessageCallBack {
        void callBack();
    }
}
