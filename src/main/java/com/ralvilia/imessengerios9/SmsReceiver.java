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
import android.database.Cursor;
import android.media.AudioAttributes;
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
    private static final long[] VIBRATE = {0, 300, 200, 300};

    @Override
    public void onReceive(Context context, Intent intent) {
        // a long SMS arrives in several parts from one sender
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        String number = messages[0].getDisplayOriginatingAddress();
        ShareController shareController = ShareController.init(context);
        for (String block : shareController.getArrSmsBlock()) {
            if (PhoneNumberUtils.compare(block, number)) {
                return;
            }
        }
        String body = "";
        for (SmsMessage message : messages) {
            body += message.getDisplayMessageBody();
        }
        long date = System.currentTimeMillis();

        // the phone puts the message into the sender's thread
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, number);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.READ, 0);
        Uri uri = context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
        long threadId = 0;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{Telephony.Sms.THREAD_ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                threadId = cursor.getLong(0);
            }
            cursor.close();
        }

        ItemThreadMessage itemThread = GetSMSInPhone.itemThreadMessage(context, threadId, number);
        ItemMessage itemMessage = new ItemMessage();
        itemMessage.realmSet$id(ContentUris.parseId(uri));
        itemMessage.realmSet$threadId(threadId);
        itemMessage.realmSet$body(body);
        itemMessage.realmSet$type(1);
        itemMessage.realmSet$date(date);
        RealmController realmController = new RealmController();
        realmController.putThreadMessage(itemThread);
        // this also makes it the thread's last message, so the thread moves to the top
        realmController.putMessage(itemMessage);
        realmController.closeRealm();

        if (!shareController.getFlagActivityRun()) {
            String title = itemThread.realmGet$name().isEmpty() ? number : itemThread.realmGet$name();
            notify(context, shareController, threadId, title, body);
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
            sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + arrSound.getResourceId(shareController.getIdSound(), 0));
            arrSound.recycle();
        }
        boolean vibrate = shareController.getEnableVibrate();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "message_" + (sound == null ? "silent" : shareController.getIdSound()) + (vibrate ? "_vibrate" : "");
            NotificationChannel channel = new NotificationChannel(channelId, "Messages", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            channel.enableVibration(vibrate);
            channel.setVibrationPattern(vibrate ? VIBRATE : null);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("thread_id", threadId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) threadId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(sound)
                .setVibrate(vibrate ? VIBRATE : null);
        manager.notify((int) threadId, builder.build());
    }
}
