package com.ralvilia.imessengerios9.custom.paint;

/**
 * One recorded point of a stroke, as fractions of the view's width and height, so a drawing
 * replays at any view size.
 */
public class PointPaint {
    /**
     * Fractions between 0 and 1 while the finger stays inside the view, so 0.5 is the middle;
     * outside the view they go beyond.
     */
    private float x, y;
    // true for the first point of a stroke
    private boolean start;

    public PointPaint(float x, float y, boolean start) {
        this.x = x;
        this.y = y;
        this.start = start;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isStart() {
        return start;
    }
}
