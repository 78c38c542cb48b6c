package com.ralvilia.imessengerios9;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Method;

import phone.StandInPhone;

/**
 * Runs the app as its host does: opened from the launcher, each activity it starts is started in
 * turn; AsyncTasks run in place, so idling the main looper finishes the work.
 */
abstract class AppRun {

    /**
     * The app on the whole stand-in phone, at its home screen after the first-run import.
     */
    static MainActivity home() throws IOException {
        StandInPhone.install(true);
        return launch();
    }

    static MainActivity launch() {
        // AsyncTasks run inline on the calling thread; their results are posted to the main
        // looper, which idle() drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            // a new process: Glide's loaders and threads are not those of an earlier test
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure aborts the launch rather than running on Glide state left by
            // an earlier test.
            throw new IllegalStateException(e);
        }
        // Same action and category the launcher sends, so start-up takes its normal path.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return (MainActivity) follow(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    /**
     * Starts every activity that activity starts, until one starts none, and returns that one.
     */
    static Activity follow(Activity activity) {
        idle();
        Intent next;
        // Stops at the first start with no explicit component, such as an implicit intent for
        // another app. That intent is still taken off the queue.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            try {
                // asSubclass throws ClassCastException if the started class is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Earlier activities stay created and are not finished; only the newest is
                // returned.
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Taps the home list's row at position (0 = first thread, below the search header).
     */
    static void tapRow(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lvFragmentHome);
        // The search header is position 0, so row n is at n + 1 and -1 hits the header. No view
        // and id 0 are passed.
        list.performItemClick(null, position + 1, 0);
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 for every event, so gestures only see elapsed time
        // through the looper clock.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
