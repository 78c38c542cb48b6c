/*
 * Shows a thread's Realm messages using two recycled row layouts, chosen by message type. Each row
 * gets its time, its body at the stored text size, and an attachment preview. Every row is shifted
 * by the shared changeLayout offset, and tapping the preview opens ActivityShowMMS with the
 * message id and its MMS type.
 */
package com.ralvilia.imessengerios9.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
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
 * The bubbles of one thread: received on the left, the rest on the right. Each row holds the
 * message's time just past its right edge, which setChangeLayout slides into view.
 */
public class AdapterMessage extends ArrayAdapter<ItemMessage> {
    private Activity activity;
    // px the rows are slid left by
    private int changeLayout;

    public AdapterMessage(Activity activity, int resource, RealmResults<ItemMessage> arrMessage) {
        super(activity, resource, arrMessage);
        this.activity = activity;
    }

    @Override
    public int getViewTypeCount() {
        // This count must cover the values getItemViewType returns, 0 and 1, so that a recycled
        // view always comes from the matching layout.
        return 2;
    }

    // 0 received, 1 the user's
    @Override
    public int getItemViewType(int position) {
        // Only type 1 (inbox) uses the received layout. Every other type, including drafts, uses
        // the sent layout.
        return getItem(position).getType() == 1 ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            int layout = getItemViewType(position) == 0 ? R.layout.item_message_received : R.layout.item_message_sent;
            view = activity.getLayoutInflater().inflate(layout, parent, false);
        }
        final ItemMessage item = getItem(position);
        // The offset is applied on every bind, so recycled rows match the current slide. The
        // negative value moves the row left.
        view.findViewById(R.id.llMessage).setTranslationX(-changeLayout);
        TextView tvTime = view.findViewById(R.id.tvMessageTime);
        tvTime.setTypeface(ThemeController.typeNormal);
        tvTime.setText(DateFormat.getTimeFormat(activity).format(new Date(item.getDate())));
        TextView tvBody = view.findViewById(R.id.tvMessageBody);
        tvBody.setTypeface(ThemeController.typeNormal);
        // The body view is hidden when the body is empty, for example an MMS that holds only an
        // image.
        tvBody.setVisibility(TextUtils.isEmpty(item.getBody()) ? View.GONE : View.VISIBLE);
        tvBody.setText(item.getBody());
        // setTextSize with a float uses sp, the same unit TextSizeController stores.
        tvBody.setTextSize(ShareController.init(activity).getTextSize());

        ImageView imMms = view.findViewById(R.id.imMessageMms);
        // Clearing cancels any load still pending for this recycled view, so an earlier message's
        // image cannot land in this row.
        Glide.clear(imMms);
        // typeMMS 0 means plain text, and the preview is hidden.
        imMms.setVisibility(item.getTypeMMS() == 0 ? View.GONE : View.VISIBLE);
        // An image loads from its link when one exists, otherwise from stored bytes. typeMMS above
        // 1 (audio) shows the theme's sound icon instead.
        if (item.getTypeMMS() == 1 && item.getLinkMMS() != null) {
            Glide.with(activity).load(item.getLinkMMS()).into(imMms);
        } else if (item.getTypeMMS() == 1) {
            imMms.setImageBitmap(UntilSoundAndImage.byteToBitmap(item.getDataMMS()));
        } else if (item.getTypeMMS() > 1) {
            imMms.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.detailScreen.contentMesseer.img_sound));
        }
        imMms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityShowMMS.class);
                // Only the id and the type are passed; ActivityShowMMS gets the content itself.
                intent.putExtra("data", item.getId());
                intent.putExtra("type", item.getTypeMMS());
                activity.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Slides every row left by px (0: back) to show the times.
     */
    public void setChangeLayout(int px) {
        changeLayout = px;
        // Every visible row is bound again so the new offset applies at once.
        notifyDataSetChanged();
    }
}
