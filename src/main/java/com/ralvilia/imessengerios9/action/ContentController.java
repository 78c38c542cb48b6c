/*
 * Drives the conversation screen for one thread. It themes the header and a copy/delete popup,
 * then shows the thread's messages from a live Realm query in a ListView. A Realm change listener
 * builds the adapter on its first call and refreshes it after that. A draft is stored as a message
 * of type 3: onDestroy saves non-empty input that way, and the listener puts it back into the
 * input and deletes it. Touches on an overlay record where the popup should go on the next long
 * press, and horizontal drags pass a slide offset to the adapter.
 */
package com.ralvilia.imessengerios9.action;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.adapter.AdapterMessage;
import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.theme.ThemeController;
import com.ralvilia.imessengerios9.until.GetSMSInPhone;
import com.ralvilia.imessengerios9.until.OtherUntil;
import com.ralvilia.imessengerios9.until.UntilTextEdittex;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import static com.ralvilia.imessengerios9.theme.ThemeController.PATH;

/**
 * Gets the sender's number, name, photo URI and thread id, plus the ActionManager whose input text
 * it reads and writes and through which it switches layouts.
 */
class ContentController implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {
    private LinearLayout llCopy;
    private String uriPhoto, name;
    private String number;
    private ListView lvContent;
    private long threadId;
    private MainActivity activity;
    private ActionManager actionManager;
    private AdapterMessage adapterMessage;
    /**
     * Raw X where the current drag began, recorded on ACTION_DOWN and used to measure each move.
     */
    private int posX;
    /**
     * Last touch point on the overlay, relative to that view; the next long press places the popup
     * from it.
     */
    private int xLayoutCopy, yLayoutCopy;
    /**
     * Body of the message last long-pressed, used by Copy.
     */
    private String textCopy;
    /**
     * Id of the message last long-pressed, used by Delete.
     */
    private long idDel;
    /**
     * Set when a change removed a draft, so an empty result in that same change does not close the
     * thread; cleared after each change once the adapter exists.
     */
    private boolean draftDeleted;
    /**
     * Kept so onDestroy can unregister the same listener instance.
     */
    private RealmChangeListener<RealmResults<ItemMessage>> listener;
    /**
     * Held in a field so the live results stay reachable while the listener is attached to them.
     */
    private RealmResults<ItemMessage> arrMessage;


    /**
     * initView runs before initListView because the listener reaches views and the adapter that
     * initListView sets up.
     */
    ContentController(Activity context, ActionManager actionManager, String number, String uriPhoto, String name, long threadId) {
        activity = (MainActivity) context;
        this.actionManager = actionManager;
        this.name = name;
        this.number = number;
        this.uriPhoto = uriPhoto;
        this.threadId = threadId;
        initView();
        initListView();
    }

