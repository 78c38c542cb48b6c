/*
 * Deletes each given thread off the UI thread, first from the phone's Telephony threads provider
 * and then from the Realm cache, one thread at a time.
 */
package com.ralvilia.imessengerios9.asynctask;

import android.content.ContentUris;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Telephony;

import com.ralvilia.imessengerios9.store.realm.RealmController;

import java.util.ArrayList;

/**
 * Deletes whole threads, with all their SMS and MMS, from the phone and from Realm.
 */
public class DelMessage extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ArrayList<Long> arrThreadId;

    public DelMessage(Context context, ArrayList<Long> arrThreadId) {
        this.context = context;
        this.arrThreadId = arrThreadId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Opened on this background thread and closed once after the loop, since a Realm instance
        // may be used only on the thread that opened it.
        RealmController realmController = new RealmController();
        for (long threadId : arrThreadId) {
            context.getContentResolver().delete(ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId), null, null);
            realmController.removeThreadMessage(threadId);
        }
        realmController.closeRealm();
        return null;
    }
}
