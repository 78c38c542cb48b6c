/*
 * Tests the settings screen, which each test opens from the home screen with the settings icon in
 * start. Every test changes a setting through the UI and checks both the value stored in
 * ShareController and what the screen shows. Theme and reset finish MainActivity, so those tests
 * check isDestroyed() and then launch() a new one. Values stored through ShareController are still
 * there after the relaunch. The passcode helper runs the ActivityLock that MainActivity starts and
 * returns its result by hand.
 */
package com.ralvilia.imessengerios9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.imessengerios9.store.share.ShareController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

// Issue 8: the settings screen, by the settings icon on the home screen
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppRun {
    private MainActivity main;
    private ShareController share;

    @Before
    public void start() throws Exception {
        main = home();
        share = ShareController.init(main);
        click(main, R.id.imTabSetting);
    }

    /**
     * Returns the resource id that Robolectric records for the drawable an ImageView shows, so a
     * test can tell switch_on from switch_off.
     */
    private int image(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // types codes into the ActivityLock that main started, backs out if still open, hands its result to main
    private static void passcode(MainActivity main, String... codes) {
        // getNextStartedActivityForResult takes one started intent off the queue and returns null
        // when there is none. Each call must therefore follow an action that started ActivityLock.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityLock lock = Robolectric.buildActivity(ActivityLock.class, started).setup().get();
        for (String code : codes) {
            ((TextView) lock.findViewById(R.id.edtLock)).setText(code);
        }
        // A refused or unfinished code leaves the lock open; backing out gives main the result of
        // a cancel.
        if (!lock.isFinishing()) {
            lock.onBackPressed();
        }
        // The lock's result code reaches main's onActivityResult with no data intent.
        shadowOf(main).receiveResult(started, shadowOf(lock).getResultCode(), null);
        idle();
    }

    @Test
    public void switches() {
        click(main, R.id.imEnableSound);
        assertFalse(share.getEnableSound());
        assertEquals(R.drawable.switch_off, image(R.id.imEnableSound));
        // Turning sound off must leave vibrate on.
        assertEquals(R.drawable.switch_on, image(R.id.imEnableVibrate));
        click(main, R.id.imEnableVibrate);
        assertFalse(share.getEnableVibrate());
        click(main, R.id.llTabSettingBack);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutHome).getVisibility());
    }

    @Test
    public void theme() {
        // each theme's name, header colour and text colour
        String[][] looks = {{"green", "#E8F5E9", "#1B5E20"}, {"default", "#FFFFFF", "#000000"}};
        for (int i = 0; i < 2; i++) {
            click(main, R.id.rlTheme);
            // Children are taken in reverse: i = 0 picks child 1, "green", and i = 1 picks child
            // 0, "default". The test thus ends on the default theme.
            View row = ((ViewGroup) main.findViewById(R.id.layoutTheme)).getChildAt(1 - i);
            assertEquals(looks[i][0], ((TextView) row.findViewById(R.id.tv_item_setting)).getText());
            row.performClick();
            idle();
            // Picking a theme finishes the activity, so a new one must be launched before the
            // theme's colours can be read.
            assertTrue(main.isDestroyed());
            main = launch();
            assertTrue(share.getUriWallpaper().contains(looks[i][0]));
            int text = Color.parseColor(looks[i][2]);
            // The header's background is a plain ColorDrawable holding the theme's header colour.
            assertEquals(Color.parseColor(looks[i][1]), ((ColorDrawable) main.findViewById(R.id.tabHome).getBackground()).getColor());
            tapRow(main, 0);
            assertEquals(text, ((TextView) main.findViewById(R.id.tvTabContent)).getCurrentTextColor());
            main.onBackPressed();
            click(main, R.id.imTabSetting);
            assertEquals(text, ((TextView) main.findViewById(R.id.tv_setting_theme)).getCurrentTextColor());
        }
    }

    @Test
    public void wallpaper() throws Exception {
        click(main, R.id.rlBackground);
        // The picker the app started is taken here; the picture is returned to main as if picked
        // from it.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // a picture in the phone's media store
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "wall.png");
        // A new row in Robolectric's media store receives the bytes of the seed photo, so the app
        // has a real PNG to decode.
        Uri picture = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = main.getContentResolver().openOutputStream(picture)) {
            out.write(Files.readAllBytes(new File("stubs/phone-seed-photo.png").toPath()));
        }
        ImageView background = main.findViewById(R.id.imBackground);
        Drawable theme = background.getDrawable();
        shadowOf(main).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(picture));
        // The stored URI is checked at once, before the picture has loaded.
        assertTrue(share.getUriWallpaper().contains("/wall"));
        // Polls up to 50 times, 100 ms apart, or 5 seconds in all, because the picture loads off
        // the main thread.
        for (int i = 0; i < 50 && background.getDrawable() == theme; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotSame(theme, background.getDrawable());
    }

    @Test
    public void blurAndAlpha() {
        click(main, R.id.rlBlur);
        click(main, R.id.tv_blur);
        click(main, R.id.tv_alpha);
        View blur = main.findViewById(R.id.seekBlur), alpha = main.findViewById(R.id.seekAlpha);
        ImageView background = main.findViewById(R.id.imBackground);
        Drawable before = background.getDrawable();
        // Giving the bars a 40 by 200 size lets a touch's y map to a position. A y of 100 is the
        // middle, and a y of 150 is a quarter up from the bottom.
        blur.layout(0, 0, 40, 200);
        alpha.layout(0, 0, 40, 200);
        // half way up: level 13 of 1..25; a quarter up: alpha 0.25
        touch(blur, MotionEvent.ACTION_DOWN, 20, 100);
        touch(blur, MotionEvent.ACTION_UP, 20, 100);
        touch(alpha, MotionEvent.ACTION_DOWN, 20, 150);
        touch(alpha, MotionEvent.ACTION_UP, 20, 150);
        assertEquals(13, share.getBlur());
        assertNotSame(before, background.getDrawable());
        assertEquals(0.25f, background.getAlpha(), 0);
        // After 2 seconds the bars must hide themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, blur.getVisibility());
        assertEquals(View.GONE, alpha.getVisibility());
        // The alpha is stored, so a freshly launched activity applies 0.25 too.
        assertEquals(0.25f, launch().findViewById(R.id.imBackground).getAlpha(), 0);
    }

    @Test
    public void textSize() {
        click(main, R.id.rlTextSize);
        ViewGroup list = (ViewGroup) ((ViewGroup) main.findViewById(R.id.layoutTextSize)).getChildAt(0);
        // The fourth row of the text-size list stores the size 24.
        list.getChildAt(3).performClick();
        assertEquals(24, share.getTextSize());
        main.onBackPressed();
        // Two back presses return to the home screen, where tapRow opens a thread.
        main.onBackPressed();
        tapRow(main, 0);
        ListView messages = main.findViewById(R.id.lvContent);
        // The adapter builds a row directly, so the text size is read without laying out the list.
        TextView body = messages.getAdapter().getView(0, null, messages).findViewById(R.id.tvMessageBody);
        assertEquals(24, body.getTextSize(), 0);
    }

    @Test
    public void sound() {
        click(main, R.id.rlSound);
        ViewGroup list = main.findViewById(R.id.layoutSound);
        DataSource chord = DataSource.toDataSource("android.resource://" + main.getPackageName() + "/" + R.raw.sound_chord);
        // Without registered media info, the shadow player rejects the chord resource as a data
        // source.
        ShadowMediaPlayer.addMediaInfo(chord, new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        // Captures the shadow of the player the app creates, so its state can be checked after the
        // click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        // The second row is sound id 1, the chord sound, which the app plays as a preview.
        list.getChildAt(1).performClick();
        assertEquals(1, share.getIdSound());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.im_item_setting).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
    }

    @Test
    public void lock() {
        click(main, R.id.imEnableLock);
        // Enabling the lock asks for the code twice, once to set it and once to confirm it.
        passcode(main, "1234", "1234");
        assertEquals(R.drawable.switch_on, image(R.id.imEnableLock));
        // A new MainActivity with the lock enabled starts ActivityLock first.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // a wrong code is refused, then back closes the app
        passcode(next, "0000");
        assertTrue(next.isFinishing());

        click(main, R.id.imEnableLock);
        // Turning the lock off asks for the current code once, then clears the stored password to
        // an empty string.
        passcode(main, "1234");
        assertFalse(share.isEnablePass());
        assertEquals("", share.getPassword());
        assertEquals(R.drawable.switch_off, image(R.id.imEnableLock));
    }

    @Test
    public void reset() {
        click(main, R.id.imEnableSound);
        share.putAlpha(0.5f);
        share.putIdSound(2);
        // The reset row restores the defaults (alpha 1, sound id 0, sound enabled) and finishes
        // the activity.
        click(main, R.id.rlDefault);
        assertTrue(main.isDestroyed());
        assertEquals(1f, share.getAlpha(), 0);
        assertEquals(0, share.getIdSound());
        assertTrue(share.getEnableSound());
    }
}
