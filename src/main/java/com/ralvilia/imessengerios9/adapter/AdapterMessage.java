package com.ralvilia.imessengerios9.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.ralvilia.imessengerios9.item.ItemMessage;

import io.realm.RealmResults;

public class AdapterMessage extends ArrayAdapter<ItemMessage> {
    public AdapterMessage(Activity activity, int resource, RealmResults<ItemMessage> arrMessage) {
        super(activity, resource, arrMessage);
    }

    public void setChangeLayout(int px) {
    }
}
