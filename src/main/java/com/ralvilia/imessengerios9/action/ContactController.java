/*
 * Drives the contact detail screen for one message thread. The constructor loads the thread's
 * number, name and photo URI from the activity's Realm store, then themes and wires the views.
 * Colors, icons and fonts come from ThemeController's current theme, with icon paths resolved
 * under PATH. The silent switch shows whether the number matches an entry in the block list that
 * ShareController keeps, and toggling it edits a local copy of that list and writes all of it
 * back. Taps on call, info, silent and back all go through the one onClick handler.
 */
package com.ralvilia.imessengerios9.action;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.theme.ThemeController;

import java.util.ArrayList;

import static com.ralvilia.imessengerios9.theme.ThemeController.PATH;

/**
 * Listens to clicks on its own views, so the layout holding these view ids must already be in the
 * activity when it is constructed.
 */
class ContactController implements View.OnClickListener {
    /**
     * Cast from the constructor's Context, so any context other than a MainActivity fails with a
     * ClassCastException.
     */
    private MainActivity activity;
    private String name, number, uriPhoto;
    private ImageView imBlock;
    /**
     * True when the number matches a blocked entry. It is set once in initView and flipped by each
     * tap on the silent switch.
     */
    private boolean flagBlock;
    private ShareController shareController;
    /**
     * Working copy of the stored block list. Each toggle edits this copy and saves it whole, so it
     * decides what gets stored.
     */
    private ArrayList<String> arrBlock;


    /**
     * The thread's number, name and photo URI must be non-null, because initView and onClick call
     * isEmpty on them.
     */
    ContactController(Context context, long threadId) {
        activity = (MainActivity) context;
        ItemThreadMessage itemThreadMessage = activity.realmController.itemThreadMessage(threadId);
        number = itemThreadMessage.getNumber();
        name = itemThreadMessage.getName();
        uriPhoto = itemThreadMessage.getUriPhoto();
        // Must run before initView, which reads the block list through shareController.
        shareController = ShareController.init(activity);
        initView();
    }

