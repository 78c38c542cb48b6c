/*
 * Covers the conversation screen opened from the home list or from SENDTO intents: marking read,
 * drafts, dragging to reveal times, long-press copy and delete, and the MMS viewer. Each test
 * starts at home(), reaches the conversation by tapRow, performItemClick or onNewIntent, then
 * checks the message ListView, the sms and mms providers and the Realm store. title and messages
 * read the header text and the message list of whatever conversation the activity shows.
 */
package com.ralvilia.imessengerios9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.store.realm.RealmController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends AppRun {

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvTabContent)).getText().toString();
    }

    private static ListView messages(Activity activity) {
        return activity.findViewById(R.id.lvContent);
    }

    /**
     * Position -1 clicks list row 0, the search header, which must leave home in view; row 2 then
     * opens Ben Carter's thread.
     */
    @Test
    public void tapOnThreadOpensItReadAndBackGoesHome() throws Exception {
        MainActivity activity = home();
        // the search header opens nothing
        tapRow(activity, -1);
        tapRow(activity, 2);
        assertEquals("Ben Carter", title(activity));
        ListView list = messages(activity);
        // the newest, a received MMS image, in view
        assertEquals(3, list.getSelectedItemPosition());
        // Its row uses view type 0 and shows the MMS image view.
        assertEquals(0, list.getAdapter().getItemViewType(3));
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.imMessageMms).getVisibility());
        // Opening the thread clears unread MMS in the provider and marks Realm thread 2 read, so
        // both stores agree.
        assertEquals(0, activity.getContentResolver().query(Uri.parse("content://mms"), null, "read = 0", null, null).getCount());
        assertTrue(new RealmController().itemThreadMessage(2).isRead());
        activity.onBackPressed();
        // Back from the conversation shows the home layout again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutHome).getVisibility());
    }

    @Test
    public void sendtoIntentsOpenThreadOrNewMessage() throws Exception {
        MainActivity activity = home();
        // singleTask: the running activity gets it
        activity.onNewIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15550102")));
        // smsto:+15550102 opens the existing thread of that number.
        assertEquals("Ben Carter", title(activity));
        activity.onBackPressed();
        // Chloe's conversation is gone, her address stays known
        activity.getContentResolver().delete(Uri.parse("content://mms-sms/conversations/3"), null, null);
        // Both the provider conversation and Realm thread 3 are removed, so +15550103 has no
        // thread left.
        new RealmController().removeThreadMessage(3);
        // Neither number has a thread, so each SENDTO opens the new-message screen with the number
        // and a trailing comma, the recipient field's list form.
        for (String number : new String[]{"+15550103", "+15550104"}) {
            activity.onNewIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
            assertEquals(number + ",", ((TextView) activity.findViewById(R.id.edtTabNewContact)).getText().toString());
            activity.onBackPressed();
        }
    }

    @Test
    public void dragLeftShowsTimes() throws Exception {
        MainActivity activity = home();
        // the drag starts before the messages have loaded
        ((ListView) activity.findViewById(R.id.lvFragmentHome)).performItemClick(null, 1, 0);
        View strip = activity.findViewById(R.id.viewTouchContent);
        // The first move of 40 px comes before the rows exist; idle() loads them, and a second
        // move at the same x = 260 must leave the row at -20, not at the finger's full travel.
        touch(strip, MotionEvent.ACTION_DOWN, 300, 10);
        touch(strip, MotionEvent.ACTION_MOVE, 260, 10);
        idle();
        View row = messages(activity).getChildAt(0).findViewById(R.id.llMessage);
        touch(strip, MotionEvent.ACTION_MOVE, 260, 10);
        idle();
        assertEquals(-20, row.getTranslationX(), 0);
        // Lifting the finger, wherever it ends, puts the row back at 0.
        touch(strip, MotionEvent.ACTION_UP, 0, 10);
        idle();
        assertEquals(0, row.getTranslationX(), 0);
    }

    @Test
    public void longPressCopiesOrDeletes() throws Exception {
        MainActivity activity = home();
        // Row 1 is thread 4; each round copies or deletes that conversation's first message.
        tapRow(activity, 1);
        View screen = activity.findViewById(R.id.layoutContent);
        for (int i = 0; i < 3; i++) {
            // a finger held on the first row
            touch(screen, MotionEvent.ACTION_DOWN, 100, 20);
            // One second of looper time with the finger down lets the long press fire before the
            // finger lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            touch(screen, MotionEvent.ACTION_UP, 100, 20);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.llCopyDelContent).getVisibility());
            click(activity, i == 0 ? R.id.tvCopyContent : R.id.tvDelContent);
        }
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Round 0 copied the first message's text before any delete.
        assertEquals("Your code is 482913", clipboard.getPrimaryClip().getItemAt(0).getText());
        // The two deletes empty thread 4, and the emptied conversation returns to home.
        assertEquals(0, activity.getContentResolver().query(Uri.parse("content://sms"), null, "thread_id = 4", null, null).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutHome).getVisibility());
    }

    @Test
    public void textLeftIsKeptAsDraft() throws Exception {
        MainActivity activity = home();
        // a thread that will hold only the draft
        RealmController realm = new RealmController();
        // The item is read before removal and put back after, so thread 1 exists with no messages
        // and the draft saved on back is index 0.
        ItemThreadMessage anna = realm.itemThreadMessage(1);
        realm.removeThreadMessage(1);
        realm.putThreadMessage(anna);
        tapRow(activity, 0);
        EditText box = activity.findViewById(R.id.edtTabText);
        box.setText("See you");
        activity.onBackPressed();
        idle();
        ItemMessage draft = realm.getAllMessageWithThreadId(1).get(0);
        // The draft is stored as type 3 with the typed body, and reopening the thread refills the
        // same text box.
        assertEquals(3, draft.getType());
        assertEquals("See you", draft.getBody());
        tapRow(activity, 0);
        assertEquals("See you", box.getText().toString());
    }

    @Test
    public void tapOnMmsShowsIt() throws Exception {
        MainActivity activity = home();
        ItemMessage voice = new ItemMessage();
        voice.setThreadId(2);
        voice.setDate(System.currentTimeMillis());
        // A voice MMS of type 2 dated now becomes thread 2's newest message, which moves thread 2
        // to row 0.
        voice.setTypeMMS(2);
        voice.setDataMMS(new byte[]{1, 2, 3});
        new RealmController().putMessage(voice);
        idle();
        tapRow(activity, 0);
        // the newest two: image, voice
        ListView list = messages(activity);
        int last = list.getChildCount() - 1;
        // The image MMS is now second to last, just above the voice message.
        list.getChildAt(last - 1).findViewById(R.id.imMessageMms).performClick();
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        // The viewer intent carries data 101 and type 1, the image kind.
        assertEquals(101, intent.getLongExtra("data", 0));
        assertEquals(1, intent.getIntExtra("type", 0));
        // follow builds the viewer activity the click requested and returns it.
        Activity show = follow(activity);
        ImageView image = show.findViewById(R.id.im_show_mms);
        // Glide loads the part on its own threads
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        // Saving writes a non-empty PNG under Pictures and hands its path to the media scanner.
        click(show, R.id.im_save);
        // handed to the gallery
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(saved.contains("/Pictures/") && saved.endsWith(".png") && new File(saved).length() > 0);

        list.getChildAt(last).findViewById(R.id.imMessageMms).performClick();
        show = follow(activity);
        ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        // Both are set before the play click so the MediaPlayer it creates is recorded and can
        // prepare any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        click(show, R.id.im_play);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Started with no extras, the viewer shows a toast and finishes itself.
        show = Robolectric.buildActivity(ActivityShowMMS.class).setup().get();
        assertEquals("Load error", ShadowToast.getTextOfLatestToast());
        assertTrue(show.isFinishing());
    }
}
