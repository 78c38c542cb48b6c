package com.ralvilia.imessengerios9.custom.paint;

/**
 * One recorded point of a stroke. x, y and width are fractions of the view's width and height,
 * so a drawing replays at any view size.
 */
public class PointPaint {
    private float x, y, width;
    private int color;
    // true for the first point of a stroke
    private boolean start;

    public PointPaint(float x, float y, int color, float width, boolean start) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.width = width;
        this.start = start;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isStart() {
        return start;
    }
}
