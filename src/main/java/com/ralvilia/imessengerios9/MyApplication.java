/*
 * Sets up Realm once at process start, before any RealmController is created.
 */
package com.ralvilia.imessengerios9;

import android.app.Application;

import io.realm.Realm;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
