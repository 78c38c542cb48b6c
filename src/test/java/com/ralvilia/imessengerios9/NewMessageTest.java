/*
 * Tests the new-message screen, which is opened in setUp. The To field holds comma-separated
 * entries, and an entry counts as finished once a comma follows it. Only the text after the last
 * comma filters the contact list. Finished entries choose between the contact list and the message
 * list of an existing thread, and sending makes one sent SMS per recipient. Tests that read the
 * contacts call idle() first, because the contacts load in the background.
 */
package com.ralvilia.imessengerios9;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewMessageTest extends AppRun {
    private MainActivity activity;
    private EditText to, text;
    private ListView contacts, messages;

    @Before
    public void setUp() throws Exception {
        activity = home();
        // the contacts load in the background, until idle()
        activity.findViewById(R.id.imTabNewSms).performClick();
        to = activity.findViewById(R.id.edtTabNewContact);
        text = activity.findViewById(R.id.edtTabText);
        contacts = activity.findViewById(R.id.listViewContact);
        messages = activity.findViewById(R.id.listViewMessage);
    }

    /**
     * Reads the row views the ListView currently holds, not its adapter, and joins each row's name
     * and number as "name number, " with a trailing comma.
     */
    private String contacts() {
        String rows = "";
        for (int i = 0; i < contacts.getChildCount(); i++) {
            View row = contacts.getChildAt(i);
            rows += ((TextView) row.findViewById(R.id.tvContactName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvContactNumber)).getText() + ", ";
        }
        return rows;
    }

    @Test
    public void opensAndCancels() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNewSms).getVisibility());
        click(activity, R.id.tvTabNewCancel);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNewSms).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutHome).getVisibility());
    }

    @Test
    public void contactsFilterAndPick() {
        idle();
        assertEquals("Anna Lee +15550101, Ben Carter +15550102, Chloe Martin +15550103, David Kim +15550104, ", contacts());
        // The finished entry "Anna" is ignored by the filter, and "be" matches "Ben Carter"
        // regardless of case.
        to.setText("Anna,be");
        idle();
        assertEquals("Ben Carter +15550102, ", contacts());
        // Picking a contact replaces only the unfinished entry "be" with the full name plus a
        // comma, and keeps "Anna," before it.
        contacts.performItemClick(null, 0, 0);
        assertEquals("Anna,Ben Carter,", to.getText().toString());
    }

    @Test
    public void messageTurnsEntriesIntoRecipients() {
        idle();
        to.setText("Anna Lee,");
        text.setText("Hi");
        idle();
        assertEquals(View.GONE, contacts.getVisibility());
        // "Anna Lee," names a contact, so the screen shows that thread's 5 messages in place of
        // the contact list.
        assertEquals(5, messages.getCount());
        // no thread with David yet
        to.setText("+15550104,");
        text.setText("Hi");
        idle();
        assertEquals(0, messages.getCount());
        // The empty entry between the two commas is skipped, and the unknown number +15550199 is
        // kept as a recipient. Two recipients match no single thread, so the message list is
        // empty.
        to.setText("Ben Carter,,+15550199,");
        text.setText("Hi all");
        idle();
        assertEquals(0, messages.getCount());
        click(activity, R.id.im_sent);
        // The sent rows are sorted by address, so the expected string lists one row per recipient
        // in a fixed order.
        Cursor sent = activity.getContentResolver().query(Uri.parse("content://sms/sent"), new String[]{"address"}, "body = 'Hi all'", null, "address");
        String numbers = "";
        while (sent.moveToNext()) {
            numbers += sent.getString(0) + " ";
        }
        assertEquals("+15550102 +15550199 ", numbers);
    }

    @Test
    public void addContactClosesEntry() {
        to.requestFocus();
        to.setText("Anna Lee");
        // leaving the field closes the entry too, before the contacts have loaded
        text.requestFocus();
        text.setText("Hi");
        assertEquals("Anna Lee,", to.getText().toString());
        assertEquals(View.VISIBLE, messages.getVisibility());
        // The add-contact button brings the contact list back in place of the messages.
        click(activity, R.id.imTabNewContact);
        assertEquals(View.VISIBLE, contacts.getVisibility());
        assertEquals(View.GONE, messages.getVisibility());
        to.requestFocus();
        to.setText("Anna Lee,Ch");
        // With "Ch" unfinished, the button closes the entry as typed rather than picking Chloe
        // Martin.
        click(activity, R.id.imTabNewContact);
        assertEquals("Anna Lee,Ch,", to.getText().toString());
    }
}
