package com.ralvilia.imessengerios9.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class UntilSoundAndImage {
    public static Bitmap byteToBitmap(byte[] bytes) {
        return null;
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {
        return null;
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        return null;
    }

    public static Bitmap getBitmapFromPath(String path) {
        return null;
    }

    public static Bitmap getBitmapFromView(View view) {
        return null;
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        return bitmap;
    }

    public static Bitmap blurImage(Context context, Bitmap bitmap, int radius) {
        return bitmap;
    }

    public static void saveImage(Context context, String dir, String name, Bitmap bitmap, boolean png) {
    }

    public static void playAudioFromByte(byte[] bytes) {
    }

    public static void playAudioFromUrl(String url) {
    }
}
