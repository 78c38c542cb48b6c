package com.ralvilia.imessengerios9.store.realm;

import android.telephony.PhoneNumberUtils;

import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.item.ItemThreadMessage;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Reads and writes the Realm cache of the phone's threads and messages. Results that a screen
 * listens to are loaded async, so their listener is called once when they are loaded and again
 * after every change.
 */
public class RealmController {
    /**
     * The Realm instance belongs to the thread that created the controller and must be used and
     * closed on that thread.
     */
    private Realm realm;

    public RealmController() {
        realm = Realm.getDefaultInstance();
    }

    public void closeRealm() {
        // Closing invalidates every result and object read through this controller, so close only
        // once they are no longer used.
        realm.close();
    }

    /**
     * Every thread, the one with the newest message first.
     */
    public RealmResults<ItemThreadMessage> getAllThreadMessage() {
        // Async: the results are empty until loaded, and only a change listener learns when they
        // are ready.
        return realm.where(ItemThreadMessage.class).findAllSortedAsync("date", Sort.DESCENDING);
    }

    public ItemThreadMessage itemThreadMessage(long threadId) {
        // null when the thread is not stored.
        return realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findFirst();
    }

    /**
     * The messages of one thread, oldest first.
     */
    public RealmResults<ItemMessage> getAllMessageWithThreadId(long threadId) {
        return realm.where(ItemMessage.class).equalTo("threadId", threadId).findAllSortedAsync("date", Sort.ASCENDING);
    }

    /**
     * The messages of the thread of that number, or null when the number has no thread.
     */
    public RealmResults<ItemMessage> getAllMessageWithThreadId(String number) {
        // A linear scan, because the loose match of PhoneNumberUtils.compare cannot be written as
        // a query.
        for (ItemThreadMessage item : realm.where(ItemThreadMessage.class).findAll()) {
            if (PhoneNumberUtils.compare(item.getNumber(), number)) {
                // The first matching thread wins.
                return getAllMessageWithThreadId(item.getThreadId());
            }
        }
        return null;
    }

    /**
     * typeMMS tells an SMS (0) from an MMS with the same id.
     */
    public ItemMessage getItemContentMessage(long id, int typeMMS) {
        return realm.where(ItemMessage.class).equalTo("id", id).equalTo("typeMMS", typeMMS).findFirst();
    }

    public void putThreadMessage(ItemThreadMessage itemThreadMessage) {
        // copyToRealmOrUpdate needs an open transaction and a primary key, which ItemThreadMessage
        // has.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(itemThreadMessage);
        realm.commitTransaction();
    }

    /**
     * Stores a message. One that is not a draft (type 3) and is newer than its thread's last
     * message becomes that message: its text and date, read unless it came in (type 1).
     */
    public void putMessage(ItemMessage itemMessage) {
        realm.beginTransaction();
        // ItemMessage has no primary key, so every call adds a row, even for an id already stored.
        realm.copyToRealm(itemMessage);
        ItemThreadMessage item = itemThreadMessage(itemMessage.getThreadId());
        // A thread at date 1000 and a sent message (type 2) at 1200: the row takes the message's
        // body and date and is read. With >=, an equal date also replaces.
        if (item != null && itemMessage.getType() != 3 && itemMessage.getDate() >= item.getDate()) {
            item.setBody(itemMessage.getBody());
            item.setDate(itemMessage.getDate());
            item.setRead(itemMessage.getType() != 1);
            realm.copyToRealmOrUpdate(item);
        }
        realm.commitTransaction();
    }

    public void delContentMessage(long id) {
        realm.beginTransaction();
        // Removes every message with that id, SMS and MMS alike.
        realm.where(ItemMessage.class).equalTo("id", id).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Drops the thread and all its messages.
     */
    public void removeThreadMessage(long threadId) {
        realm.beginTransaction();
        // Messages and thread go in one transaction, so both are removed or neither, and listeners
        // see one change.
        realm.where(ItemMessage.class).equalTo("threadId", threadId).findAll().deleteAllFromRealm();
        realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    public void changeIsDel(long threadId, boolean isDel) {
        ItemThreadMessage item = itemThreadMessage(threadId);
        // An unknown thread id changes nothing.
        if (item != null) {
            realm.beginTransaction();
            item.setIsDel(isDel);
            realm.copyToRealmOrUpdate(item);
            realm.commitTransaction();
        }
    }

    public void readThreadMessage(long threadId) {
        ItemThreadMessage item = itemThreadMessage(threadId);
        if (item != null) {
            realm.beginTransaction();
            item.setRead(true);
            realm.copyToRealmOrUpdate(item);
            realm.commitTransaction();
        }
    }
}
