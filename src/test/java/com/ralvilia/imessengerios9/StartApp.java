/*
 * Robolectric's native graphics mode draws real pixels, so the saved bitmap shows the screen
 * rather than staying blank. No device screen sizes the window, so the window is measured and laid
 * out at a fixed 480 by 800 pixels. The app's header row is left out of both the printed count and
 * the printed list.
 */
package com.ralvilia.imessengerios9;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.ralvilia.imessengerios9.item.ItemThreadMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here (see README): opens MainActivity on the stand-in phone, goes through the
 * first-run import to the home screen, prints its rows and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppRun {

    @Test
    public void start() throws Exception {
        MainActivity activity = home();
        ListView list = activity.findViewById(R.id.lvFragmentHome);
        // The adapter also counts header rows, so they are subtracted to give the number of
        // threads.
        System.out.println("Home screen, " + (list.getAdapter().getCount() - list.getHeaderViewsCount()) + " threads:");
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            ItemThreadMessage item = (ItemThreadMessage) list.getAdapter().getItem(i);
            // A thread with no contact name shows its number instead.
            String name = item.getName().isEmpty() ? item.getNumber() : item.getName();
            System.out.println("  " + name + ": " + item.getBody());
        }
        // photos load on Glide's threads
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 50 ms give Glide's threads about one second to finish.
            Thread.sleep(50);
            idle();
        }
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and writing fails if target/ does not
        // exist.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
