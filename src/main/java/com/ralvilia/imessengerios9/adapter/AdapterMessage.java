package com.ralvilia.imessengerios9.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvilia.imessengerios9.ActivityShowMMS;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.theme.ThemeController;
import com.ralvilia.imessengerios9.until.UntilSoundAndImage;

import io.realm.RealmResults;

import java.util.Date;

/**
 * The bubbles of one thread over its live results: received messages on the left, the rest on the
 * right. Each row also holds the message's time just past its right edge, which setChangeLayout
 * slides into view.
 */
public class AdapterMessage extends ArrayAdapter<ItemMessage> {
    private ShareController shareController;
    // px the rows are slid left by
    private int changeLayout;

    public AdapterMessage(Activity activity, int resource, RealmResults<ItemMessage> arrMessage) {
        super(activity, resource, arrMessage);
        shareController = ShareController.init(activity);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 0 for a received message, 1 for one of the user's.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).realmGet$type() == 1 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int layout = getItemViewType(position) == 0 ? R.layout.item_message_received : R.layout.item_message_sent;
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ItemMessage item = getItem(position);

        holder.llMessage.setTranslationX(-changeLayout);
        holder.tvTime.setText(DateFormat.getTimeFormat(getContext()).format(new Date(item.realmGet$date())));

        holder.tvBody.setVisibility(TextUtils.isEmpty(item.realmGet$body()) ? View.GONE : View.VISIBLE);
        holder.tvBody.setText(item.realmGet$body());
        holder.tvBody.setTextSize(shareController.getTextSize());

        Glide.clear(holder.imMms);
        if (item.realmGet$typeMMS() == 0) {
            holder.imMms.setVisibility(View.GONE);
        } else {
            holder.imMms.setVisibility(View.VISIBLE);
            if (item.realmGet$typeMMS() == 1) {
                if (item.realmGet$linkMMS() != null) {
                    Glide.with(getContext()).load(item.realmGet$linkMMS()).into(holder.imMms);
                } else {
                    holder.imMms.setImageBitmap(UntilSoundAndImage.byteToBitmap(item.realmGet$dataMMS()));
                }
            } else {
                holder.imMms.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.contentMesseer.img_sound));
            }
            holder.imMms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ActivityShowMMS.class);
                    intent.putExtra("data", item.realmGet$id());
                    intent.putExtra("type", item.realmGet$typeMMS());
                    getContext().startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Slides every row left by px, 0 putting them back, so the times come into view.
     */
    public void setChangeLayout(int px) {
        changeLayout = px;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private View llMessage;
        private ImageView imMms;
        private TextView tvBody, tvTime;

        ViewHolder(View view) {
            llMessage = view.findViewById(R.id.llMessage);
            imMms = (ImageView) view.findViewById(R.id.imMessageMms);
            tvBody = (TextView) view.findViewById(R.id.tvMessageBody);
            tvTime = (TextView) view.findViewById(R.id.tvMessageTime);
            tvBody.setTypeface(ThemeController.typeNomal);
            tvTime.setTypeface(ThemeController.typeNomal);
        }
    }
}
