package com.ralvilia.imessengerios9.until;

import android.content.Context;

public class FileController {
    public static void clearThemeOld(Context context) {
    }

    public static void refreshGallery(Context context, String path) {
    }
}
