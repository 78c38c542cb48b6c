/*
 * Coordinates the messaging screens. It holds the current conversation thread id, opens screens
 * through ActionLayout and creates the controller each screen needs, then tears them down on back.
 * One MediaController is created up front and shared; the thread id and recipient numbers are
 * forwarded to it. showContentFromContact resolves a phone number to an existing thread through
 * the telephony content provider, and otherwise opens the new-message screen with that address.
 */
package com.ralvilia.imessengerios9.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.until.GetSMSInPhone;

import java.util.ArrayList;

public class ActionManager {
    /**
     * Keys for inLayout only. They differ from the state numbers used by onBack; for example,
     * CONTENT_LAYOUT is 0 while the conversation state is 2.
     */
    static final int INFO_LAYOUT = 1, CONTENT_LAYOUT = 0, SETTING_LAYOUT = 2, NEW_LAYOUT = 3;
    private MainActivity activity;
    private long threadId;
    private ActionLayout actionLayout;
    private NewController newController;
    private ContentController contentController;
    private HomeController homeController;
    private MediaController mediaController;

    public long getThreadId() {
        return threadId;
    }

    /**
     * Keeps mediaController in step. Direct writes to threadId elsewhere in this class skip this,
     * but inLayout's content case copies the id itself.
     */
    public void setThreadId(long threadId) {
        this.threadId = threadId;
        mediaController.threadId = threadId;
    }

    public ActionManager(Activity context, ActionLayout actionLayout) {
        this.activity = (MainActivity) context;
        this.actionLayout = actionLayout;
        // mediaController is built before HomeController, which receives this manager.
        mediaController = new MediaController(context);
        homeController = new HomeController(context, this);
    }

    public void showContentFromContact(String number) {
        // The char_number resource string is stripped from the number. The stripped address is
        // used both for the lookup and for a new message.
        String address = number.replace(activity.getResources().getString(R.string.char_number), "");
        long thread_id = 0;
        ContentResolver cr = activity.getContentResolver();
        Uri uri = Uri.parse("content://mms-sms/canonical-addresses");
        // The first query finds the canonical address id; the second finds the conversation whose
        // recipient_ids equals that id. If the second finds nothing, thread_id goes back to 0.
        Cursor pCur = cr.query(uri, new String[]{"_id"}, "address = ?", new String[]{address}, null);
        if (pCur != null && pCur.moveToFirst()) {
            thread_id = pCur.getLong(pCur.getColumnIndex("_id"));
            pCur.close();
            uri = Uri.parse("content://mms-sms/conversations?simple=true");
            Cursor cursor = activity.getApplicationContext().getContentResolver()
                    .query(uri, new String[]{"_id"}, "recipient_ids=" + thread_id, null, null);
            thread_id = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    thread_id = cursor.getLong(0);
                }
                cursor.close();
            }
        } else if (pCur != null) {
            pCur.close();
        }
        // A found thread opens the conversation. Zero opens the new-message screen with the
        // address already supplied to NewController.
        if (thread_id != 0) {
            this.threadId = thread_id;
            inLayout(ActionManager.CONTENT_LAYOUT);
        } else {
            actionLayout.showLayoutNewSms();
            this.newController = new NewController(activity, this, address);
        }
    }

    public void showContentFromNotification(long thread_id) {
        this.threadId = thread_id;
        inLayout(ActionManager.CONTENT_LAYOUT);
    }

    /**
     * The state numbers match ActionLayout: 1 new message, 2 conversation, 4 settings. The
     * matching controller must exist, or onDestroy throws NullPointerException.
     */
    public void onBack(int state) {
        if (state == 2) {
            contentController.onDestroy();
            // threadId is reset to -1 and the controller dropped, so the next conversation starts
            // fresh.
            threadId = -1;
            contentController = null;
        } else if (state == 1) {
            newController.onDestroy();
            newController = null;
        }
        if (state == 1 || state == 2 || state == 4) {
            mediaController.onBack();
        }
    }

    public void onDestroy() {
        homeController.onDestroy();
    }

    /**
     * CONTENT_LAYOUT needs threadId already set. The thread item from realmController supplies the
     * number, photo and name, and a null item throws here. The media bar then targets that
     * thread's number.
     */
    void inLayout(int key) {
        switch (key) {
            case ActionManager.CONTENT_LAYOUT:
                actionLayout.showLayoutContent();
                GetSMSInPhone.readAllThreadMessage(activity, threadId);
                ItemThreadMessage item = activity.realmController.itemThreadMessage(threadId);
                contentController = new ContentController(activity, this, item.getNumber(), item.getUriPhoto(), item.getName(), threadId);
                mediaController.threadId = threadId;
                setArrNumber(item.getNumber());
                break;
            case ActionManager.NEW_LAYOUT:
                newController = new NewController(activity, this);
                actionLayout.showLayoutNewSms();
                break;
            case ActionManager.SETTING_LAYOUT:
                // The settings and contact controllers are not kept in fields, so onBack does
                // nothing for them.
                new SettingController(activity, actionLayout);
                actionLayout.showLayoutSetting();
                break;
            case ActionManager.INFO_LAYOUT:
                new ContactController(activity, this.threadId);
                actionLayout.showLayoutContact();
                break;
        }
    }

    void setArrNumber(ArrayList<String> arrNumberId) {
        mediaController.setArrNumber(arrNumberId);
    }

    void setArrNumber(String id) {
        mediaController.setArrNumber(id);
    }

    void clearArrNumber() {
        mediaController.clearArrNumber();
    }

    /**
     * The message text lives in the media controller's edit field. These two methods read and
     * replace it.
     */
    String getText() {
        return mediaController.getEdtText().getText().toString();
    }

    void setText(String msg) {
        mediaController.getEdtText().setText(msg);
    }
}
