package com.ralvilia.imessengerios9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvilia.imessengerios9.item.ItemThreadMessage;
import com.ralvilia.imessengerios9.store.realm.RealmController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phone.StandInPhone;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void withoutPermissionsOpensPermissionActivity() throws Exception {
        // Installs the phone's providers but grants no permissions.
        StandInPhone.install(false);
        Activity first = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(first instanceof PermissionActivity);
    }

    @Test
    public void firstRunImportsThePhoneAndHomeListsThreadsNewestFirst() throws Exception {
        MainActivity activity = home();
        RealmController realm = new RealmController();
        assertEquals("Here it is", realm.itemThreadMessage(2).getBody());
        // Thread 2 holds 4 messages in the imported data.
        assertEquals(4, realm.getAllMessageWithThreadId(2).size());
        assertEquals(1, realm.getItemContentMessage(101, 1).getTypeMMS());
        ListAdapter rows = ((ListView) activity.findViewById(R.id.lvFragmentHome)).getAdapter();
        // The 5 rows are one header plus the 4 seeded threads.
        assertEquals(5, rows.getCount());
        // Expected thread ids by date of last message, newest first, starting after the header.
        long[] order = {1, 4, 2, 3};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], ((ItemThreadMessage) rows.getItem(i + 1)).getThreadId());
        }
        assertTrue(!activity.isFinishing());
    }
}
