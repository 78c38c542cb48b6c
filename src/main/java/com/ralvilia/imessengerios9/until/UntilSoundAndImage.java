/*
 * Static helpers for images and audio: converting between bitmaps, bytes, files and views,
 * resizing, a two-pass box blur, saving to disk, and playing audio from bytes or a URL. The blur
 * runs blurRows twice. The first pass writes its result transposed, so the second pass, given
 * swapped sizes, blurs the columns and transposes back. Nothing is shared between calls.
 */
package com.ralvilia.imessengerios9.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UntilSoundAndImage {
    public static Bitmap byteToBitmap(byte[] bytes) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect on it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Copies in 8192-byte chunks until read returns -1, so the whole stream ends up in memory.
        while ((len = inputStream.read(buffer)) != -1) {
            stream.write(buffer, 0, len);
        }
        return stream.toByteArray();
    }

    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, because createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scales the bitmap down, keeping its aspect, so its longest side is at most maxSize.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        // Example: 2000×1000 with maxSize 500 gives ratio 0.25 and a 500×250 result; a bitmap
        // already within maxSize keeps ratio 1 and its size.
        float ratio = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }

    /**
     * A box blur of radius 1 to 25 over the rows, then the columns (in Java: no RenderScript).
     */
    public static Bitmap blurImage(Context context, Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurRows(pixels, transposed, width, height, radius);
        // Sizes are swapped because transposed holds width rows of height pixels; this pass blurs
        // the original columns and writes them back in the original layout.
        blurRows(transposed, pixels, height, width, radius);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs each row of in and writes it transposed into out, so a second call blurs the columns.
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        // The window holds 2·radius+1 pixels; radius 2 averages 5.
        int div = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums for x = 0. Indexes before the row start are clamped to its first
            // pixel, so the edge pixel counts several times (radius 2: p0 three times, then p1 and
            // p2).
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                // The unsigned shift keeps alpha in 0..255 even when the pixel's top bit is set.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
                // Slides the window one step: it adds the pixel at x+radius+1 and drops the one at
                // x−radius, both clamped to the row, so each pixel costs the same whatever the
                // radius.
                int pIn = in[row + Math.min(x + radius + 1, width - 1)];
                int pOut = in[row + Math.max(x - radius, 0)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    public static void saveImage(Context context, String dir, String name, Bitmap bitmap, boolean png) {
        new File(dir).mkdirs();
        try {
            FileOutputStream outputStream = new FileOutputStream(new File(dir, name));
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void playAudioFromByte(byte[] bytes) {
        try {
            // MediaPlayer is given a file path, so the bytes are first written to a temp file,
            // which is deleted when the player is released on completion.
            final File file = File.createTempFile("audio", null);
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
            outputStream.close();
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    file.delete();
                }
            });
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void playAudioFromUrl(String url) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // Prepares in the background; playback starts from onPrepared, and the player is
            // released on completion.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
