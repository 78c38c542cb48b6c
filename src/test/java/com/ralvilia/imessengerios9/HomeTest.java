/*
 * Checks the home thread list built by home(): row contents, search filtering, swipe and edit-mode
 * deletion through a confirm dialog, and the rating dialog on back. setUp keeps the activity and
 * its list for every test. List position 0 is the search header, so rows() and the child indexes
 * start at 1. answer() checks the latest dialog is the delete question, presses delete or cancel,
 * and checks the dialog closed.
 */
package com.ralvilia.imessengerios9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.store.realm.RealmController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import company.librate.DialogFiveStars;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppRun {
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        activity = home();
        list = activity.findViewById(R.id.lvFragmentHome);
    }

    // the rows' numbers, or with marks whether each shows the edit mark set
    private String rows(boolean marks) {
        // Each row adds a leading space; trim drops the first, giving values joined by single
        // spaces.
        String rows = "";
        for (int i = 1; i < list.getCount(); i++) {
            ImageView mark = list.getChildAt(i).findViewById(R.id.imThreadDel);
            rows += " " + (marks ? shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.shape_oval_blue
                    : ((ItemThreadMessage) list.getItemAtPosition(i)).getNumber());
        }
        return rows.trim();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // answers the delete dialog, which then closes
    private static void answer(boolean delete) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete?", text(dialog.getWindow().getDecorView(), R.id.tvDialogContent));
        dialog.findViewById(delete ? R.id.tvDialogDelete : R.id.tvDialogCancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Anna's thread is read, so her unread mark is INVISIBLE rather than GONE; the unknown number
     * shows as the name and has a drawable at once, while Anna's photo arrives later.
     */
    @Test
    public void rowsShowThreads() throws Exception {
        View anna = list.getChildAt(1), unknown = list.getChildAt(2);
        ImageView photo = anna.findViewById(R.id.imThreadPhoto);
        assertEquals("Anna Lee", text(anna, R.id.tvThreadName));
        assertEquals("Running 5 minutes late", text(anna, R.id.tvThreadBody));
        assertFalse(text(anna, R.id.tvThreadDate).isEmpty());
        assertEquals(View.INVISIBLE, anna.findViewById(R.id.imThreadUnread).getVisibility());
        assertEquals("+15550199", text(unknown, R.id.tvThreadName));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.imThreadUnread).getVisibility());
        assertTrue(((ImageView) unknown.findViewById(R.id.imThreadPhoto)).getDrawable() != null);
        // Glide loads the contact's photo on its own thread
        for (int i = 0; i < 50 && photo.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(photo.getDrawable() != null);
    }

    @Test
    public void searchFilters() {
        EditText search = list.findViewById(R.id.edtFragmentHomeSearch);
        search.setText("BEN");
        assertEquals("+15550102", rows(false));
        search.setText("0199");
        assertEquals("+15550199", rows(false));
        search.setText("lunch");
        assertEquals("+15550103", rows(false));
        search.setText("");
        assertEquals("+15550101 +15550199 +15550102 +15550103", rows(false));
    }

    /**
     * A 180 px left drag on row 1, nine pixels below its top, uncovers Delete at the right edge,
     * and a tap there opens the dialog. Cancel keeps the row, so the second pass swipes the same
     * row and deletes it from the list, the provider and Realm.
     */
    @Test
    public void swipeDeletes() {
        for (boolean delete : new boolean[]{false, true}) {
            int y = list.getChildAt(1).getTop() + 9, x = list.getWidth() - 5;
            touch(list, MotionEvent.ACTION_DOWN, x - 20, y);
            touch(list, MotionEvent.ACTION_MOVE, x - 200, y);
            touch(list, MotionEvent.ACTION_UP, x - 200, y);
            // Delete now shows at the right edge
            touch(list, MotionEvent.ACTION_DOWN, x, y);
            touch(list, MotionEvent.ACTION_UP, x, y);
            idle();
            answer(delete);
        }
        assertEquals("+15550199 +15550102 +15550103", rows(false));
        assertEquals(0, activity.getContentResolver().query(Uri.parse("content://sms"), null, "thread_id = 1", null, null).getCount());
        assertNull(new RealmController().itemThreadMessage(1));
    }

    /**
     * Edit turns into Cancel and shows the bar with every mark unset; a tap toggles a mark, Delete
     * shows only while one is set, All sets every mark, and leaving edit hides and clears them.
     */
    @Test
    public void editMode() {
        View bar = activity.findViewById(R.id.rlHomeCancel), del = activity.findViewById(R.id.tvHomeDel);
        TextView edit = activity.findViewById(R.id.tvTabEdit);
        click(activity, R.id.tvTabEdit);
        assertEquals("Cancel", edit.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("false false false false", rows(true));
        tapRow(activity, 0);
        assertEquals("true false false false", rows(true));
        assertEquals(View.VISIBLE, del.getVisibility());
        tapRow(activity, 0);
        assertEquals(View.GONE, del.getVisibility());
        click(activity, R.id.tvHomeAll);
        assertEquals("true true true true", rows(true));
        click(activity, R.id.tvTabEdit);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.imThreadDel).getVisibility());
        assertEquals("false false false false", rows(true));
        // the dialog's cancel clears the marks, so the same taps mark again for its Delete
        for (boolean delete : new boolean[]{false, true}) {
            click(activity, R.id.tvTabEdit);
            // Rows 1 and 3 are +15550199 and +15550103, the two threads the final order no longer
            // holds.
            tapRow(activity, 1);
            tapRow(activity, 3);
            click(activity, R.id.tvHomeDel);
            answer(delete);
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals("Edit", edit.getText().toString());
        }
        assertEquals("+15550101 +15550102", rows(false));
    }

    /**
     * The first back press shows the five-star dialog and keeps the activity; once five stars are
     * given, back finishes it.
     */
    @Test
    public void backAsksRatingUntilRated() {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogFiveStars && dialog.isShowing());
        assertFalse(activity.isFinishing());
        // five stars
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(4).performClick();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
