/*
 * Sets up the settings screen: it themes the headers, rows and switches from the current theme and
 * routes every tap through one `onClick`. The sound and vibrate switches flip a stored preference
 * in `ShareController` and then redraw from the stored value. Theme, blur, text size and sound
 * open a sub-layout through `ActionLayout` and construct the matching controller for it. The
 * background row launches an image picker, the lock switch launches `ActivityLock` for a result,
 * and the reset row rewrites stored preferences and recreates the activity.
 */
package com.ralvilia.imessengerios9.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvilia.imessengerios9.ActivityLock;
import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.store.share.ShareController;

class SettingController implements View.OnClickListener {
    private ImageView imSound,imVibrate;
    private ActionLayout actionLayout;
    private RelativeLayout layoutTextSize, layoutBlur;
    /**
     * Sub-page containers passed to `ActionLayout.showLayoutSettingContent` when their row is
     * tapped.
     */
    private LinearLayout layoutSound, layoutTheme;
    private MainActivity activity;
    private ShareController shareController;


    SettingController(Context context, ActionLayout actionLayout) {
        this.actionLayout = actionLayout;
        activity = (MainActivity) context;
        shareController = ShareController.init(context);
        initView();
    }

    private void initView() {


        View viewLine = activity.findViewById(R.id.view_line_setting);
        viewLine.setBackgroundColor(Color.parseColor(com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.homeScreen.titleHome.color_line));
        RelativeLayout rlTheme = activity.findViewById(R.id.rlTheme);
        rlTheme.setOnClickListener(this);
        RelativeLayout rlBackground = activity.findViewById(R.id.rlBackground);
        rlBackground.setOnClickListener(this);
        RelativeLayout rlBlur = activity.findViewById(R.id.rlBlur);
        rlBlur.setOnClickListener(this);
        RelativeLayout rlTextSize = activity.findViewById(R.id.rlTextSize);
        rlTextSize.setOnClickListener(this);
        RelativeLayout rlSound = activity.findViewById(R.id.rlSound);
        rlSound.setOnClickListener(this);
        RelativeLayout rlDefault = activity.findViewById(R.id.rlDefault);
        rlDefault.setOnClickListener(this);
        imSound = activity.findViewById(R.id.imEnableSound);
        imSound.setOnClickListener(this);
        imVibrate = activity.findViewById(R.id.imEnableVibrate);
        imVibrate.setOnClickListener(this);
        // The lock switch is held in a field of the activity, not in this class, so its image is
        // reachable from `MainActivity`.
        activity.imLock = activity.findViewById(R.id.imEnableLock);
        activity.imLock.setOnClickListener(this);
        // Switch images start from the stored values, so the screen matches preferences saved in
        // earlier sessions.
        setStatusImage(imSound,shareController.getEnableSound());
        setStatusImage(imVibrate,shareController.getEnableVibrate());
        setStatusImage(activity.imLock,shareController.isEnablePass()
        );
        layoutTextSize = activity.findViewById(R.id.layoutTextSize);
        layoutSound = activity.findViewById(R.id.layoutSound);
        layoutTheme = activity.findViewById(R.id.layoutTheme);
        layoutBlur = activity.findViewById(R.id.layout_blur);
        ImageView imBack = activity.findViewById(R.id.im_tab_setting_back);
        imBack.setImageURI(Uri.parse(com.ralvilia.imessengerios9.theme.ThemeController.PATH + com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.detailScreen.titleDetailScreen.img_back));
        TextView tvTitle = activity.findViewById(R.id.tvTabSettingTitle);
        tvTitle.setTypeface(com.ralvilia.imessengerios9.theme.ThemeController.typeBold);
        tvTitle.setTextColor(Color.parseColor(com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.homeScreen.titleHome.color_tv_title));
        TextView tvBack = activity.findViewById(R.id.tv_tab_setting_back);
        tvBack.setTypeface(com.ralvilia.imessengerios9.theme.ThemeController.typeNormal);
        tvBack.setTextColor(Color.parseColor(com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.homeScreen.titleHome.color_tv_edit_cancel));
        LinearLayout llBack = activity.findViewById(R.id.llTabSettingBack);
        llBack.setOnClickListener(this);
        LinearLayout llContentBack = activity.findViewById(R.id.llTabSettingBackContent);
        llContentBack.setOnClickListener(this);
        ImageView imBackContent = activity.findViewById(R.id.im_setting_content_back);
        imBackContent.setImageURI(Uri.parse(com.ralvilia.imessengerios9.theme.ThemeController.PATH + com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.detailScreen.titleDetailScreen.img_back));
        TextView tvTitleContent = activity.findViewById(R.id.tvTabSettingTitleContent);
        tvTitleContent.setTypeface(com.ralvilia.imessengerios9.theme.ThemeController.typeBold);
        tvTitleContent.setTextColor(Color.parseColor(com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.homeScreen.titleHome.color_tv_title));
        TextView tvBackContent = activity.findViewById(R.id.tv_setting_content_back);
        tvBackContent.setTypeface(com.ralvilia.imessengerios9.theme.ThemeController.typeNormal);
        tvBackContent.setTextColor(Color.parseColor(com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.homeScreen.titleHome.color_tv_edit_cancel));

        TextView tvFace1 = activity.findViewById(R.id.tv_face_1);
        tvFace1.setTextColor(Color.parseColor(com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.settingScreen.color_tv_face));
        TextView tvFace2 = activity.findViewById(R.id.tv_face_2);
        tvFace2.setTextColor(Color.parseColor(com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.settingScreen.color_tv_face));
        // All these rows share one item colour, so they are styled in a single loop over their
        // ids.
        int[] idText = {R.id.tv_setting_theme, R.id.tv_setting_background, R.id.tv_setting_blur, R.id.tv_setting_text_size, R.id.tv_setting_sound, R.id.tv_setting_vibrate, R.id.tv_setting_reset};
        for (int anIdText : idText) {
            TextView tv = activity.findViewById(anIdText);
            tv.setTextColor(Color.parseColor(com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.settingScreen.color_tv_item));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTheme:
                actionLayout.showLayoutSettingContent(layoutTheme, "Theme");
                // The unqualified name resolves to a `ThemeController` in this package, not the
                // fully qualified theme class used for colours in this file.
                new ThemeController(activity);
                break;
            case R.id.rlBackground:
                try {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 6 identifies the picked image when the result reaches the
                    // activity; failures to start the picker are only printed.
                    activity.startActivityForResult(i, 6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rlBlur:
                actionLayout.showLayoutSettingContent(layoutBlur, "Blur");
                new BlurController(activity);
                break;
            case R.id.rlTextSize:
                actionLayout.showLayoutSettingContent(layoutTextSize, "Text size");
                new TextSizeController(activity);
                break;
            case R.id.rlSound:
                actionLayout.showLayoutSettingContent(layoutSound, "Sound");
                new SoundController(activity);
                break;
            case R.id.imEnableSound:
                // Writes the inverted value first, then reads it back to draw the switch, so the
                // image always reflects what was stored.
                shareController.putEnableSound(!shareController.getEnableSound());
                setStatusImage(imSound, shareController.getEnableSound());
                break;
            case R.id.imEnableVibrate:
                shareController.putEnableVibrate(!shareController.getEnableVibrate());
                setStatusImage(imVibrate, shareController.getEnableVibrate());
                break;
            case R.id.imEnableLock:
                setupPassword();
                break;
            case R.id.rlDefault:
                // Reset writes fixed values for alpha, wallpaper, blur, theme name, sound, vibrate
                // and sound id. `recreate` rebuilds the activity so the restored theme is applied;
                // the password setting is not touched.
                shareController.putAlpha(1f);
                shareController.putUriWallpaper("");
                shareController.putBlur(1);
                shareController.putNameTheme("theme_default");
                shareController.putEnableSound(true);
                shareController.putEnableVibrate(true);
                shareController.putIdSound(0);
                activity.recreate();
                break;
            // Both back buttons, on the main settings page and on a sub-page, fall through to the
            // activity's back handling.
            case R.id.llTabSettingBack:
            case R.id.llTabSettingBackContent:
                activity.onBackPressed();
                break;
        }
    }
    /**
     * Picks the on or off switch drawable for the given state.
     */
    private void setStatusImage(ImageView im,boolean flag){
        if (flag){
            im.setImageResource(R.drawable.switch_on);
        }else {
            im.setImageResource(R.drawable.switch_off);
        }
    }
    /**
     * `key_login` is false when no password is enabled and true when one is. The result returns
     * under `MainActivity.RESULT_PASSWORD`.
     */
    private void setupPassword() {
        Intent intentRegister = new Intent(activity, ActivityLock.class);
        // neu da ton tai key thi gui ban tin dang nhap.
        if (!shareController.isEnablePass()) {
            intentRegister.putExtra("key_login", false);
        } else {
            intentRegister.putExtra("key_login", true);
        }
        activity.startActivityForResult(intentRegister, MainActivity.RESULT_PASSWORD);
    }

}
