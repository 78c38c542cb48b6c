/*
 * Two file helpers: one deletes copied theme folders from the app's files dir, and one asks the
 * media scanner to index a file.
 */
package com.ralvilia.imessengerios9.until;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileController {
    /**
     * Deletes the themes copied from assets, so the next load copies the theme again.
     */
    public static void clearThemeOld(Context context) {
        for (File folder : context.getFilesDir().listFiles()) {
            if (folder.getName().startsWith("theme_")) {
                for (File file : folder.listFiles()) {
                    file.delete();
                }
                // File.delete removes only an empty directory, so the folder's files are deleted
                // first.
                folder.delete();
            }
        }
    }

    public static void refreshGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