    private void initView() {
        View viewLine = activity.findViewById(R.id.view_line_contact);
        viewLine.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.detailScreen.titleDetailScreen.color_line));
        ImageView imCall = activity.findViewById(R.id.imFragmentContentCall);
        imCall.setImageURI(Uri.parse(PATH + ThemeController.themeMessage.userScreen.img_call));
        imCall.setOnClickListener(this);

        ImageView imInfo = activity.findViewById(R.id.imFragmentContentInfo);
        imInfo.setImageURI(Uri.parse(PATH + ThemeController.themeMessage.userScreen.img_infor));
        imInfo.setOnClickListener(this);

        TextView tvNameBack = activity.findViewById(R.id.tvTabContactName);
        tvNameBack.setTextColor(Color.parseColor(ThemeController.themeMessage.userScreen.color_tv_back));
        tvNameBack.setTypeface(ThemeController.typeNormal);
        // A contact that is not saved has an empty name, so the header falls back to the number.
        if (name.isEmpty()) {
            tvNameBack.setText(number);
        } else {
            tvNameBack.setText(name);
        }
        ImageView imBack = activity.findViewById(R.id.im_tab_contact_back);
        imBack.setImageURI(Uri.parse(PATH + ThemeController.themeMessage.detailScreen.titleDetailScreen.img_back));

        SelectableRoundedImageView imTitle = activity.findViewById(R.id.imFragmentContact);
        // An empty photo URI shows the theme's placeholder; otherwise Glide loads the contact
        // photo into the rounded view.
        if (uriPhoto.isEmpty()) {
            imTitle.setImageURI(Uri.parse(PATH + ThemeController.themeMessage.userScreen.img_no_contact));
        } else {
            Glide.with(activity).load(Uri.parse(uriPhoto)).into(imTitle);
        }

        TextView tvName = activity.findViewById(R.id.tvFragmentContactName);
        tvName.setTypeface(ThemeController.typeBold);
        tvName.setTextColor(Color.parseColor(ThemeController.themeMessage.userScreen.color_tv_name));
        tvName.setText(name);

        TextView tvNumber = activity.findViewById(R.id.tvFragmentContactNumber);
        tvNumber.setTypeface(ThemeController.typeNormal);
        tvNumber.setTextColor(Color.parseColor(ThemeController.themeMessage.userScreen.color_tv_number));
        tvNumber.setText(number);


        TextView tvTitle = activity.findViewById(R.id.tv_tab_contact_title);
        tvTitle.setTextColor(Color.parseColor(ThemeController.themeMessage.userScreen.color_tv_title));
        tvTitle.setTypeface(ThemeController.typeBold);

        LinearLayout llBack = activity.findViewById(R.id.llTabContactBack);
        llBack.setOnClickListener(this);

        // Copying into a new list turns a null stored list into an empty one, so the loop below
        // and later toggles need no null checks.
        arrBlock = new ArrayList<>();
        if (shareController.getArrSmsBlock() != null) {
            arrBlock.addAll(shareController.getArrSmsBlock());
        }
        TextView tvSilent = activity.findViewById(R.id.tv_silent);
        tvSilent.setTextColor(Color.parseColor(ThemeController.themeMessage.userScreen.color_silent));

        imBlock = activity.findViewById(R.id.im_silent);
        imBlock.setOnClickListener(this);

        // PhoneNumberUtils.compare matches loosely, so a stored entry formatted with spaces or
        // dashes can still match the thread number; the first match is enough to set the flag.
        for (String phone : arrBlock) {
            if (PhoneNumberUtils.compare(phone, number)) {
                flagBlock = true;
                break;
            }
        }
        // Runs only after flagBlock is settled, so the switch shows the stored state.
        setImageBlockSms();

        RelativeLayout rlInfo = activity.findViewById(R.id.rl_bg_info);
        rlInfo.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.userScreen.color_bg_detail));
        RelativeLayout rlSilent = activity.findViewById(R.id.rl_bg_silent);
        rlSilent.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.userScreen.color_bg_detail));

    }

    /**
     * Keeps the switch drawable in step with flagBlock; called at setup and after each toggle.
     */
    private void setImageBlockSms() {
        if (flagBlock) {
            imBlock.setImageResource(R.drawable.switch_on);
        } else {
            imBlock.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imFragmentContentInfo:
                // A non-empty name means a saved contact, so the number is looked up through
                // PhoneLookup to open that contact in the editor; if no row matches, nothing
                // opens. With no name, a show-or-create intent is sent instead.
                if (!name.isEmpty()) {
                    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                    Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The id and lookup key together form a lookup URI, which the contacts
                        // provider can still resolve if the row id changes.
                        long idContact = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                        String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        // Closed before the activity starts; the else-if branch closes it when no
                        // row came back, so both paths release it.
                        cursor.close();
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setDataAndType(ContactsContract.Contacts.getLookupUri(idContact, lookupKey), ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                        // Asks the contacts editor to finish and return here once the save
                        // completes.
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                        activity.startActivity(intent);
                    } else if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + number));
                    intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                    activity.startActivity(intent);
                }
                break;

            case R.id.imFragmentContentCall:
                try {
                    // An empty number leaves the case at once and places no call.
                    if (number.isEmpty()) break;
                    // Without CALL_PHONE already granted the tap does nothing, because no
                    // permission request is made here. An exception while starting the call shows
                    // a toast instead.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number))));
                    }
                } catch (Exception ignored) {
                    Toast.makeText(activity, "Call fail...", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.im_silent:
                // The flag flips first so the image and the list edit both follow the new state:
                // turning off removes the first loosely matching entry, and turning on appends the
                // raw number.
                flagBlock = !flagBlock;
                setImageBlockSms();
                if (!flagBlock) {
                    for (int i = 0; i < arrBlock.size(); i++) {
                        if (PhoneNumberUtils.compare(arrBlock.get(i), number)) {
                            arrBlock.remove(i);
                            break;
                        }
                    }
                } else {
                    arrBlock.add(number);
                }
                // The whole list is saved on every toggle, replacing the stored one.
                shareController.putArrSmsBlock(arrBlock);
                break;

            case R.id.llTabContactBack:
                activity.onBackPressed();
                break;
        }
    }

}
