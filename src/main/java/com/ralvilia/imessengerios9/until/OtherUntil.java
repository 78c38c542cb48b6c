/*
 * Static helpers for app setup and screens: checking that every runtime permission in PERMISSIONS
 * is granted, requesting the default SMS role, colouring the status bar and drawing the wallpaper
 * background from the theme and stored settings, reading the mobile-data state, and cancelling a
 * thread's notification. None of them keeps state between calls; the wallpaper values are read
 * from ShareController each time.
 */
package com.ralvilia.imessengerios9.until;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.theme.json.ThemeMessage;

public class OtherUntil {
    // the runtime permissions the app needs
    public static final String[] PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code of the default-SMS prompt; the result comes back to the activity's
     * onActivityResult with this code.
     */
    private static final int REQUEST_DEFAULT_APP = 7;

    /**
     * Returns false at the first permission not granted, so true means all nine are granted.
     */
    public static boolean checkPermission(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when the app already is the default SMS app; otherwise it opens the system
     * prompt and returns false at once, so the caller has to check again after the result arrives.
     * From Android Q on, the SMS role is requested through RoleManager; older versions use
     * ACTION_CHANGE_DEFAULT with the package name.
     */
    public static boolean checkDefaultApp(Activity activity) {
        if (activity.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(activity))) {
            return true;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = activity.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_SMS);
        } else {
            intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.getPackageName());
        }
        activity.startActivityForResult(intent, REQUEST_DEFAULT_APP);
        return false;
    }

    /**
     * The status bar in the home header's colour, with dark icons on a light colour.
     */
    public static void setColorNotibar(Activity activity, ThemeMessage themeMessage) {
        int color = Color.parseColor(themeMessage.homeScreen.titleHome.color_bg_header);
        activity.getWindow().setStatusBarColor(color);
        // Weighted brightness times 1000 is compared against 128 × 1000. White gives 255 × 1000 =
        // 255000, above the limit, so the icons turn dark; pure blue gives 255 × 114 = 29070 and
        // sets no flag.
        if (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The stored wallpaper, blurred, with the stored alpha; none when its file can't be read.
     */
    public static void setBackgroundMessage(Activity activity, ImageView imageView, int blur) {
        ShareController shareController = ShareController.init(activity);
        Bitmap bitmap = UntilSoundAndImage.getBitmapFromPath(shareController.getUriWallpaper());
        if (bitmap != null) {
            imageView.setImageBitmap(UntilSoundAndImage.blurImage(activity, bitmap, blur));
            imageView.setAlpha(shareController.getAlpha());
        }
    }

    public static boolean isMobileDataEnable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
        }
        // Before Android O, reads the global setting; an absent value counts as enabled through
        // the default of 1.
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
    }

    // incoming messages are notified with the thread id
    public static void cancelNotification(Context context, long threadId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) threadId);
    }
}
