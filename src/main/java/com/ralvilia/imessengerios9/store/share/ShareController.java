package com.ralvilia.imessengerios9.store.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's settings and flags, kept in SharedPreferences.
 */
public class ShareController {
    private static final String FLAG_SYNC_MESSAGE = "flag_sync_message";
    private static final String FLAG_ACTIVITY_RUN = "flag_activity_run";
    private static final String ENABLE_PASS = "enable_pass";
    private static final String PASSWORD = "password";
    private static final String URI_WALLPAPER = "uri_wallpaper";
    private static final String BLUR = "blur";
    private static final String ALPHA = "alpha";
    private static final String ARR_SMS_BLOCK = "arr_sms_block";
    private static final String ENABLE_SOUND = "enable_sound";
    private static final String ENABLE_VIBRATE = "enable_vibrate";
    private static final String NAME_THEME = "name_theme";
    private static final String ID_SOUND = "id_sound";
    private static final String TEXT_SIZE = "text_size";
    private SharedPreferences sharedPreferences;

    private ShareController(Context context) {
        sharedPreferences = context.getSharedPreferences("imessenger", Context.MODE_PRIVATE);
    }

    public static ShareController init(Context context) {
        return new ShareController(context);
    }

    /**
     * True until the first import of the phone's messages is done.
     */
    public boolean getFlagSyncMessage() {
        return sharedPreferences.getBoolean(FLAG_SYNC_MESSAGE, true);
    }

    public void putFlagSyncMessage(boolean flag) {
        sharedPreferences.edit().putBoolean(FLAG_SYNC_MESSAGE, flag).apply();
    }

    /**
     * True while MainActivity is open, so incoming messages post no notification.
     */
    public boolean getFlagActivityRun() {
        return sharedPreferences.getBoolean(FLAG_ACTIVITY_RUN, false);
    }

    public void putFlagActivityRun(boolean flag) {
        sharedPreferences.edit().putBoolean(FLAG_ACTIVITY_RUN, flag).apply();
    }

    public boolean isEnablePass() {
        return sharedPreferences.getBoolean(ENABLE_PASS, false);
    }

    public void putEnablePass(boolean enable) {
        sharedPreferences.edit().putBoolean(ENABLE_PASS, enable).apply();
    }

    public String getPassword() {
        return sharedPreferences.getString(PASSWORD, "");
    }

    public void putPassword(String password) {
        sharedPreferences.edit().putString(PASSWORD, password).apply();
    }

    public String getUriWallpaper() {
        return sharedPreferences.getString(URI_WALLPAPER, "");
    }

    public void putUriWallpaper(String uri) {
        sharedPreferences.edit().putString(URI_WALLPAPER, uri).apply();
    }

    /**
     * Blur level of the wallpaper, 1 to 25.
     */
    public int getBlur() {
        return sharedPreferences.getInt(BLUR, 1);
    }

    public void putBlur(int blur) {
        sharedPreferences.edit().putInt(BLUR, blur).apply();
    }

    public float getAlpha() {
        return sharedPreferences.getFloat(ALPHA, 1f);
    }

    public void putAlpha(float alpha) {
        sharedPreferences.edit().putFloat(ALPHA, alpha).apply();
    }

    /**
     * The blocked numbers, as they were shown when blocked.
     */
    public ArrayList<String> getArrSmsBlock() {
        return new Gson().fromJson(sharedPreferences.getString(ARR_SMS_BLOCK, "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public void putArrSmsBlock(ArrayList<String> arrSmsBlock) {
        sharedPreferences.edit().putString(ARR_SMS_BLOCK, new Gson().toJson(arrSmsBlock)).apply();
    }

    public boolean getEnableSound() {
        return sharedPreferences.getBoolean(ENABLE_SOUND, true);
    }

    public void putEnableSound(boolean enable) {
        sharedPreferences.edit().putBoolean(ENABLE_SOUND, enable).apply();
    }

    public boolean getEnableVibrate() {
        return sharedPreferences.getBoolean(ENABLE_VIBRATE, true);
    }

    public void putEnableVibrate(boolean enable) {
        sharedPreferences.edit().putBoolean(ENABLE_VIBRATE, enable).apply();
    }

    public String getNameTheme() {
        return sharedPreferences.getString(NAME_THEME, "theme_default");
    }

    public void putNameTheme(String name) {
        sharedPreferences.edit().putString(NAME_THEME, name).apply();
    }

    /**
     * Index of the notification tone among the app's tones.
     */
    public int getIdSound() {
        return sharedPreferences.getInt(ID_SOUND, 0);
    }

    public void putIdSound(int id) {
        sharedPreferences.edit().putInt(ID_SOUND, id).apply();
    }

    /**
     * Text size of the messages, in sp.
     */
    public int getTextSize() {
        return sharedPreferences.getInt(TEXT_SIZE, 16);
    }

    public void putTextSize(int size) {
        sharedPreferences.edit().putInt(TEXT_SIZE, size).apply();
    }
}
