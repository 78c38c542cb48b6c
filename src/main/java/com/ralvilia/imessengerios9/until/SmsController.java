/*
 * Sends one message to several numbers and mirrors each sent copy. Plain texts go through
 * SmsManager and are written to the phone's sent box here, while MMS go through the send_message
 * library's Transaction. Afterwards the phone's row id and thread id are read back for each copy,
 * a Realm thread row is created when that thread has none, and the copy is stored with
 * RealmController. One Realm connection serves the whole loop and is closed at the end.
 */
package com.ralvilia.imessengerios9.until;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.klinker.android.send_message.Message;
import com.klinker.android.send_message.Settings;
import com.klinker.android.send_message.Transaction;
import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.store.realm.RealmController;

import java.util.ArrayList;

public class SmsController {
    /**
     * Sends the message to each number and stores a sent copy in that number's thread, in the
     * phone and in Realm. The MMS library writes the MMS to the phone itself and takes its thread
     * from the phone, so threadId does not matter.
     */
    public static void sentMessage(Activity activity, ItemMessage itemMessage, ArrayList<String> arrNumber, long threadId) {
        ContentResolver cr = activity.getContentResolver();
        RealmController realmController = new RealmController();
        String body = itemMessage.getBody();
        for (String number : arrNumber) {
            // A fresh item per number, so each recipient's copy gets its own id and thread.
            ItemMessage item = new ItemMessage();
            item.setType(Telephony.Sms.MESSAGE_TYPE_SENT);
            item.setBody(body);
            item.setDate(itemMessage.getDate());
            item.setTypeMMS(itemMessage.getTypeMMS());
            item.setDataMMS(itemMessage.getDataMMS());
            item.setIsImage(itemMessage.isImage());
            // typeMMS 0 is a plain text; 1 sends dataMMS as an image, and any other value sends it
            // as audio.
            if (item.getTypeMMS() == 0) {
                SmsManager smsManager = SmsManager.getDefault();
                // dividing with the default manager would ask the SMS service for a subscription first
                ArrayList<String> parts = SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId()).divideMessage(body);
                // divideMessage splits a body that is too long for one SMS; a single part goes out
                // as a normal text.
                if (parts.size() > 1) {
                    smsManager.sendMultipartTextMessage(number, null, parts, null, null);
                } else {
                    smsManager.sendTextMessage(number, null, body, null, null);
                }
                ContentValues values = new ContentValues();
                values.put(Telephony.Sms.ADDRESS, number);
                values.put(Telephony.Sms.BODY, body);
                values.put(Telephony.Sms.DATE, item.getDate());
                // Marked read so the sent copy never counts as unread.
                values.put(Telephony.Sms.READ, 1);
                values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_SENT);
                Uri uri = cr.insert(Telephony.Sms.Sent.CONTENT_URI, values);
                // The last path segment of the inserted row's URI is the row id, and it becomes
                // the copy's id.
                item.setId(ContentUris.parseId(uri));
                // the phone put the message in the number's thread
                Cursor cursor = cr.query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms.THREAD_ID},
                        Telephony.Sms._ID + " = ?", new String[]{String.valueOf(item.getId())}, null);
                // If the lookup fails, the item keeps whatever thread id ItemMessage starts with.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        item.setThreadId(cursor.getLong(0));
                    }
                    cursor.close();
                }
            } else {
                Message message = new Message(body, number);
                byte[] data = item.getDataMMS();
                if (data != null) {
                    if (item.getTypeMMS() == 1) {
                        message.setImage(BitmapFactory.decodeByteArray(data, 0, data.length));
                    } else {
                        // the voice of DialogRecorder
                        message.addMedia(data, "audio/amr");
                    }
                }
                new Transaction(activity, new Settings()).sendNewMessage(message, threadId);
                // the newest MMS of the number's thread is the one the library stored
                item.setThreadId(Telephony.Threads.getOrCreateThreadId(activity, number));
                // Sorted by _ID descending, so the first row holds the highest id in that thread.
                Cursor cursor = cr.query(Telephony.Mms.CONTENT_URI, new String[]{Telephony.Mms._ID},
                        Telephony.Mms.THREAD_ID + " = ?", new String[]{String.valueOf(item.getThreadId())}, Telephony.Mms._ID + " DESC");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        item.setId(cursor.getLong(0));
                    }
                    cursor.close();
                }
            }
            // Only the first message to a thread creates its Realm row, with the contact's name
            // and photo looked up from the number.
            if (realmController.itemThreadMessage(item.getThreadId()) == null) {
                realmController.putThreadMessage(GetSMSInPhone.itemThreadMessage(activity, item.getThreadId(), number));
            }
            realmController.putMessage(item);
        }
        realmController.closeRealm();
    }
}
