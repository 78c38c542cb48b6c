package com.ralvilia.imessengerios9.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.item.ItemThreadMessage;

import io.realm.RealmResults;

public class AdapterThreadMessage extends BaseAdapter {
    public AdapterThreadMessage(RealmResults<ItemThreadMessage> arrThreadMessage, MainActivity activity) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public ItemThreadMessage getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void changeData() {
    }

    public void filterMessage(String text) {
    }

    public void setFlagDel(boolean flagDel) {
    }

    public boolean isFlagDel() {
        return false;
    }
}
