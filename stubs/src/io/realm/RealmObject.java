/*
 * Stand-in for Realm's io.realm.RealmObject (the Android-only Realm database can't run here):
 * the base class of the stored item classes. See Realm.java.
 */
package io.realm;

public abstract class RealmObject {
}
