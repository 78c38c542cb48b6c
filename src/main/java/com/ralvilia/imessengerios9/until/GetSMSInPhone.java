package com.ralvilia.imessengerios9.until;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.store.realm.RealmController;

/**
 * Changes to the phone's messages that are mirrored in Realm.
 */
public class GetSMSInPhone {
    /**
     * Marks the thread read in the phone and in Realm, and clears its notification.
     */
    public static void readAllThreadMessage(Context context, long threadId) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        String[] args = {String.valueOf(threadId)};
        // A thread can hold both SMS and MMS, so both tables are updated. "read = 0" limits the
        // update to rows that are still unread.
        context.getContentResolver().update(Telephony.Sms.CONTENT_URI, values, "thread_id = ? AND read = 0", args);
        context.getContentResolver().update(Telephony.Mms.CONTENT_URI, values, "thread_id = ? AND read = 0", args);
        RealmController realmController = new RealmController();
        realmController.readThreadMessage(threadId);
        realmController.closeRealm();
        OtherUntil.cancelNotification(context, threadId);
    }

    /**
     * Deletes one message from the phone and from Realm; typeMMS 0 in Realm means an SMS.
     */
    public static void delContentMessage(Context context, long id) {
        RealmController realmController = new RealmController();
        // SMS and MMS ids come from separate tables, so the Realm lookup picks the table. An id
        // found as an SMS goes to the SMS table. Anything else, including an id unknown to Realm,
        // goes to the MMS table.
        Uri uri = realmController.getItemContentMessage(id, 0) != null ? Telephony.Sms.CONTENT_URI : Telephony.Mms.CONTENT_URI;
        context.getContentResolver().delete(Uri.withAppendedPath(uri, String.valueOf(id)), null, null);
        realmController.delContentMessage(id);
        realmController.closeRealm();
    }

    /**
     * A new thread row for a number, with its contact's name and photo ("" when none).
     */
    public static ItemThreadMessage itemThreadMessage(Context context, long threadId, String number) {
        ItemThreadMessage item = new ItemThreadMessage();
        item.setThreadId(threadId);
        item.setNumber(number);
        // Uri.encode keeps characters such as '+' or '#' in the number from breaking the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
        if (cursor.moveToFirst()) {
            item.setName(cursor.getString(0));
            if (cursor.getString(1) != null) {
                item.setUriPhoto(cursor.getString(1));
            }
        }
        cursor.close();
        return item;
    }
}
