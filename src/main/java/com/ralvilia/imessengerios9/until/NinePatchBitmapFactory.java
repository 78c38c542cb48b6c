package com.ralvilia.imessengerios9.until;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Makes a NinePatchDrawable from a plain bitmap in the ".9.png" layout: a 1-px border where
 * black pixels on the top and left edges mark the stretchable parts and black pixels on the
 * bottom and right edges mark the content area.
 */
public class NinePatchBitmapFactory {
    // Res_png_9patch: a colour hint meaning "not a single colour", so the region is drawn.
    private static final int NO_COLOR = 0x00000001;

    public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap) {
        int width = bitmap.getWidth() - 2;
        int height = bitmap.getHeight() - 2;
        int[] xDivs = readMarks(bitmap, true, 0);
        int[] yDivs = readMarks(bitmap, false, 0);
        int[] xContent = readMarks(bitmap, true, bitmap.getHeight() - 1);
        int[] yContent = readMarks(bitmap, false, bitmap.getWidth() - 1);
        Rect padding = new Rect();
        if (xContent.length > 0) {
            padding.left = xContent[0];
            padding.right = width - xContent[xContent.length - 1];
        }
        if (yContent.length > 0) {
            padding.top = yContent[0];
            padding.bottom = height - yContent[yContent.length - 1];
        }
        int numColors = (xDivs.length + 1) * (yDivs.length + 1);
        // The serialized chunk: the Res_png_9patch header (32 bytes), then x divs, y divs, colours.
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + numColors))
                .order(ByteOrder.nativeOrder());
        chunk.put((byte) 0);
        chunk.put((byte) xDivs.length);
        chunk.put((byte) yDivs.length);
        chunk.put((byte) numColors);
        // xDivsOffset and yDivsOffset, filled in when the chunk is deserialized
        chunk.putInt(0).putInt(0);
        chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
        // colorsOffset
        chunk.putInt(0);
        for (int div : xDivs) {
            chunk.putInt(div);
        }
        for (int div : yDivs) {
            chunk.putInt(div);
        }
        for (int i = 0; i < numColors; i++) {
            chunk.putInt(NO_COLOR);
        }
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width, height);
        return new NinePatchDrawable(res, content, chunk.array(), padding, null);
    }

    /**
     * The black runs along one border line, as start/end pairs (end exclusive) in the
     * coordinates of the bitmap without its border.
     */
    private static int[] readMarks(Bitmap bitmap, boolean horizontal, int line) {
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        ArrayList<Integer> marks = new ArrayList<>();
        boolean inside = false;
        for (int i = 0; i <= length; i++) {
            boolean black = i < length
                    && (horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1)) == Color.BLACK;
            if (black != inside) {
                marks.add(i);
                inside = black;
            }
        }
        int[] result = new int[marks.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = marks.get(i);
        }
        return result;
    }
}
