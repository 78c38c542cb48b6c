/*
 * Wraps one private SharedPreferences file, named "imessenger", that holds every setting and flag
 * the app keeps between runs. Each setting has a getter and a put method over one key. A getter
 * returns its default until the matching put has run. Each put commits through apply(), so later
 * reads see the value at once while the disk write happens in the background. Instances hold no
 * state of their own, so any number can be made through init and all of them read the same file.
 */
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
    private SharedPreferences sharedPreferences;

    /**
     * Private, so instances come only from init; every instance opens the same file name, so a
     * value written through one is read by the others.
     */
    private ShareController(Context context) {
        sharedPreferences = context.getSharedPreferences("imessenger", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call; this stays cheap because Android keeps one preferences
     * object per file name.
     */
    public static ShareController init(Context context) {
        return new ShareController(context);
    }

    // true until the first import of the phone's messages is done
    public boolean getFlagSyncMessage() {
        return sharedPreferences.getBoolean("flag_sync_message", true);
    }

    public void putFlagSyncMessage(boolean flag) {
        sharedPreferences.edit().putBoolean("flag_sync_message", flag).apply();
    }

    // true while MainActivity is open, so incoming messages post no notification
    public boolean getFlagActivityRun() {
        return sharedPreferences.getBoolean("flag_activity_run", false);
    }

    public void putFlagActivityRun(boolean flag) {
        sharedPreferences.edit().putBoolean("flag_activity_run", flag).apply();
    }

    public boolean isEnablePass() {
        return sharedPreferences.getBoolean("enable_pass", false);
    }

    public void putEnablePass(boolean enable) {
        sharedPreferences.edit().putBoolean("enable_pass", enable).apply();
    }

    public String getPassword() {
        return sharedPreferences.getString("password", "");
    }

    public void putPassword(String password) {
        sharedPreferences.edit().putString("password", password).apply();
    }

    public String getUriWallpaper() {
        return sharedPreferences.getString("uri_wallpaper", "");
    }

    public void putUriWallpaper(String uri) {
        sharedPreferences.edit().putString("uri_wallpaper", uri).apply();
    }

    public int getBlur() {
        return sharedPreferences.getInt("blur", 1);
    }

    public void putBlur(int blur) {
        sharedPreferences.edit().putInt("blur", blur).apply();
    }

    public float getAlpha() {
        // Default 1f, fully opaque; setBackgroundMessage applies this value to the wallpaper view.
        return sharedPreferences.getFloat("alpha", 1f);
    }

    public void putAlpha(float alpha) {
        sharedPreferences.edit().putFloat("alpha", alpha).apply();
    }

    public ArrayList<String> getArrSmsBlock() {
        // The list is stored as a JSON array of strings, and "[]" parses to an empty list when
        // nothing is stored. Each call parses a new list, so adding to it changes nothing stored
        // until it is passed to putArrSmsBlock.
        return new Gson().fromJson(sharedPreferences.getString("arr_sms_block", "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public void putArrSmsBlock(ArrayList<String> arrSmsBlock) {
        // Replaces the whole stored list with the JSON of the given one.
        sharedPreferences.edit().putString("arr_sms_block", new Gson().toJson(arrSmsBlock)).apply();
    }

    public boolean getEnableSound() {
        return sharedPreferences.getBoolean("enable_sound", true);
    }

    public void putEnableSound(boolean enable) {
        sharedPreferences.edit().putBoolean("enable_sound", enable).apply();
    }

    public boolean getEnableVibrate() {
        return sharedPreferences.getBoolean("enable_vibrate", true);
    }

    public void putEnableVibrate(boolean enable) {
        sharedPreferences.edit().putBoolean("enable_vibrate", enable).apply();
    }

    public String getNameTheme() {
        // The name is also the assets folder and the files-dir folder that
        // AsyncTaskLoadThemeFromJson loads, and FileController.clearThemeOld deletes folders whose
        // names start with "theme_".
        return sharedPreferences.getString("name_theme", "theme_default");
    }

    public void putNameTheme(String name) {
        sharedPreferences.edit().putString("name_theme", name).apply();
    }

    // index of the notification tone in R.array.arr_sound
    public int getIdSound() {
        return sharedPreferences.getInt("id_sound", 0);
    }

    public void putIdSound(int id) {
        sharedPreferences.edit().putInt("id_sound", id).apply();
    }

    // text size of the messages, in sp
    public int getTextSize() {
        return sharedPreferences.getInt("text_size", 16);
    }

    public void putTextSize(int size) {
        sharedPreferences.edit().putInt("text_size", size).apply();
    }
}
