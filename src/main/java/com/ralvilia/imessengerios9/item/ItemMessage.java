package com.ralvilia.imessengerios9.item;

import io.realm.RealmObject;

/**
 * One message of a thread, as cached in Realm from the phone's SMS and MMS stores.
 */
public class ItemMessage extends RealmObject {
    // the _id of the message in the phone's sms or mms table
    private long id;
    private long threadId;
    private String body = "";
    // Telephony's inbox 1 and sent 2; 3 marks a draft kept by the app
    private int type;
    private long date;
    // 0 text, 1 image, 2 and 3 sound
    private int typeMMS;
    private byte[] dataMMS;
    // content URI of the MMS part when the bytes are not stored
    private String linkMMS;
    private boolean isImage;

    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    public long realmGet$threadId() {
        return threadId;
    }

    public void realmSet$threadId(long threadId) {
        this.threadId = threadId;
    }

    public String realmGet$body() {
        return body;
    }

    public void realmSet$body(String body) {
        this.body = body;
    }

    public int realmGet$type() {
        return type;
    }

    public void realmSet$type(int type) {
        this.type = type;
    }

    public long realmGet$date() {
        return date;
    }

    public void realmSet$date(long date) {
        this.date = date;
    }

    public int realmGet$typeMMS() {
        return typeMMS;
    }

    public void realmSet$typeMMS(int typeMMS) {
        this.typeMMS = typeMMS;
    }

    public byte[] realmGet$dataMMS() {
        return dataMMS;
    }

    public void realmSet$dataMMS(byte[] dataMMS) {
        this.dataMMS = dataMMS;
    }

    public String realmGet$linkMMS() {
        return linkMMS;
    }

    public void realmSet$linkMMS(String linkMMS) {
        this.linkMMS = linkMMS;
    }

    public boolean realmGet$isImage() {
        return isImage;
    }

    public void realmSet$isImage(boolean isImage) {
        this.isImage = isImage;
    }
}
