/*
 * Drives the compose bar of a conversation through the app's own screens and checks what reaches
 * the shadowed SmsManager, the sms content provider and the Realm message store. Each test starts
 * from home(), opens a thread by tapRow or the new-message tab, then acts through click, touch and
 * shadow-level activity results. Each click ends in idle(), so queued main-looper work is done
 * before an assert runs. pick opens the attachment panel's camera tab and returns the intent its
 * button started; last reads the newest stored message of a thread.
 */
package com.ralvilia.imessengerios9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.imessengerios9.custom.dialog.DialogRecorder;
import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.store.realm.RealmController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import io.realm.RealmResults;

/** Issue 5: compose and send text, picture, drawing, emoji and voice. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest extends AppRun {

    /**
     * Row 0 is the thread of +15550101, thread 1; at 81 characters the counter is shown and reads
     * the length, then the sent text must show up in three places.
     */
    @Test
    public void typedTextIsSentAsSms() throws Exception {
        MainActivity a = home();
        tapRow(a, 0);
        EditText edt = a.findViewById(R.id.edtTabText);
        edt.setText("x".repeat(81));
        TextView count = a.findViewById(R.id.tvCountText);
        assertTrue(count.isShown());
        assertEquals("81", count.getText().toString());
        edt.setText("Hello");
        click(a, R.id.im_sent);
        // The destination comes from the opened thread; the test never types a number.
        assertEquals("+15550101", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // Exactly one sent row with this body in thread 1, so the send writes the provider once.
        assertEquals(1, a.getContentResolver().query(Uri.parse("content://sms/sent"), null,
                "body = ? AND thread_id = 1", new String[]{"Hello"}, null).getCount());
        ListView list = a.findViewById(R.id.lvContent);
        // The new bubble is the list's last item; body and type are joined so one assert checks
        // both, here type 2.
        ItemMessage bubble = (ItemMessage) list.getItemAtPosition(list.getCount() - 1);
        assertEquals("Hello 2", bubble.getBody() + " " + bubble.getType());
        // A successful send empties the text box.
        assertEquals(0, edt.length());
    }

    /**
     * With the text box empty, the send button opens the voice recorder dialog instead of sending.
     */
    @Test
    public void emptySendRecordsVoice() throws Exception {
        MainActivity a = home();
        tapRow(a, 0);
        click(a, R.id.im_sent);
        // the recorder opened
        ((DialogRecorder) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_recorder_send).performClick();
        // The recorder's send button turns the recording into a preview in the image slot.
        assertTrue(a.findViewById(R.id.rl_mms_image).isShown());
        // The recording is a cache file named voice_*; filling the first one with three known
        // bytes lets the stored MMS data be compared byte for byte.
        Files.write(a.getCacheDir().listFiles((dir, name) -> name.startsWith("voice_"))[0].toPath(), new byte[]{1, 2, 3});
        click(a, R.id.im_sent);
        // The second send stores an MMS of type 2 in thread 1 whose data is exactly that file's
        // content.
        assertEquals(2, last(1).getTypeMMS());
        assertArrayEquals(new byte[]{1, 2, 3}, last(1).getDataMMS());
    }

    /**
     * Camera, paint and emoji each end by showing the image preview, and the chosen tab takes the
     * chosen colour filter.
     */
    @Test
    public void mediaTabsMakeTheAttachment() throws Exception {
        MainActivity a = home();
        tapRow(a, 0);
        View image = a.findViewById(R.id.rl_mms_image);
        ImageView cameraTab = a.findViewById(R.id.im_tab_camera), emojiTab = a.findViewById(R.id.im_tab_emoji);
        // pick leaves the camera tab chosen, so its filter is recorded as the chosen look and must
        // differ from the emoji tab's.
        Intent camera = pick(a, R.id.btn_image_camera);
        assertTrue(a.findViewById(R.id.ll_media_mode).isShown());
        Object chosen = cameraTab.getColorFilter();
        assertNotEquals(chosen, emojiTab.getColorFilter());
        // Answering the camera intent with RESULT_OK and no data is enough to show the preview.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(image.isShown());

        click(a, R.id.im_tab_paint);
        // One touch down on the paint view draws a mark before the drawing is sent to the preview.
        touch(a.findViewById(R.id.my_paint), MotionEvent.ACTION_DOWN, 10, 10);
        click(a, R.id.btn_paint_send);
        assertTrue(a.findViewById(R.id.rl_mms_paint).isShown());
        // Right after the paint preview appears, sending is disabled; it comes back only after
        // three seconds of delayed looper work have run.
        assertFalse(a.findViewById(R.id.im_sent).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.findViewById(R.id.im_sent).isEnabled());
        // btn_paint_image moves the drawing into the image preview.
        click(a, R.id.btn_paint_image);
        assertTrue(image.isShown());

        // After closing the preview, the emoji tab takes the chosen filter and tapping the first
        // emoji fills the image preview.
        click(a, R.id.imTabTextClose);
        click(a, R.id.im_tab_emoji);
        assertEquals(chosen, emojiTab.getColorFilter());
        ((GridView) a.findViewById(R.id.grid_emoji)).performItemClick(null, 0, 0);
        assertTrue(image.isShown());
    }

    /**
     * From the new-message screen a gallery picture goes to each number of a comma-separated list,
     * and each number's thread gets an MMS of type 1 with the typed text.
     */
    @Test
    public void attachmentIsSentAsMms() throws Exception {
        MainActivity a = home();
        click(a, R.id.imTabNewSms);
        Intent gallery = pick(a, R.id.btn_image_gallery);
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        click(a, R.id.im_sent);
        // With no recipient typed, sending only shows this toast.
        assertEquals("Enter number. Please.", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edtTabNewContact)).setText("+15550101,+15550102,");
        EditText edt = a.findViewById(R.id.edtTabText);
        edt.setText("Look");
        // With mobile data off the send is refused by toast, while the text and the preview stay
        // so the next send can reuse them.
        shadowOf(a.getSystemService(TelephonyManager.class)).setDataEnabled(false);
        click(a, R.id.im_sent);
        assertEquals("Not connection mobile data", ShadowToast.getTextOfLatestToast());
        assertEquals("Look", edt.getText().toString());
        assertTrue(a.findViewById(R.id.rl_mms_image).isShown());
        shadowOf(a.getSystemService(TelephonyManager.class)).setDataEnabled(true);
        click(a, R.id.im_sent);
        // Threads 1 and 2 belong to +15550101 and +15550102, so the loop proves one stored MMS per
        // recipient.
        for (long thread = 1; thread <= 2; thread++) {
            assertEquals("Look 1", last(thread).getBody() + " " + last(thread).getTypeMMS());
            assertNotNull(last(thread).getDataMMS());
        }
        // the system's sent report moves the MMS to the sent box and drops its file
        PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams().getSentIntent();
        // The saved intent behind the sent report carries the MMS file path and its provider row's
        // uri as extras.
        Intent report = shadowOf(sent).getSavedIntent();
        File file = new File(report.getStringExtra("file_path"));
        // Firing the report runs the app's handler; the file may vanish only after idle(), so the
        // loop polls up to 100 times 50 ms, five seconds in all.
        sent.send();
        idle();
        for (int i = 0; i < 100 && file.exists(); i++) {
            Thread.sleep(50);
        }
        Cursor row = a.getContentResolver().query(Uri.parse(report.getStringExtra("content_uri")), new String[]{"msg_box"}, null, null, null);
        assertTrue(!file.exists() && row.moveToFirst());
        // msg_box 2 is the sent box named in the comment above.
        assertEquals(2, row.getInt(0));
    }

    /**
     * An emoji attachment closed before sending must not go out: no MMS is sent and only the typed
     * text leaves as an SMS.
     */
    @Test
    public void closedPreviewIsNotSent() throws Exception {
        MainActivity a = home();
        tapRow(a, 0);
        click(a, R.id.imTabTextAdd);
        click(a, R.id.im_tab_emoji);
        ((GridView) a.findViewById(R.id.grid_emoji)).performItemClick(null, 0, 0);
        click(a, R.id.imTabTextClose);
        ((EditText) a.findViewById(R.id.edtTabText)).setText("Only text");
        click(a, R.id.im_sent);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams());
        assertEquals("Only text", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    /**
     * Opens the add panel, chooses the camera tab, presses button and returns the intent it
     * started, or null if it started none.
     */
    private static Intent pick(Activity a, int button) {
        click(a, R.id.imTabTextAdd);
        click(a, R.id.im_tab_camera);
        click(a, button);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * idle() runs between the query and the read so pending main-looper work is done first; an
     * empty thread throws, since size() - 1 is -1.
     */
    private static ItemMessage last(long threadId) {
        RealmResults<ItemMessage> messages = new RealmController().getAllMessageWithThreadId(threadId);
        idle();
        return messages.get(messages.size() - 1);
    }
}
