/*
 * Switches the main activity between its screens (home, new message, conversation, contact,
 * settings and a settings sub-page) by sliding the incoming and outgoing layouts and fading their
 * header tabs. The constructor looks up the tab and layout views and colours or images the headers
 * from ThemeController.themeMessage. Each show method runs animView forward and records a state
 * number from 1 to 5 with activity.setStateLayout. onBack takes that same number and plays the
 * matching transition in reverse.
 */
package com.ralvilia.imessengerios9.action;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.theme.ThemeController;

import java.io.File;

public class ActionLayout {
    private Context context;
    private MainActivity activity;
    private RelativeLayout tabHome, tabNewSms, tabContent, tabContact, tabSettingContent;
    private RelativeLayout tabSetting;
    private LinearLayout tabMedia;
    private RelativeLayout layoutHome, layoutNewSms, layoutContent, layoutSetting;
    private LinearLayout layoutContact;
    private TextView tvTitle;
    /**
     * The settings sub-page passed to showLayoutSettingContent. It is null until that method runs,
     * and onBack(5) animates it.
     */
    private View view;

    public ActionLayout(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the context is a MainActivity.
        activity = (MainActivity) context;
        // The activity's content view must already be inflated, or findViewById returns null and
        // the theming calls in initTab throw.
        initTab();
        initLayout();
    }

