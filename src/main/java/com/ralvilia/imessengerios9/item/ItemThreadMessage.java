package com.ralvilia.imessengerios9.item;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One conversation of the home list, with its contact and its last message.
 */
public class ItemThreadMessage extends RealmObject {
    @PrimaryKey
    private long threadId;
    private String number = "";
    // empty when the number is not a saved contact
    private String name = "";
    private String uriPhoto = "";
    // marked for deletion in edit mode
    private boolean isDel;
    // the last message, shown in the row
    private String body = "";
    private long date;
    private boolean read;

    public long realmGet$threadId() {
        return threadId;
    }

    public void realmSet$threadId(long threadId) {
        this.threadId = threadId;
    }

    public String realmGet$number() {
        return number;
    }

    public void realmSet$number(String number) {
        this.number = number;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$uriPhoto() {
        return uriPhoto;
    }

    public void realmSet$uriPhoto(String uriPhoto) {
        this.uriPhoto = uriPhoto;
    }

    public boolean realmGet$isDel() {
        return isDel;
    }

    public void realmSet$isDel(boolean isDel) {
        this.isDel = isDel;
    }

    public String realmGet$body() {
        return body;
    }

    public void realmSet$body(String body) {
        this.body = body;
    }

    public long realmGet$date() {
        return date;
    }

    public void realmSet$date(long date) {
        this.date = date;
    }

    public boolean realmGet$read() {
        return read;
    }

    public void realmSet$read(boolean read) {
        this.read = read;
    }
}
