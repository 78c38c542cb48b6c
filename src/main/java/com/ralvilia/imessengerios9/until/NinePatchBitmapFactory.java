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
 * A NinePatchDrawable from a bitmap in the ".9.png" layout: black marks on the 1-px border, top
 * and left for the stretchable parts, bottom and right for the content area.
 */
public class NinePatchBitmapFactory {

    public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap) {
        int width = bitmap.getWidth() - 2;
        int height = bitmap.getHeight() - 2;
        // Stretch marks come from the top row and left column, content marks from the bottom row
        // and right column.
        int[] xDivs = readMarks(bitmap, true, 0);
        int[] yDivs = readMarks(bitmap, false, 0);
        int[] xContent = readMarks(bitmap, true, bitmap.getHeight() - 1);
        int[] yContent = readMarks(bitmap, false, bitmap.getWidth() - 1);
        Rect padding = new Rect();
        if (xContent.length > 0) {
            padding.left = xContent[0];
            // Marks come as [start, end) pairs. Width 10 with xContent [2, 7] gives left 2 and
            // right 3.
            padding.right = width - xContent[xContent.length - 1];
        }
        if (yContent.length > 0) {
            padding.top = yContent[0];
            padding.bottom = height - yContent[yContent.length - 1];
        }
        // One colour per region. xDivs [2, 5] and yDivs [3, 6] give 3 by 3 = 9 regions.
        int numColors = (xDivs.length + 1) * (yDivs.length + 1);
        // Res_png_9patch: header, x divs, y divs, region colours
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + numColors))
                .order(ByteOrder.nativeOrder());
        // Each count is written as one byte, so it must stay below 256.
        chunk.put((byte) 0).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) numColors);
        chunk.putInt(0).putInt(0);
        chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
        chunk.putInt(0);
        for (int div : xDivs) {
            chunk.putInt(div);
        }
        for (int div : yDivs) {
            chunk.putInt(div);
        }
        // 1 = NO_COLOR: the region is drawn from the bitmap
        for (int i = 0; i < numColors; i++) {
            chunk.putInt(1);
        }
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width, height);
        return new NinePatchDrawable(res, content, chunk.array(), padding, null);
    }

    /**
     * Where the black runs along one border line start and end, without the border's offset.
     */
    private static int[] readMarks(Bitmap bitmap, boolean horizontal, int line) {
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        ArrayList<Integer> marks = new ArrayList<>();
        boolean inside = false;
        // The extra step past the end, with black false, closes a run that reaches the last pixel.
        // Black at inner pixels 2 to 4 gives [2, 5].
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
