/*
 * Runs the import off the main thread. doInBackground walks every conversation row and imports its
 * SMS and then its MMS through importMessages, which also records the newest message in
 * lastMessage. It then builds and stores the thread summary from that message. One RealmController
 * is opened at the start of doInBackground, closed after the loop and shared by the helpers. The
 * helpers are called only from inside doInBackground. onPostExecute fires the callback on the main
 * thread when the import is done.
 */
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
import com.ralvilia.imessengerios9.until.UntilSoundAndImage;

import java.io.IOException;

/**
 * Imports every thread of the phone with its SMS and MMS into Realm, then calls back. An MMS is one
 * message: its text parts are the body, its first image (typeMMS 1) is linkMMS, or its first
 * audio (2) dataMMS.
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
        // The controller is created here on the background thread, because a Realm instance may
        // only be used on the thread that opened it.
        realmController = new RealmController();
        ContentResolver cr = context.getContentResolver();
        // The columns are read by index: 0 the thread id, 1 the space-separated recipient ids, 2
        // the read flag.
        Cursor cursor = cr.query(Uri.parse("content://mms-sms/conversations?simple=true"),
                new String[]{"_id", "recipient_ids", "read"}, null, null, null);
        while (cursor.moveToNext()) {
            long threadId = cursor.getLong(0);
            // Resetting per thread stops the previous thread's newest message from being used as
            // this thread's summary.
            lastMessage = null;
            importMessages(cr, threadId, Telephony.Sms.CONTENT_URI);
            importMessages(cr, threadId, Telephony.Mms.CONTENT_URI);
            // a group thread is shown under its first recipient
            ItemThreadMessage item = GetSMSInPhone.itemThreadMessage(context, threadId, getAddress(cr, cursor.getString(1).split(" ")[0]));
            // If the thread has no imported messages, it keeps the body and date that
            // itemThreadMessage gave it.
            if (lastMessage != null) {
                item.setBody(lastMessage.getBody());
                item.setDate(lastMessage.getDate());
            }
            item.setRead(cursor.getInt(2) == 1);
            realmController.putThreadMessage(item);
        }
        cursor.close();
        realmController.closeRealm();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        callBack.callBack();
    }

    private String getAddress(ContentResolver cr, String recipientId) {
        Cursor cursor = cr.query(Uri.parse("content://mms-sms/canonical-addresses"), new String[]{"address"},
                "_id = ?", new String[]{recipientId}, null);
        // An empty string is returned when the recipient id has no canonical address.
        String address = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return address;
    }

    /**
     * The thread's SMS or MMS (MMS dates are in seconds). Inbox stays type 1, the rest (sent,
     * outbox...) is shown as sent, since 3 is the app's own draft.
     */
    private void importMessages(ContentResolver cr, long threadId, Uri uri) {
        boolean mms = uri.equals(Telephony.Mms.CONTENT_URI);
        String[] columns = mms ? new String[]{"_id", "date", "msg_box"} : new String[]{"_id", "date", "type", "body"};
        Cursor cursor = cr.query(uri, columns, "thread_id = ?", new String[]{String.valueOf(threadId)}, null);
        while (cursor.moveToNext()) {
            ItemMessage item = new ItemMessage();
            item.setId(cursor.getLong(0));
            item.setThreadId(threadId);
            // Example: an MMS date of 5 seconds becomes 5000 ms, so it compares correctly with SMS
            // dates, which are already in ms.
            item.setDate(mms ? cursor.getLong(1) * 1000 : cursor.getLong(1));
            // Column 2 is type for SMS and msg_box for MMS; both use 1 for inbox.
            item.setType(cursor.getInt(2) == 1 ? 1 : 2);
            if (mms) {
                readParts(cr, item);
            } else {
                item.setBody(cursor.getString(3));
            }
            realmController.putMessage(item);
            // Because of the >= test, a later-read message wins ties. MMS are read after SMS, so
            // an MMS wins a tie with an SMS.
            if (lastMessage == null || item.getDate() >= lastMessage.getDate()) {
                lastMessage = item;
            }
        }
        cursor.close();
    }

    private void readParts(ContentResolver cr, ItemMessage item) {
        Cursor cursor = cr.query(Uri.parse("content://mms/part"), new String[]{"_id", "ct", "text"},
                "mid = ?", new String[]{String.valueOf(item.getId())}, null);
        // Text parts are joined by newlines. Example: parts "Hi" and "there" give "Hi\nthere".
        String body = "";
        while (cursor.moveToNext()) {
            String ct = cursor.getString(1);
            if (ct.equals("text/plain")) {
                body = body.isEmpty() ? cursor.getString(2) : body + "\n" + cursor.getString(2);
            } else if (item.getTypeMMS() == 0 && (ct.startsWith("image/") || ct.startsWith("audio/"))) {
                Uri part = Uri.parse("content://mms/part/" + cursor.getLong(0));
                item.setIsImage(ct.startsWith("image/"));
                item.setTypeMMS(item.isImage() ? 1 : 2);
                if (item.isImage()) {
                    // An image is kept only as its part link, which AdapterMessage loads with
                    // Glide.
                    item.setLinkMMS(part.toString());
                } else {
                    // a sound is played from its bytes: MediaPlayer can't open a content link by its path
                    try {
                        // If reading fails, typeMMS stays 2 but no audio data is set.
                        item.setDataMMS(UntilSoundAndImage.readBytes(cr.openInputStream(part)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The body is set even when empty, for example an MMS with no text part.
        item.setBody(body);
        cursor.close();
    }

    public interface ITFGetThreadMessageCallBack {
        void callBack();
    }
}
