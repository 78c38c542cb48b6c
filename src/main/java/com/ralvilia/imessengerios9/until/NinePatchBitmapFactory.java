package com.ralvilia.imessengerios9.until;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;

public class NinePatchBitmapFactory {
    public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap) {
        return null;
    }
}
