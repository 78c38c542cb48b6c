/*
 * Checks the path of an incoming SMS. Each test builds the SMS_DELIVER broadcast with StandInPhone
 * and sends it through deliver. The test then checks that the message is stored in the telephony
 * provider and shown in the open thread or on the home list. It also checks that a blocked
 * sender's message is dropped, that a notification appears only when the activity-running flag is
 * false, and that tapping the notification opens the sender's thread. All tests start from
 * AppRun's home().
 */
package com.ralvilia.imessengerios9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.store.share.ShareController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;

import phone.StandInPhone;

@RunWith(RobolectricTestRunner.class)
public class IncomingTest extends AppRun {

    private static void deliver(String from, String body) {
        // The receiver runs on the main looper, so idle() follows to let it and any work it posts
        // finish before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(StandInPhone.smsDeliverIntent(from, body));
        idle();
    }

    private static ShadowNotificationManager notifications() {
        // The shadow exposes the notifications the app has posted, so tests can count them and
        // read them by id.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    @Test
    public void smsIsStoredAndShown() throws Exception {
        MainActivity activity = home();
        // The open conversation must be the sender's, so the delivered message is expected as the
        // fourth item (index 3) of its message list.
        tapRow(activity, 3);
        deliver("+15550103", "Yes");
        ListView list = activity.findViewById(R.id.lvContent);
        assertEquals("Yes", ((ItemMessage) list.getItemAtPosition(3)).getBody());
        activity.onBackPressed();
        deliver("+15550177", "Hello");
        list = activity.findViewById(R.id.lvFragmentHome);
        // Index 0 of the home list is a header row, so index 1 is the newest thread, which must be
        // the new sender's.
        ItemThreadMessage top = (ItemThreadMessage) list.getItemAtPosition(1);
        assertEquals("+15550177", top.getNumber());
        assertEquals("Hello", top.getBody());
        // The count must be exactly 1, so the message is stored once, in the inbox, under the
        // thread id the home row shows.
        assertEquals(1, activity.getContentResolver().query(Uri.parse("content://sms/inbox"), null,
                "body = 'Hello' AND thread_id = " + top.getThreadId(), null, null).getCount());
    }

    @Test
    public void blockedSmsIsDropped() throws Exception {
        MainActivity activity = home();
        // The block entry is written with spaces and a dash while the sender arrives as +15550103,
        // so the block check must compare numbers loosely rather than as plain strings.
        ShareController.init(activity).putArrSmsBlock(new ArrayList<>(Collections.singletonList("+1 555-0103")));
        deliver("+15550103", "Spam");
        // This queries all boxes, not only the inbox, so the message must be stored nowhere.
        assertEquals(0, activity.getContentResolver().query(Uri.parse("content://sms"), null, "body = 'Spam'", null, null).getCount());
    }

    @Test
    public void notifiesUnlessAppIsOpen() throws Exception {
        MainActivity activity = home();
        deliver("+15550102", "Ping");
        assertEquals(0, notifications().size());
        ShareController settings = ShareController.init(activity);
        // closed, as MainActivity.onDestroy leaves it
        settings.putFlagActivityRun(false);
        // With sound id 1, the channel below is expected to play R.raw.sound_chord.
        settings.putIdSound(1);
        deliver("+15550102", "Ping");
        Notification notification = notifications().getNotification(2);
        // The title is the contact's name, not the number, so the receiver resolves the sender
        // through the contacts provider.
        assertEquals("Ben Carter", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ping", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sound and vibration are checked on the channel because, on Android 8 and later, they are
        // channel settings rather than settings of the notification.
        NotificationChannel channel = activity.getSystemService(NotificationManager.class)
                .getNotificationChannel(notification.getChannelId());
        assertEquals(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.sound_chord), channel.getSound());
        assertTrue(channel.shouldVibrate());
    }

    @Test
    public void tapOnNotificationOpensThread() throws Exception {
        MainActivity activity = home();
        ShareController.init(activity).putFlagActivityRun(false);
        deliver("+15550103", "Lunch?");
        // The saved intent is the one the notification's PendingIntent would launch, so building
        // MainActivity with it acts as the tap.
        Intent tap = shadowOf(notifications().getNotification(3).contentIntent).getSavedIntent();
        activity = (MainActivity) follow(Robolectric.buildActivity(MainActivity.class, tap).setup().get());
        assertEquals("Chloe Martin", ((TextView) activity.findViewById(R.id.tvTabContent)).getText().toString());
        // The notification must be cleared once its thread is open.
        assertEquals(0, notifications().size());
    }
}
