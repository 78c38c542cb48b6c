package com.ralvilia.imessengerios9.until;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.ralvilia.imessengerios9.theme.json.ThemeMessage;

public class OtherUntil {
    public static boolean checkPermission(Context context) {
        return true;
    }

    public static boolean checkDefaultApp(Activity activity) {
        return true;
    }

    public static void setColorNotibar(Activity activity, ThemeMessage themeMessage) {
    }

    public static void setBackgroundMessage(Activity activity, ImageView imageView, int blur) {
    }

    public static boolean isMobileDataEnable(Context context) {
        return true;
    }

    public static void cancelNotification(Context context, long threadId) {
    }
}
