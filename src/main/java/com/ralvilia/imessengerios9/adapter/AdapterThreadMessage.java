package com.ralvilia.imessengerios9.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.theme.ThemeController;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The rows of the home list. It shows the threads of the live results that match the search text,
 * and in edit mode a mark on each row telling whether the thread is picked for deletion.
 */
public class AdapterThreadMessage extends BaseAdapter {
    private RealmResults<ItemThreadMessage> arrThreadMessage;
    private ArrayList<ItemThreadMessage> arrFilter = new ArrayList<>();
    private MainActivity activity;
    // lowercase; "" shows every thread
    private String textFilter = "";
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_thread_message, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemThreadMessage item = getItem(position);

        holder.imDel.setVisibility(flagDel ? View.VISIBLE : View.GONE);
        holder.imDel.setImageResource(item.realmGet$isDel() ? R.drawable.shape_oval_blue : R.drawable.shape_oval_empty);
        holder.imUnread.setVisibility(item.realmGet$read() ? View.INVISIBLE : View.VISIBLE);

        if (item.realmGet$uriPhoto().isEmpty()) {
            // a recycled row may still be loading another thread's photo
            Glide.clear(holder.imPhoto);
            holder.imPhoto.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.titleDetailScreen.img_no_contact));
        } else {
            // no cross-fade: the rounded view mishandles its two-layer drawable
            Glide.with(activity).load(Uri.parse(item.realmGet$uriPhoto())).dontAnimate().into(holder.imPhoto);
        }

        holder.tvName.setText(item.realmGet$name().isEmpty() ? item.realmGet$number() : item.realmGet$name());
        holder.tvBody.setText(item.realmGet$body());
        Date date = new Date(item.realmGet$date());
        if (DateUtils.isToday(item.realmGet$date())) {
            holder.tvDate.setText(DateFormat.getTimeFormat(activity).format(date));
        } else {
            holder.tvDate.setText(DateFormat.getDateFormat(activity).format(date));
        }
        return convertView;
    }

    /**
     * Shows again the threads of the live results that match the search text.
     */
    public void changeData() {
        arrFilter.clear();
        for (ItemThreadMessage item : arrThreadMessage) {
            if (item.realmGet$name().toLowerCase(Locale.getDefault()).contains(textFilter)
                    || item.realmGet$number().toLowerCase(Locale.getDefault()).contains(textFilter)
                    || item.realmGet$body().toLowerCase(Locale.getDefault()).contains(textFilter)) {
                arrFilter.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the threads whose name, number or last message contains text, which the caller has
     * lowercased.
     */
    public void filterMessage(String text) {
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

    private static class ViewHolder {
        private ImageView imDel, imUnread;
        private SelectableRoundedImageView imPhoto;
        private TextView tvName, tvBody, tvDate;

        ViewHolder(View view) {
            imDel = (ImageView) view.findViewById(R.id.imThreadDel);
            imUnread = (ImageView) view.findViewById(R.id.imThreadUnread);
            imPhoto = (SelectableRoundedImageView) view.findViewById(R.id.imThreadPhoto);
            tvName = (TextView) view.findViewById(R.id.tvThreadName);
            tvBody = (TextView) view.findViewById(R.id.tvThreadBody);
            tvDate = (TextView) view.findViewById(R.id.tvThreadDate);

            tvName.setTypeface(ThemeController.typeBold);
            tvBody.setTypeface(ThemeController.typeNomal);
            tvDate.setTypeface(ThemeController.typeNomal);
            // the title's colour for the name; the search hint's grey for the message and date
            tvName.setTextColor(Color.parseColor(ThemeController.themeMessage.homeScreen.titleHome.color_tv_title));
            int colorGrey = Color.parseColor(ThemeController.themeMessage.homeScreen.searchHome.color_text_hint);
            tvBody.setTextColor(colorGrey);
            tvDate.setTextColor(colorGrey);
        }
    }
}
