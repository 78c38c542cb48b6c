/*
 * Drives the home screen's conversation list: it styles the header, search box, swipe menu and
 * bottom bar from ThemeController values, shows the threads of a Realm query through
 * AdapterThreadMessage, and runs edit and delete mode. The Realm change listener builds the
 * adapter the first time it fires and refreshes it after that. In edit mode the bottom bar rlDel
 * is visible and row taps flip each thread's isDel flag through realmController. The bottom delete
 * button and the swipe menu both store a target in posDelMessage and open one shared confirmation
 * dialog, whose callback collects thread ids and starts DelMessage. onDestroy detaches the
 * listener that setListener registers.
 */
package com.ralvilia.imessengerios9.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.adapter.AdapterThreadMessage;
import com.ralvilia.imessengerios9.asynctask.DelMessage;
import com.ralvilia.imessengerios9.custom.dialog.DialogDelMessage;
import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.theme.ThemeController;
import com.ralvilia.imessengerios9.until.NinePatchBitmapFactory;
import com.ralvilia.imessengerios9.until.OtherUntil;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

class HomeController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ActionManager actionManager;
    private MainActivity activity;
    private RelativeLayout rlDel;
    private TextView tvEdit, tvDel;
    private EditText edtSearch;
    /**
     * Marker value for posDelMessage: it means the bottom-bar delete button was pressed, not the
     * swipe menu of a single row.
     */
    private final int PICK_MULTI_MESSAGE = -1;
    private SwipeMenuListView lvMessage;
    private AdapterThreadMessage adapterThreadMessage;
    /**
     * Written just before the dialog is shown, either as a swipe-menu row position or as
     * PICK_MULTI_MESSAGE, and read back by the dialog callback to decide what to delete.
     */
    private int posDelMessage;
    private DialogDelMessage dialogDelMessage;
    /**
     * Kept so that onDestroy can remove the same listener, and read by every loop that checks or
     * resets isDel flags.
     */
    private RealmResults<ItemThreadMessage> realmResults;
    private RealmChangeListener<RealmResults<ItemThreadMessage>> listener;

    /**
     * The context is cast to MainActivity, so any other Context throws ClassCastException.
     * initView runs first because the listener and dialog callbacks use lvMessage, rlDel, tvEdit
     * and tvDel, which it assigns.
     */
    HomeController(Context context, ActionManager actionManager) {
        activity = (MainActivity) context;
        this.actionManager = actionManager;
        initView();
        setListener();
        initDialog();
    }

    private void setListener() {
        listener = new RealmChangeListener<RealmResults<ItemThreadMessage>>() {
            @Override
            public void onChange(RealmResults<ItemThreadMessage> element) {
                // On the first change the adapter is built from the query results. setSelection(1)
                // scrolls to the first thread row, which leaves the search header at position 0
                // just above it.
                if (adapterThreadMessage == null) {
                    adapterThreadMessage = new AdapterThreadMessage(element, activity);
                    lvMessage.setAdapter(adapterThreadMessage);
                    lvMessage.setSelection(1);
                } else {
                    // Later changes keep the same adapter and only ask it to refresh.
                    adapterThreadMessage.changeData();
                }
            }
        };

        realmResults = activity.realmController.getAllThreadMessage();
        // Registered here and removed only in onDestroy, so the owner must call onDestroy to stop
        // updates.
        realmResults.addChangeListener(listener);
    }

    private void initView() {
        View viewLine = activity.findViewById(R.id.view_line_home);
        // Every colour on this screen is a theme string parsed by Color.parseColor, which throws
        // IllegalArgumentException if a string cannot be parsed.
        viewLine.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.homeScreen.titleHome.color_line));

        ImageView imNewSms = activity.findViewById(R.id.imTabNewSms);
        imNewSms.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.homeScreen.titleHome.img_new_messger));
        imNewSms.setOnClickListener(this);

        ImageView imSetting = activity.findViewById(R.id.imTabSetting);
        imSetting.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.homeScreen.titleHome.img_setting));
        imSetting.setOnClickListener(this);

        lvMessage = activity.findViewById(R.id.lvFragmentHome);

        // Added as a list header, so it takes adapter position 0 and thread rows start at position
        // 1.
        View viewHeader = LayoutInflater.from(activity).inflate(R.layout.header_view, null);
        lvMessage.addHeaderView(viewHeader);

        lvMessage.setDividerHeight(0);
        lvMessage.setOnItemClickListener(this);

        // Builds one Delete item for each swiped row, so the click listener below only ever
        // receives index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem openItem = new SwipeMenuItem(
                        activity.getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor(ThemeController.themeMessage.homeScreen.itemThreadMessage.color_bg_del)));
                // set item width
                openItem.setWidth((int) activity.getResources().getDimension(R.dimen.height_tab));
                // set item title
                openItem.setTitle("Delete");
                // set item title fontsize
                openItem.setTitleSize(13);
                // set item title font color
                openItem.setTitleColor(Color.parseColor(ThemeController.themeMessage.homeScreen.itemThreadMessage.color_text_del));
                // add to menu
                menu.addMenuItem(openItem);
            }
        };

        lvMessage.setMenuCreator(creator);

        lvMessage.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Nothing is deleted here: the row position is stored and the dialog callback does
                // the work once the user confirms.
                switch (index) {
                    case 0:
                        posDelMessage = position;
                        dialogDelMessage.show();
                        break;
                }
                return false;
            }
        });

        LinearLayout llSearch = activity.findViewById(R.id.ll_search);
        llSearch.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.homeScreen.searchHome.color_bg_search));

        edtSearch = viewHeader.findViewById(R.id.edtFragmentHomeSearch);
        edtSearch.setTypeface(ThemeController.typeNormal);
        edtSearch.setHintTextColor(Color.parseColor(ThemeController.themeMessage.homeScreen.searchHome.color_text_hint));
        edtSearch.setTextColor(Color.parseColor(ThemeController.themeMessage.homeScreen.searchHome.color_text_input));

        // An empty image name gives a rounded rectangle in the search-box colour. Otherwise the
        // named file under ThemeController.PATH is decoded and wrapped as a nine-patch.
        if (ThemeController.themeMessage.homeScreen.searchHome.img_bg_search_box.isEmpty()) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor(ThemeController.themeMessage.homeScreen.searchHome.color_bg_search_box));

            gd.setCornerRadius(activity.getResources().getDimension(R.dimen.radius_search));
            gd.setShape(GradientDrawable.RECTANGLE);
            edtSearch.setBackground(gd);
        } else {
            try {
                InputStream is = new FileInputStream(ThemeController.PATH + ThemeController.themeMessage.homeScreen.searchHome.img_bg_search_box);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                NinePatchDrawable drawable = NinePatchBitmapFactory.createNinePatchDrawable(activity.getResources(), bitmap);
                is.close();
                edtSearch.setBackground(drawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String charText = s.toString();

                // Runs on every keystroke. The text is lowercased with the device locale before
                // filtering, so "ABC" and "abc" filter the same way.
                adapterThreadMessage.filterMessage(charText.toLowerCase(Locale.getDefault()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While typing, the text aligns to the start. When focus leaves, it goes back to
                // the centre.
                if (hasFocus) {
                    edtSearch.setGravity(android.view.Gravity.START);
                } else {
                    edtSearch.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                }
            }
        });

        tvEdit = activity.findViewById(R.id.tvTabEdit);
        tvEdit.setTypeface(ThemeController.typeNormal);
        tvEdit.setTextColor(Color.parseColor(ThemeController.themeMessage.homeScreen.titleHome.color_tv_edit_cancel));
        tvEdit.setOnClickListener(this);

        TextView tvTitle = activity.findViewById(R.id.tvTabTitle);
        tvTitle.setTypeface(ThemeController.typeBold);
        tvTitle.setTextColor(Color.parseColor(ThemeController.themeMessage.homeScreen.titleHome.color_tv_title));

        // The bottom bar is shown only in edit mode. Its visibility is what onItemClick and
        // delMessageComplete test to know whether edit mode is on.
        rlDel = activity.findViewById(R.id.rlHomeCancel);
        rlDel.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.homeScreen.bottomBar.color_bottom_bar));

        tvDel = activity.findViewById(R.id.tvHomeDel);
        tvDel.setTypeface(ThemeController.typeNormal);
        tvDel.setTextColor(Color.parseColor(ThemeController.themeMessage.homeScreen.bottomBar.color_text));
        tvDel.setOnClickListener(this);

        TextView tvAll = activity.findViewById(R.id.tvHomeAll);
        tvAll.setTypeface(ThemeController.typeNormal);
        tvAll.setTextColor(Color.parseColor(ThemeController.themeMessage.homeScreen.bottomBar.color_text));
        tvAll.setOnClickListener(this);
    }


    /**
     * The callback gets cancel=true when the user backs out. Both branches first leave edit mode
     * through delMessageComplete and finally clear the adapter's delete flag.
     */
    private void initDialog() {
        dialogDelMessage = new DialogDelMessage(activity, R.style.Theme_Dialog,
                activity.getResources().getString(R.string.confirm_delete),
                activity.getResources().getString(R.string.confirm_delete_content), new DialogDelMessage.ClickDialog() {
            @Override
            public void dialogClick(boolean cancel) {
                if (cancel) {
                    delMessageComplete();
                    // Backing out also clears the mark on every thread, so the next edit session
                    // starts with nothing selected.
                    for (int i = 0; i < realmResults.size(); i++) {
                        if (realmResults.get(i).isDel()) {
                            activity.realmController.changeIsDel(realmResults.get(i).getThreadId(), false);
                        }
                    }
                    adapterThreadMessage.setFlagDel(false);
                } else {
                    delMessageComplete();
                    ArrayList<Long> arrThreadId = new ArrayList<>();
                    // -1 means delete every thread marked for deletion
                    if (posDelMessage != PICK_MULTI_MESSAGE) {
                        // A single-row delete looks the thread up with the stored swipe position
                        // as it is.
                        arrThreadId.add(adapterThreadMessage.getItem(posDelMessage).getThreadId());
                    } else {
                        // Walks from the last result to the first and gathers each marked thread.
                        // For example, with marks on rows 0 and 2 of three, the list is [id of row
                        // 2, id of row 0].
                        for (int i = realmResults.size() - 1; i >= 0; i--) {
                            if (realmResults.get(i).isDel()) {
                                arrThreadId.add(realmResults.get(i).getThreadId());
                            }
                        }
                    }

                    // The delete task starts, and the dialog is cancelled, only when
                    // checkDefaultApp returns true. Otherwise no thread is deleted, but edit mode
                    // is still left.
                    if (OtherUntil.checkDefaultApp(activity)) {
                        DelMessage delMessage = new DelMessage(activity, arrThreadId);
                        delMessage.execute();
                        dialogDelMessage.cancel();
                    }
                    adapterThreadMessage.setFlagDel(false);
                }
            }
        });
    }

    /**
     * Puts the label back to Edit. It fades the bar out only when it is visible, so a hidden bar
     * is not animated again.
     */
    private void delMessageComplete() {
        tvEdit.setText("Edit");

        if (rlDel.getVisibility() == View.VISIBLE) {
            rlDel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fade_out));
            rlDel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvHomeDel:
                // The delete button means "all marked threads", so the marker value replaces any
                // row position left over from a swipe.
                posDelMessage = PICK_MULTI_MESSAGE;
                dialogDelMessage.show();
                break;
            case R.id.tvHomeAll:
                // Marks every thread that is not yet marked, writing each one through
                // realmController. Then the delete button is shown, even when the list is empty.
                for (int i = 0; i < realmResults.size(); i++) {
                    if (!realmResults.get(i).isDel()) {
                        activity.realmController.changeIsDel(realmResults.get(i).getThreadId(), true);
                    }
                }
                tvDel.setVisibility(View.VISIBLE);
                break;
            case R.id.imTabSetting:
                actionManager.inLayout(ActionManager.SETTING_LAYOUT);
                break;
            case R.id.imTabNewSms:
                actionManager.inLayout(ActionManager.NEW_LAYOUT);
                break;
            case R.id.tvTabEdit:
                // The Edit label toggles edit mode. Entering it shows the bar but hides the delete
                // button until a thread is marked.
                if (!adapterThreadMessage.isFlagDel()) {
                    adapterThreadMessage.setFlagDel(true);
                    tvEdit.setText("Cancel");

                    rlDel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fade_in));
                    rlDel.setVisibility(View.VISIBLE);
                    tvDel.setVisibility(View.GONE);
                } else {
                    // Leaving edit mode this way drops every mark, the same as backing out of the
                    // dialog.
                    adapterThreadMessage.setFlagDel(false);
                    tvEdit.setText("Edit");
                    rlDel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fade_out));
                    rlDel.setVisibility(View.GONE);

                    for (int i = 0; i < realmResults.size(); i++) {
                        if (realmResults.get(i).isDel()) {
                            activity.realmController.changeIsDel(realmResults.get(i).getThreadId(), false);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the search header is position 0 and opens nothing; thread positions are shifted by one
        if (position < 1) return;
        ItemThreadMessage itemThreadMessage = adapterThreadMessage.getItem(position - 1);

        // In edit mode a tap toggles that thread's mark. The scan then shows the delete button if
        // any thread is still marked and hides it if none is.
        if (rlDel.getVisibility() == View.VISIBLE) {
            activity.realmController.changeIsDel(itemThreadMessage.getThreadId(), !itemThreadMessage.isDel());
            boolean flagGoneTvDel = true;
            for (int i = 0; i < realmResults.size(); i++) {
                if (realmResults.get(i).isDel()) {
                    tvDel.setVisibility(View.VISIBLE);
                    flagGoneTvDel = false;
                    break;
                }
            }

            if (flagGoneTvDel) {
                tvDel.setVisibility(View.GONE);
            }
        } else {
            // The thread id is stored before inLayout(CONTENT_LAYOUT) is called, so it is already set
            // when that layout is entered.
            actionManager.setThreadId(itemThreadMessage.getThreadId());
            actionManager.inLayout(ActionManager.CONTENT_LAYOUT);
        }
    }

    /**
     * Stops change callbacks into this controller. Call it when the screen goes away, because
     * setListener registered the listener.
     */
    void onDestroy() {
        realmResults.removeChangeListener(listener);
    }
}
