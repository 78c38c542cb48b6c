package com.ralvilia.imessengerios9.item;

import io.realm.RealmObject;

/**
 * One message of a thread, as cached in Realm from the phone's SMS and MMS stores.
 */
public class ItemMessage extends RealmObject {
    // the _id of the message in the phone's sms or mms table
    private long id;
    /**
     * Matches ItemThreadMessage.threadId, the phone's thread id.
     */
    private long threadId;
    /**
     * Defaults to empty, not null, since putMessage copies it into the thread row.
     */
    private String body = "";
    // Telephony's inbox 1 and sent 2; 3 marks a draft kept by the app
    private int type;
    /**
     * Sorts a thread's messages and decides in putMessage whether this is the thread's newest.
     */
    private long date;
    // 0 text, 1 image, 2 and 3 sound
    private int typeMMS;
    /**
     * The MMS part's bytes, when they are kept in Realm.
     */
    private byte[] dataMMS;
    // content URI of the MMS part when the bytes are not stored
    private String linkMMS;
    private boolean isImage;

    /**
     * Not unique on its own, since an SMS and an MMS may share it; getItemContentMessage adds
     * typeMMS.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getTypeMMS() {
        return typeMMS;
    }

    public void setTypeMMS(int typeMMS) {
        this.typeMMS = typeMMS;
    }

    public byte[] getDataMMS() {
        return dataMMS;
    }

    public void setDataMMS(byte[] dataMMS) {
        this.dataMMS = dataMMS;
    }

    public String getLinkMMS() {
        return linkMMS;
    }

    public void setLinkMMS(String linkMMS) {
        this.linkMMS = linkMMS;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }
}
