package com.ralvilia.imessengerios9.item;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One conversation of the home list, with its contact and its last message.
 */
public class ItemThreadMessage extends RealmObject {
    /**
     * The primary key, so copyToRealmOrUpdate replaces the row of the same thread instead of
     * adding a second one.
     */
    @PrimaryKey
    private long threadId;
    /**
     * Matched loosely with PhoneNumberUtils.compare, so differently formatted forms of a number
     * find the thread.
     */
    private String number = "";
    // empty when the number is not a saved contact
    private String name = "";
    private String uriPhoto = "";
    // marked for deletion in edit mode
    private boolean isDel;
    // the last message, shown in the row
    private String body = "";
    /**
     * The last message's date; the home list sorts on it, newest first.
     */
    private long date;
    /**
     * putMessage sets it false when an incoming message becomes the last one; readThreadMessage
     * sets it back to true.
     */
    private boolean read;

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUriPhoto() {
        return uriPhoto;
    }

    public void setUriPhoto(String uriPhoto) {
        this.uriPhoto = uriPhoto;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
