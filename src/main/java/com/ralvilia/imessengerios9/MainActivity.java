/*
 * Entry activity that either sends the user to the permission or sync screens, or builds the main
 * messaging UI. The theme loads from JSON in the background. Its callback sets fonts, status bar
 * colour and wallpaper, then creates ActionLayout and ActionManager and finally handles the launch
 * intent, so actionManager exists only after that callback. Other classes report the visible
 * screen through setStateLayout, and onBackPressed uses that value to step back. Activity results
 * handle the unlock screen, the password toggle and a picked wallpaper image, and are also passed
 * to the billing helper.
 */
package com.ralvilia.imessengerios9;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lib.rose.hope.comon.ConnectionNet;
import com.ralvilia.imessengerios9.action.ActionLayout;
import com.ralvilia.imessengerios9.action.ActionManager;
import com.ralvilia.imessengerios9.store.realm.RealmController;
import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.theme.AsyncTaskLoadThemeFromJson;
import com.ralvilia.imessengerios9.theme.ThemeController;
import com.ralvilia.imessengerios9.theme.json.ThemeMessage;
import com.ralvilia.imessengerios9.until.OtherUntil;
import com.ralvilia.imessengerios9.util.IabHelper;
import com.ralvilia.imessengerios9.util.IabResult;

import company.librate.DialogFiveStars;

public class MainActivity extends Activity {
    /**
     * Request code for the unlock screen started at launch; a cancelled result closes this
     * activity.
     */
    public static final int LOG_PASSWORD = 1;
    /**
     * Request code whose OK result turns the password setting on or off.
     */
    public static final int RESULT_PASSWORD = 2;
    public ShareController shareController;


    public RealmController realmController;
    /**
     * imLock is checked for null before use, so the password toggle works whether or not it has
     * been set.
     */
    public ImageView imBackground, imLock;

    private ActionLayout actionLayout;

    private ActionManager actionManager;

    /**
     * 0 is the home screen; other values name nested screens that onBackPressed steps back from.
     */
    private int stateLayout;

    public IabHelper iabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionNet.runSer(this);
        //check permission app
        if (!OtherUntil.checkPermission(this) && Build.VERSION.SDK_INT >= 23) {
            startActivity(new Intent(this, PermissionActivity.class));
            finish();
        } else {
            shareController = ShareController.init(this);
            realmController = new RealmController();
            // A pending sync sends the user to ActivitySyncMessage, which clears the flag and
            // reopens this activity when done.
            if (shareController.getFlagSyncMessage()) {
                startActivity(new Intent(this, ActivitySyncMessage.class));
                finish();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The overlay settings screen is opened, but setup here continues either way.
                    if (!Settings.canDrawOverlays(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }
                setContentView(R.layout.activity_main);
                // Marks the activity as running; onDestroy sets it back to false.
                shareController.putFlagActivityRun(true);
                // Runs in the background; initView and launch-intent handling happen only in its
                // callback.
                loadTheme();
                iabHelper = new IabHelper(this, "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
                iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            Log.e("pay", "error");
                        }
                    }
                });

