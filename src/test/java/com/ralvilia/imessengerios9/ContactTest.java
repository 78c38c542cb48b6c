/*
 * Checks the contact screen reached from a conversation's info button: name, number and photo, the
 * call and contact intents it starts, and the block switch backed by ShareController's blocked
 * list. A fresh home screen is made before each test, and openContact taps a home row then the
 * info button. main.onBackPressed steps back one screen at a time, contact to conversation to
 * home, so tests that reopen another contact press it once or twice depending on the screen in
 * view.
 */
package com.ralvilia.imessengerios9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.imessengerios9.store.realm.RealmController;
import com.ralvilia.imessengerios9.store.share.ShareController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

// Issue 7: the contact screen, by the info button of a conversation
@RunWith(RobolectricTestRunner.class)
public class ContactTest extends AppRun {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = home();
    }

    private void openContact(int row) {
        tapRow(main, row);
        click(main, R.id.imTabContentInfo);
    }

    private CharSequence text(int id) {
        return ((TextView) main.findViewById(id)).getText();
    }

    /**
     * Row 0 shows the contact's saved name and number; row 1, +15550199, has no contact, so its
     * title shows the number.
     */
    @Test
    public void details() throws Exception {
        openContact(0);
        assertEquals("Anna Lee", text(R.id.tvFragmentContactName));
        assertEquals("+15550101", text(R.id.tvFragmentContactNumber));
        ImageView photo = main.findViewById(R.id.imFragmentContact);
        // Glide loads the photo on its own threads
        for (int i = 0; i < 50 && photo.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        // The wait above is bounded at 50 rounds of 100 ms, five seconds; a photo still missing
        // then fails the next assert.
        Drawable anna = photo.getDrawable();
        assertNotNull(anna);
        // The contact screen's own back button returns to the conversation, with its content and
        // media tab visible again.
        click(main, R.id.llTabContactBack);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutContent).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabMedia).getVisibility());

        // One press now leaves the conversation for home.
        main.onBackPressed();
        openContact(1);
        assertEquals("+15550199", text(R.id.tvTabContactName));
        // The same ImageView must not keep Anna's drawable once a contact with no photo is shown.
        assertNotSame(anna, photo.getDrawable());
    }

    /**
     * The call button starts ACTION_CALL to the thread's number while CALL_PHONE is granted, and
     * starts nothing once that permission is denied.
     */
    @Test
    public void call() {
        openContact(0);
        click(main, R.id.imFragmentContentCall);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+15550101", call.getData().getSchemeSpecificPart());
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.imFragmentContentCall);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void info() {
        openContact(0);
        click(main, R.id.imFragmentContentInfo);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // the stand-in phone's first contact
        assertEquals(ContactsContract.Contacts.getLookupUri(1, "lookup1"), edit.getData());
        // Two presses: contact screen to conversation, conversation to home.
        main.onBackPressed();
        main.onBackPressed();
        // Row 1 is thread 4, +15550199, which matches no contact, so info offers to show or create
        // one for the number.
        openContact(1);
        click(main, R.id.imFragmentContentInfo);
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, create.getAction());
        assertEquals("tel:+15550199", create.getDataString());
        // a name kept from a contact since deleted
        new RealmController().itemThreadMessage(4).setName("Dan");
        // One press returns to the conversation; reopening its contact screen with the renamed
        // thread 4 must start no intent.
        main.onBackPressed();
        click(main, R.id.imTabContentInfo);
        click(main, R.id.imFragmentContentInfo);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * A number stored as +1 555-0101 still matches +15550101, so the switch starts on; off removes
     * the entry, and on stores the number in the thread's own form.
     */
    @Test
    public void block() {
        ShareController share = ShareController.init(main);
        share.putArrSmsBlock(new ArrayList<>(Arrays.asList("+1 555-0101")));
        openContact(0);
        ImageView block = main.findViewById(R.id.im_silent);
        assertEquals(R.drawable.switch_on, shadowOf(block.getDrawable()).getCreatedFromResId());
        block.performClick();
        assertEquals(R.drawable.switch_off, shadowOf(block.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList(), share.getArrSmsBlock());
        block.performClick();
        assertEquals(Arrays.asList("+15550101"), share.getArrSmsBlock());
    }
}
