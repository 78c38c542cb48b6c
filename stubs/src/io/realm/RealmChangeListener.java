/*
 * Stand-in for Realm's io.realm.RealmChangeListener: called on the main looper with the results
 * that changed.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
