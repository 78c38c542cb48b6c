/*
 * Keeps the live Realm thread results and a list of matches built from them, and the adapter
 * methods read only that list. The match list reflects the results as of the last changeData call.
 * filterMessage stores the query and then runs changeData. flagDel turns on edit mode, where each
 * row shows a selection circle filled according to its isDel mark.
 */
package com.ralvilia.imessengerios9.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.theme.ThemeController;
import com.ralvilia.imessengerios9.theme.json.ThemeMessage;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The home list: the threads that match the search text, in edit mode with each one's isDel mark.
 */
public class AdapterThreadMessage extends BaseAdapter {
    private RealmResults<ItemThreadMessage> arrThreadMessage;
    /**
     * A snapshot of the threads that match textFilter.
     */
    private ArrayList<ItemThreadMessage> arrFilter = new ArrayList<>();
    private MainActivity activity;
    // lowercase
    private String textFilter = "";
    /**
     * Edit mode; while true each row shows its selection circle.
     */
    private boolean flagDel;

    public AdapterThreadMessage(RealmResults<ItemThreadMessage> arrThreadMessage, MainActivity activity) {
        this.arrThreadMessage = arrThreadMessage;
        this.activity = activity;
        changeData();
    }

    @Override
    public int getCount() {
        return arrFilter.size();
    }

    @Override
    public ItemThreadMessage getItem(int position) {
        return arrFilter.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ThemeMessage.HomeScreen theme = ThemeController.themeMessage.homeScreen;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_thread_message, parent, false);
        }
        ItemThreadMessage item = getItem(position);
        ImageView imDel = view.findViewById(R.id.imThreadDel);
        // The circle shows only in edit mode, and it is filled when the thread is marked for
        // deletion.
        imDel.setVisibility(flagDel ? View.VISIBLE : View.GONE);
        imDel.setImageResource(item.isDel() ? R.drawable.shape_oval_blue : R.drawable.shape_oval_empty);
        // INVISIBLE rather than GONE keeps the dot's space, so the text stays aligned on read
        // rows.
        view.findViewById(R.id.imThreadUnread).setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);

        ImageView imPhoto = view.findViewById(R.id.imThreadPhoto);
        // An empty photo URI shows the theme's no-contact image, loaded from the theme path.
        if (item.getUriPhoto().isEmpty()) {
            // a recycled row may still be loading another photo
            Glide.clear(imPhoto);
            imPhoto.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.titleDetailScreen.img_no_contact));
        } else {
            // no cross-fade: the rounded view mishandles its two-layer drawable
            Glide.with(activity).load(Uri.parse(item.getUriPhoto())).dontAnimate().into(imPhoto);
        }

        // the title's colour for the name, the search hint's for the message and date
        int colorGrey = Color.parseColor(theme.searchHome.color_text_hint);
        TextView tvName = view.findViewById(R.id.tvThreadName);
        tvName.setTypeface(ThemeController.typeBold);
        tvName.setTextColor(Color.parseColor(theme.titleHome.color_tv_title));
        // The number is shown when the thread has no contact name.
        tvName.setText(item.getName().isEmpty() ? item.getNumber() : item.getName());
        TextView tvBody = view.findViewById(R.id.tvThreadBody);
        tvBody.setTypeface(ThemeController.typeNormal);
        tvBody.setTextColor(colorGrey);
        tvBody.setText(item.getBody());
        TextView tvDate = view.findViewById(R.id.tvThreadDate);
        tvDate.setTypeface(ThemeController.typeNormal);
        tvDate.setTextColor(colorGrey);
        Date date = new Date(item.getDate());
        // A thread dated today shows its time; any other day shows only the date.
        tvDate.setText((DateUtils.isToday(date.getTime()) ? DateFormat.getTimeFormat(activity) : DateFormat.getDateFormat(activity)).format(date));
        return view;
    }

    /**
     * Shows again the threads of the live results that match the search text.
     */
    public void changeData() {
        arrFilter.clear();
        for (ItemThreadMessage item : arrThreadMessage) {
            // The fields are joined by newlines, so a match cannot span two of them. An empty
            // textFilter matches every thread.
            if ((item.getName() + "\n" + item.getNumber() + "\n" + item.getBody())
                    .toLowerCase(Locale.getDefault()).contains(textFilter)) {
                arrFilter.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the threads whose name, number or last message contains text (lowercased by the caller).
     */
    public void filterMessage(String text) {
        // The query is stored as given. A query that is not lowercase can miss, because the fields
        // it is compared with are lowercased.
        textFilter = text;
        changeData();
    }

    public void setFlagDel(boolean flagDel) {
        this.flagDel = flagDel;
        notifyDataSetChanged();
    }

    public boolean isFlagDel() {
        return flagDel;
    }
}