                // With a password enabled, the unlock screen opens on top of the main screen; its
                // result is checked under LOG_PASSWORD.
                if (shareController.isEnablePass()) {
                    Intent intentLock = new Intent(this, ActivityLock.class);
                    intentLock.putExtra("key_login", true);
                    startActivityForResult(intentLock, LOG_PASSWORD);
                }
            }
        }
    }

    private void loadTheme() {
        ThemeController.loadThemeFromJson(this, new AsyncTaskLoadThemeFromJson.ITFLoadThemeCallback() {
            @Override
            public void callBack(ThemeMessage themeMessage) {
                ThemeController.themeMessage = themeMessage;
                // Font files are read from the theme folder, using the file names given in the
                // theme JSON.
                ThemeController.typeNormal = Typeface.createFromFile(ThemeController.PATH + themeMessage.font_normal);
                ThemeController.typeBold = Typeface.createFromFile(ThemeController.PATH + themeMessage.font_bold);
                OtherUntil.checkDefaultApp(MainActivity.this);
                OtherUntil.setColorNotibar(MainActivity.this, themeMessage);
                // The theme's default background is stored only when the user has no wallpaper
                // saved yet.
                if (shareController.getUriWallpaper().isEmpty())
                    shareController.putUriWallpaper(ThemeController.PATH + ThemeController.themeMessage.bg_all);
                initView();
                // The launch intent is handled only after initView, because onNewIntent uses
                // actionManager, which initView creates.
                onNewIntent(getIntent());
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getAction() != null) {
                // The address is the text after the last colon of the data URI, for example
                // "smsto:12345" gives "12345".
                if (intent.getAction().equals(Intent.ACTION_SENDTO)) {
                    String uri = String.valueOf(intent.getData());
                    String address = uri.substring(uri.lastIndexOf(":") + 1);
                    actionManager.showContentFromContact(address);
                }
            } else if (intent.hasExtra("thread_id")) {
                // An intent with no action and a thread id comes from a notification; one without
                // a thread id (after the import or the permissions) stays on the home screen.
                actionManager.showContentFromNotification(intent.getLongExtra("thread_id", -1));
            }


        }
    }

    private void initView() {

        // ActionLayout is created first because ActionManager takes it in its constructor.
        actionLayout = new ActionLayout(this);
        actionManager = new ActionManager(this, actionLayout);
        imBackground = findViewById(R.id.imBackground);
        // The stored wallpaper is drawn with the blur level saved in the settings.
        OtherUntil.setBackgroundMessage(this, imBackground, shareController.getBlur());
    }

    /**
     * Lets other classes record which screen is showing so that back presses can unwind it.
     */
    public void setStateLayout(int stateLayout) {
        this.stateLayout = stateLayout;
    }

    @Override
    public void onBackPressed() {
        // On the home screen, back shows the rating dialog until the app has been rated, and only
        // then leaves normally.
        if (stateLayout == 0) {
            DialogFiveStars fiveStarsDialog = new DialogFiveStars(this, "");
            if (!fiveStarsDialog.isRate()) {
                fiveStarsDialog.show();
            } else {
                super.onBackPressed();
            }
        } else {
            // Both helpers are told the current state before it changes, so they close the screen
            // that is showing.
            actionLayout.onBack(stateLayout);
            actionManager.onBack(stateLayout);
            // States 1, 2 and 4 return to home, and 3 returns to 2. Any value above 4 drops to 4,
            // so 5 becomes 4 and the next back press gives 0. Negative values stay as they are.
            if (stateLayout == 1 || stateLayout == 2 || stateLayout == 4)
                stateLayout = 0;
            else if (stateLayout == 3) {
                stateLayout = 2;
            }
            if (stateLayout > 4)
                stateLayout = 4;
            // Hides the keyboard that may still be open on the text field when leaving a screen.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(R.id.edtTabText).getWindowToken(), 0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 6 carries a picked image: its file path is read from the DATA column and
            // saved as the wallpaper. If the cursor is null, the path stays empty.
            if (requestCode == 6) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                String picturePath = "";
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                }
                shareController.putUriWallpaper(picturePath);
                Glide.with(this).load(picturePath).into(imBackground);
            } else if (requestCode == RESULT_PASSWORD) {
                // When a password is on, it is cleared before the flag flips, so this result turns
                // protection off. Otherwise the flip turns it on.
                if (shareController.isEnablePass()) {
                    shareController.putPassword("");
                }
                shareController.putEnablePass(!shareController.isEnablePass());
                if (imLock != null)
                    if (shareController.isEnablePass()) {

                        imLock.setImageResource(R.drawable.switch_on);
                    } else {

                        imLock.setImageResource(R.drawable.switch_off);
                    }

            }
        } else if (resultCode == RESULT_CANCELED) {
            // Backing out of the launch unlock screen closes the app, so the main screen is not
            // reachable without the password.
            if (requestCode == LOG_PASSWORD) {
                finish();
            }
        }
        // The billing helper also gets every result and reports whether the result was one of its
        // own.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each field is checked because onCreate can finish early, in the permission or sync
        // branch, before these objects are created.
        if (shareController != null)
            shareController.putFlagActivityRun(false);
        if (actionManager != null)
            actionManager.onDestroy();
        if (realmController != null)
            realmController.closeRealm();
        if (iabHelper != null) {
            // dispose can throw while a billing operation is still running; the reference is
            // cleared only when dispose succeeds.
            try {
                iabHelper.dispose();
                iabHelper = null;
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }

    }


}