    private void initView() {
        View viewLine = activity.findViewById(R.id.view_line_content);
        viewLine.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.detailScreen.titleDetailScreen.color_line));
        SelectableRoundedImageView imageView = activity.findViewById(R.id.imTabContent);
        if (uriPhoto.isEmpty()) {
            imageView.setImageURI(Uri.parse(PATH + ThemeController.themeMessage.detailScreen.titleDetailScreen.img_no_contact));
        } else {
            Glide.with(activity).load(Uri.parse(uriPhoto)).into(imageView);
        }

        TextView tvName = activity.findViewById(R.id.tvTabContent);
        tvName.setTextColor(Color.parseColor(ThemeController.themeMessage.detailScreen.titleDetailScreen.color_tv_name_user));
        tvName.setTypeface(ThemeController.typeBold);
        if (name.isEmpty()) {
            tvName.setText(number);
        } else {
            tvName.setText(name);
        }

        ImageView imInfo = activity.findViewById(R.id.imTabContentInfo);
        imInfo.setImageURI(Uri.parse(PATH + ThemeController.themeMessage.detailScreen.titleDetailScreen.img_info));
        imInfo.setOnClickListener(this);

        View viewTouch = activity.findViewById(R.id.viewTouchContent);
        viewTouch.setOnTouchListener(this);

        View viewGone = activity.findViewById(R.id.viewGoneLayoutCopyContent);
        viewGone.setOnTouchListener(this);

        llCopy = activity.findViewById(R.id.llCopyDelContent);
        TextView tvCopy = activity.findViewById(R.id.tvCopyContent);
        tvCopy.setOnClickListener(this);
        TextView tvDel = activity.findViewById(R.id.tvDelContent);
        tvDel.setOnClickListener(this);
        tvCopy.setTypeface(ThemeController.typeNormal);
        tvDel.setTypeface(ThemeController.typeNormal);
        tvCopy.setTextColor(Color.parseColor(ThemeController.themeMessage.detailScreen.contentMesseer.color_text_box));
        tvDel.setTextColor(Color.parseColor(ThemeController.themeMessage.detailScreen.contentMesseer.color_text_box));

        // The background must be a StateListDrawable; the theme color is added over it with ADD
        // mode.
        StateListDrawable stateListDrawable = (StateListDrawable) tvCopy.getBackground();
        stateListDrawable.setColorFilter(Color.parseColor(ThemeController.themeMessage.detailScreen.contentMesseer.color_box_copy_del), PorterDuff.Mode.ADD);
        tvCopy.setBackground(stateListDrawable);

        StateListDrawable stateListDrawableDel = (StateListDrawable) tvDel.getBackground();
        stateListDrawableDel.setColorFilter(Color.parseColor(ThemeController.themeMessage.detailScreen.contentMesseer.color_box_copy_del), PorterDuff.Mode.ADD);
        tvDel.setBackground(stateListDrawableDel);
        View view = activity.findViewById(R.id.viewLineCopyDel);
        view.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.detailScreen.contentMesseer.color_line_center));

        ImageView imBack = activity.findViewById(R.id.im_back);
        imBack.setImageURI(Uri.parse(PATH + ThemeController.themeMessage.detailScreen.titleDetailScreen.img_back));
        TextView tvBack = activity.findViewById(R.id.tv_back);
        tvBack.setTypeface(ThemeController.typeNormal);
        tvBack.setTextColor(Color.parseColor(ThemeController.themeMessage.detailScreen.titleDetailScreen.color_tv_back));

        LinearLayout llBack = activity.findViewById(R.id.llTabContentBack);
        llBack.setOnClickListener(this);
    }

    /**
     * No adapter is set here: the list stays without one until the listener first runs, which is
     * why onTouch checks adapterMessage for null.
     */
    private void initListView() {
        lvContent = activity.findViewById(R.id.lvContent);
        lvContent.setDividerHeight(0);
        lvContent.setOnItemLongClickListener(this);
        listener = new RealmChangeListener<RealmResults<ItemMessage>>() {
            @Override
            public void onChange(RealmResults<ItemMessage> element) {
                // type 3 marks an unsent draft: restore it into the input and drop it from the list
                for (int i = element.size() - 1; i >= 0; i--) {
                    // Loops from the end so that, if deleting a draft shrinks the live results,
                    // the entries not yet visited keep their indexes.
                    if (element.get(i).getType() == 3) {
                        actionManager.setText(element.get(i).getBody());
                        activity.realmController.delContentMessage(element.get(i).getId());
                        // Tells the empty-thread check below that this change came from removing
                        // the draft, not from losing the last message.
                        draftDeleted = true;
                    }
                }

                if (adapterMessage == null) {
                    // On the first call the adapter wraps the live results, and the list jumps to
                    // the last message: with 10 messages, index 9 is selected.
                    adapterMessage = new AdapterMessage(activity, android.R.layout.simple_list_item_1, element);
                    lvContent.setAdapter(adapterMessage);
                    lvContent.setSelection(arrMessage.size() - 1);
                } else {
                    adapterMessage.notifyDataSetChanged();
                    // An empty thread after a change means its last message was deleted, so the
                    // thread record is removed and the screen closed, unless only the draft went.
                    if(element.size()<=0 && !draftDeleted){
                        activity.realmController.removeThreadMessage(threadId);
                        activity.onBackPressed();
                    }else{
                        lvContent.setSelection(arrMessage.size() - 1);
                    }
                    // Cleared so the next change is judged on its own.
                    draftDeleted = false;
                }
            }
        };
        // The query and its listener are set up only after the views exist, because the listener
        // restores text into the input and fills lvContent.
        arrMessage = activity.realmController.getAllMessageWithThreadId(threadId);
        arrMessage.addChangeListener(listener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imTabContentInfo:
                // Switches to the info layout and hides the soft keyboard.
                actionManager.inLayout(ActionManager.INFO_LAYOUT);
                UntilTextEdittex.hideKey(activity, llCopy);
                break;

            case R.id.tvCopyContent:
                // Copies the body captured by the last long press, then hides the popup.
                ClipData clip = ClipData.newPlainText("copied", textCopy);
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);
                llCopy.setVisibility(View.GONE);
                break;

            case R.id.tvDelContent:
                llCopy.setVisibility(View.GONE);
                // The message is deleted from the phone's SMS store only when checkDefaultApp
                // returns true; otherwise the tap just closes the popup.
                if (OtherUntil.checkDefaultApp(activity)) {
                    GetSMSInPhone.delContentMessage(activity, idDel);
                }
                break;

            case R.id.llTabContentBack:
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on viewTouchContent are consumed; touches on the overlay return false so
        // they are not consumed there.
        boolean consume = false;
        switch (v.getId()) {
            case R.id.viewTouchContent:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posX = (int) event.getRawX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The offset is half the leftward drag: starting at raw X 400 and moving
                        // to 300 gives 50. Rightward drags give zero or less and are ignored, and
                        // values above the text_date_move dimension are dropped rather than
                        // clamped.
                        int move = (int) ((posX - event.getRawX()) / 2);
                        // adapterMessage is null until the first Realm change arrives.
                        if (adapterMessage != null && move <= activity.getResources().getDimension(R.dimen.text_date_move) && move > 0) {
                            adapterMessage.setChangeLayout(move);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (adapterMessage != null) {
                            // Releasing the finger resets the slide to 0.
                            adapterMessage.setChangeLayout(0);
                        }
                        break;
                }
                consume = true;
                break;

            case R.id.viewGoneLayoutCopyContent:
                // A tap while the popup is showing only hides it; otherwise the touch point is
                // kept for placing the popup on the next long press.
                if (llCopy.getVisibility() == View.VISIBLE) {
                    llCopy.setVisibility(View.GONE);
                } else {
                    xLayoutCopy = (int) event.getX();
                    yLayoutCopy = (int) event.getY();
                }
                break;
        }
        return consume;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The popup's layout params must be RelativeLayout.LayoutParams, since its position is set
        // through margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llCopy.getLayoutParams();

        // Places the popup one width left of and one height above the last touch point, then
        // clamps it: the left edge to at least 0, the left margin so that twice the popup width
        // still fits on screen, and the top to at least 0. With touch x 100 and width 150, posX is
        // -50 and becomes 0.
        int posX = (int) (xLayoutCopy - activity.getResources().getDimension(R.dimen.width_layout_copy));
        int posY = (int) (yLayoutCopy - activity.getResources().getDimension(R.dimen.height_layout_copy));

        if (posX < 0) {
            posX = 0;
        } else if (posX > activity.getResources().getDisplayMetrics().widthPixels - activity.getResources().getDimension(R.dimen.width_layout_copy) * 2) {
            posX = (int) (activity.getResources().getDisplayMetrics().widthPixels - activity.getResources().getDimension(R.dimen.width_layout_copy) * 2);
        }
        if (posY < 0) {
            posY = 0;
        }
        layoutParams.setMargins(posX, posY, 0, 0);
        llCopy.setLayoutParams(layoutParams);
        llCopy.setVisibility(View.VISIBLE);

        // Reads the message at the pressed row; textCopy and idDel keep their old values if it is
        // null.
        ItemMessage itemMessage = adapterMessage.getItem(position);
        if (itemMessage != null) {
            textCopy = itemMessage.getBody();
            idDel = itemMessage.getId();
        }
        // Returning true consumes the long press.
        return true;
    }

    /**
     * Saves any non-empty input as a type 3 draft with the current time in milliseconds as its id,
     * which the listener restores and deletes the next time this thread opens. It then detaches
     * the listener.
     */
    void onDestroy() {
        if (!actionManager.getText().isEmpty()) {
            ItemMessage itemMessage = new ItemMessage();
            itemMessage.setType(3);
            itemMessage.setBody(actionManager.getText());
            itemMessage.setThreadId(threadId);
            itemMessage.setId(System.currentTimeMillis());
            activity.realmController.putMessage(itemMessage);
        }

        // Detaching stops this controller's adapter and list from reacting to later changes in the
        // thread's messages.
        arrMessage.removeChangeListener(listener);
    }
}
