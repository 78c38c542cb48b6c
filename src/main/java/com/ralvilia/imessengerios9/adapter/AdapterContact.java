package com.ralvilia.imessengerios9.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ralvilia.imessengerios9.item.ItemContact;

import java.util.ArrayList;

public class AdapterContact extends ArrayAdapter<ItemContact> {
    public AdapterContact(Context context, int resource, ArrayList<ItemContact> arrContact) {
        super(context, resource, arrContact);
    }

    public void filterContact(String text) {
    }

    public ArrayList<ItemContact> getArrFilter() {
        return new ArrayList<>();
    }
}