    private void initTab() {
        tabHome = activity.findViewById(R.id.tabHome);
        tabNewSms = activity.findViewById(R.id.tabNewSms);
        tabContent = activity.findViewById(R.id.tabContent);
        tabContact = activity.findViewById(R.id.tabContact);
        tabSetting = activity.findViewById(R.id.tabSetting);
        tabMedia = activity.findViewById(R.id.tabMedia);
        tabSettingContent = activity.findViewById(R.id.tabSettingContent);
        //view theme
        if (ThemeController.themeMessage.img_bg_header.isEmpty()) {
            // With no header image, each tab gets a solid theme colour; the two settings tabs
            // reuse the home title colour. Color.parseColor throws IllegalArgumentException on a
            // string it cannot parse.
            tabHome.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.homeScreen.titleHome.color_bg_header));
            tabNewSms.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.newMessageScreen.color_bg_header));
            tabContent.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.detailScreen.titleDetailScreen.color_bg_header));
            tabContact.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.userScreen.color_bg_header));
            tabSetting.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.homeScreen.titleHome.color_bg_header));
            tabSettingContent.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.homeScreen.titleHome.color_bg_header));
        } else {
            ((ImageView) activity.findViewById(R.id.im_bg_tab)).setImageURI(Uri.fromFile(new File(ThemeController.PATH + ThemeController.themeMessage.img_bg_header)));
            ((ImageView) activity.findViewById(R.id.im_background_tab_new)).setImageURI(Uri.fromFile(new File(ThemeController.PATH + ThemeController.themeMessage.img_bg_header)));
            // The header image loaded from ThemeController.PATH into the two image views above
            // only shows through if the tabs are transparent.
            tabHome.setBackgroundColor(Color.TRANSPARENT);
            tabNewSms.setBackgroundColor(Color.TRANSPARENT);
            tabContent.setBackgroundColor(Color.TRANSPARENT);
            tabContact.setBackgroundColor(Color.TRANSPARENT);
            tabSetting.setBackgroundColor(Color.TRANSPARENT);
            tabSettingContent.setBackgroundColor(Color.TRANSPARENT);
        }

        tvTitle = activity.findViewById(R.id.tvTabSettingTitleContent);
        // The sub-page title reuses the home title colour, so it follows the theme even when the
        // header is an image.
        tvTitle.setTextColor(Color.parseColor(ThemeController.themeMessage.homeScreen.titleHome.color_tv_title));
    }

    private void initLayout() {
        layoutHome = activity.findViewById(R.id.layoutHome);
        layoutNewSms = activity.findViewById(R.id.layoutNewSms);
        layoutContent = activity.findViewById(R.id.layoutContent);
        layoutContact = activity.findViewById(R.id.layoutContact);
        layoutSetting = activity.findViewById(R.id.layoutSetting);
    }

    /**
     * The new-message screen slides up over home. With downHasMedia false, the media bar fades in
     * with it. State 1.
     */
    void showLayoutNewSms() {
        animView(layoutNewSms, layoutHome, R.anim.up_bottom_to_top, R.anim.down_bottom_to_top,
                tabNewSms, tabHome, tabMedia, true, false);
        this.activity.setStateLayout(1);
    }

    /**
     * The conversation slides in from the right over home and brings the media bar with it. State
     * 2.
     */
    void showLayoutContent() {
        animView(layoutContent, layoutHome, R.anim.up_right_to_left, R.anim.down_right_to_left,
                tabContent, tabHome, tabMedia, true, false);
        this.activity.setStateLayout(2);
    }

    /**
     * The contact screen covers the conversation. downHasMedia is true, so the media bar leaves
     * with the conversation. State 3.
     */
    void showLayoutContact() {
        animView(layoutContact, layoutContent, R.anim.up_right_to_left, R.anim.down_right_to_left,
                tabContact, tabContent, tabMedia, true, true);
        this.activity.setStateLayout(3);
    }

    /**
     * Settings passes a null media bar, so the bar's visibility is left as it is. State 4.
     */
    void showLayoutSetting() {
        animView(layoutSetting, layoutHome, R.anim.up_top_to_bottom_setting, R.anim.down_top_to_bottom_setting,
                tabSetting, tabHome, null, true, false);
        this.activity.setStateLayout(4);
    }

    /**
     * The given view becomes the incoming screen and is kept for onBack(5), so it must not be
     * null. State 5.
     */
    public void showLayoutSettingContent(View view, String title) {
        tvTitle.setText(title);
        this.view = view;
        animView(view, layoutSetting, R.anim.up_right_to_left, R.anim.down_right_to_left,
                tabSettingContent, tabSetting, null, true, false);
        this.activity.setStateLayout(5);
    }

    /**
     * isIn true shows viewUp and tabUp and hides viewDown and tabDown; false does the reverse.
     * downHasMedia says which screen has the media bar: true viewDown, false viewUp; the bar is
     * shown with that screen and hidden with the other, so a matching pair of calls restores it.
     */
    private void animView(View viewUp, View viewDown, int animUp, int animDown, View tabUp, View tabDown, View tabMedia, boolean isIn, boolean downHasMedia) {
        // Worked case, showLayoutContact then onBack(3). The forward call has isIn true and
        // downHasMedia true, so the media bar fades out and goes GONE. The back call has isIn
        // false and downHasMedia true, so the bar fades in and becomes VISIBLE again.
        viewUp.startAnimation(AnimationUtils.loadAnimation(context, animUp));
        viewDown.startAnimation(AnimationUtils.loadAnimation(context, animDown));
        if (isIn) {
            tabUp.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
            tabDown.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
            if (tabMedia != null) {
                if (!downHasMedia) {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
                    tabMedia.setVisibility(View.VISIBLE);
                } else {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
                    tabMedia.setVisibility(View.GONE);
                }
            }
            tabUp.setVisibility(View.VISIBLE);
            tabDown.setVisibility(View.GONE);
            viewUp.setVisibility(View.VISIBLE);
            viewDown.setVisibility(View.GONE);
        } else {
            // In reverse the media bar follows viewDown: shown when it belongs to the screen
            // coming back, hidden otherwise.
            if (tabMedia != null) {
                if (downHasMedia) {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
                    tabMedia.setVisibility(View.VISIBLE);
                } else {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
                    tabMedia.setVisibility(View.GONE);
                }
            }
            tabDown.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
            tabUp.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
            tabUp.setVisibility(View.GONE);
            tabDown.setVisibility(View.VISIBLE);
            viewUp.setVisibility(View.GONE);
            viewDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * key is the state number set by the matching show method. Keys outside 1 to 5 do nothing, and
     * this method does not change the activity's state number itself.
     */
    public void onBack(int key) {
        switch (key) {
            case 1:
                animView(layoutNewSms, layoutHome, R.anim.up_top_to_bottom, R.anim.down_top_to_bottom, tabNewSms, tabHome, tabMedia, false, false);

                break;
            case 2:
                animView(layoutContent, layoutHome, R.anim.up_left_to_right, R.anim.down_left_to_right, tabContent, tabHome, tabMedia, false, false);

                break;
            case 3:
                animView(layoutContact, layoutContent, R.anim.up_left_to_right, R.anim.down_left_to_right, tabContact, tabContent, tabMedia, false, true);

                break;
            case 4:
                animView(layoutSetting, layoutHome, R.anim.up_bottom_to_top_setting, R.anim.down_bottom_to_top_setting, tabSetting, tabHome, null, false, false);

                break;
            case 5:
                // Needs showLayoutSettingContent to have run first, since view is set only there.
                animView(view, layoutSetting, R.anim.up_left_to_right, R.anim.down_left_to_right, tabSettingContent, tabSetting, null, false, false);

                break;
            default:
                break;
        }

    }

}
