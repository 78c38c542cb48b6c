/*
 * Holds the full contact list and a filtered copy of it. getCount, getItem and getView all read
 * only the filtered copy, so the list view sees only matching contacts. filterContact rebuilds
 * that copy from the full list on every call and then refreshes the view.
 */
package com.ralvilia.imessengerios9.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.item.ItemContact;
import com.ralvilia.imessengerios9.theme.ThemeController;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The phone's contacts on the new message screen that match what is typed.
 */
public class AdapterContact extends ArrayAdapter<ItemContact> {
    private int resource;
    private ArrayList<ItemContact> arrContact;
    // the contacts shown
    private ArrayList<ItemContact> arrFilter;

    public AdapterContact(Context context, int resource, ArrayList<ItemContact> arrContact) {
        // The superclass also gets arrContact, but count and item lookup are overridden, so what
        // is displayed comes from arrFilter.
        super(context, resource, arrContact);
        this.resource = resource;
        this.arrContact = arrContact;
        // This is a separate list that starts with every contact. Everything shows before any
        // typing, and clearing it later leaves arrContact untouched.
        arrFilter = new ArrayList<>(arrContact);
    }

    @Override
    public int getCount() {
        return arrFilter.size();
    }

    @Override
    public ItemContact getItem(int position) {
        return arrFilter.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its texts and styles are set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView tvName = convertView.findViewById(R.id.tvContactName);
        TextView tvNumber = convertView.findViewById(R.id.tvContactNumber);
        tvName.setTypeface(ThemeController.typeNormal);
        tvNumber.setTypeface(ThemeController.typeNormal);
        tvName.setTextColor(Color.parseColor(ThemeController.themeMessage.newMessageScreen.color_text_input));
        tvNumber.setTextColor(Color.parseColor(ThemeController.themeMessage.newMessageScreen.color_tv_to));
        tvName.setText(getItem(position).getName());
        tvNumber.setText(getItem(position).getNumber());
        return convertView;
    }

    /**
     * Shows the contacts whose name or number contains text, ignoring case.
     */
    public void filterContact(String text) {
        text = text.toLowerCase(Locale.getDefault());
        arrFilter.clear();
        for (ItemContact item : arrContact) {
            // Name and number are joined by a newline, so a query cannot match across the two.
            // Example: name "Ann" and number "555" do not match "n5". An empty query matches every
            // contact.
            if ((item.getName() + "\n" + item.getNumber()).toLowerCase(Locale.getDefault()).contains(text)) {
                arrFilter.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * This returns the live filtered list itself, which the next filterContact call will change.
     */
    public ArrayList<ItemContact> getArrFilter() {
        return arrFilter;
    }
}
