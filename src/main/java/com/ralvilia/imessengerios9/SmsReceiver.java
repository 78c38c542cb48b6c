/*
 * Handles an incoming SMS broadcast from start to finish. It joins the parts into one body, stops
 * early if the sender matches a blocked number, and writes the message to the system inbox to get
 * its row id. It then copies the thread and the message into Realm and may post a notification.
 * The notification reads the tone index, the vibration flag and the activity-running flag from
 * ShareController. Its id, its pending intent and, on Android O and later, its channel are all
 * keyed to the thread id or to those settings.
 */
package com.ralvilia.imessengerios9;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.store.realm.RealmController;
import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.until.GetSMSInPhone;

/**
 * Receives incoming SMS as the default SMS app: drops those from blocked numbers, stores the rest
 * in the phone's inbox and in Realm, and notifies unless MainActivity is open.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // a long SMS arrives in several parts
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // The sender is taken from the first part only. All parts of one concatenated SMS come
        // from the same address.
        String number = messages[0].getDisplayOriginatingAddress();
        ShareController shareController = ShareController.init(context);
        for (String block : shareController.getArrSmsBlock()) {
            // PhoneNumberUtils.compare allows for formatting differences, so a blocked entry still
            // matches a number written differently.
            if (PhoneNumberUtils.compare(block, number)) {
                return;
            }
        }
        String body = "";
        for (SmsMessage message : messages) {
            body += message.getDisplayMessageBody();
        }
        // The thread id comes from the system provider, so the inbox row and the Realm records
        // share the same thread key.
        long threadId = Telephony.Threads.getOrCreateThreadId(context, number);
        ItemMessage itemMessage = new ItemMessage();
        itemMessage.setThreadId(threadId);
        itemMessage.setBody(body);
        // Type 1 marks a received message; AdapterMessage draws it on the left.
        itemMessage.setType(1);
        itemMessage.setDate(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.THREAD_ID, threadId);
        values.put(Telephony.Sms.ADDRESS, number);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, itemMessage.getDate());
        values.put(Telephony.Sms.READ, 0);
        // The inbox insert returns a URI whose last segment is the new row id. Parsing it gives
        // the Realm message the same id as the provider row.
        itemMessage.setId(ContentUris.parseId(context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values)));

        ItemThreadMessage itemThread = GetSMSInPhone.itemThreadMessage(context, threadId, number);
        RealmController realmController = new RealmController();
        realmController.putThreadMessage(itemThread);
        // as the thread's last message it moves the thread to the top
        realmController.putMessage(itemMessage);
        // The controller is closed only after both writes, the thread first and then the message.
        realmController.closeRealm();

        if (!shareController.getFlagActivityRun()) {
            // The notification title falls back to the raw number when the thread has no contact
            // name.
            notify(context, shareController, threadId, itemThread.getName().isEmpty() ? number : itemThread.getName(), body);
        }
    }

    /**
     * Posts the notification with id (int) threadId; a tap opens MainActivity on that thread. On O+
     * the sound and vibration belong to the channel, so each setting has its own channel.
     */
    private void notify(Context context, ShareController shareController, long threadId, String title, String body) {
        Uri sound = null;
        if (shareController.getEnableSound()) {
            TypedArray arrSound = context.getResources().obtainTypedArray(R.array.arr_sound);
            // The stored tone index selects an entry of arr_sound. The android.resource URI then
            // points at that raw resource by its id.
            sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + arrSound.getResourceId(shareController.getIdSound(), 0));
            arrSound.recycle();
        }
        boolean vibrate = shareController.getEnableVibrate();
        // The thread_id extra tells MainActivity which thread to open when the notification is
        // tapped.
        Intent intent = new Intent(context, MainActivity.class).putExtra("thread_id", threadId);
        // The request code is the thread id, so each thread gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one for the same thread.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, (int) threadId, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setSound(sound)
                .setDefaults(vibrate ? Notification.DEFAULT_VIBRATE : 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel's sound and vibration cannot be changed once it is created, so each
            // combination gets its own id. Example: tone 2 with vibration gives
            // "message_2_vibrate", and sound off without vibration gives "message_silent".
            String channelId = "message_" + (sound == null ? "silent" : shareController.getIdSound()) + (vibrate ? "_vibrate" : "");
            NotificationChannel channel = new NotificationChannel(channelId, "Messages", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        // Using the thread id as the notification id makes a newer message in the same thread
        // replace the older notification.
        manager.notify((int) threadId, builder.build());
    }
}
