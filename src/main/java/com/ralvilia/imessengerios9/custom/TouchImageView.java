/*
 * Keeps the image's whole transform in the view's image matrix and reads the current scale back
 * from it. fit sets a centred whole-image matrix and records its scale as fitScale. Pinch and
 * double tap go through zoom, and drags translate; both pass their matrix to setMatrixInBounds,
 * which shifts it so the image stays centred or covers the view.
 */
package com.ralvilia.imessengerios9.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image, zooms it with a pinch or a double tap (in, or back to fit)
 * and pans it with a drag, keeping it on screen.
 */
public class TouchImageView extends ImageView {
    /**
     * MAX_ZOOM caps the scale at four times fitScale; DOUBLE_TAP_ZOOM multiplies the current scale
     * and is clamped by zoom like a pinch.
     */
    private static final float MAX_ZOOM = 4f, DOUBLE_TAP_ZOOM = 2.5f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    // the scale at which the image fits the view
    private float fitScale;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type the view draws through setImageMatrix, which every transform
        // here relies on.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% margin absorbs float rounding. With fitScale 0.5, a double tap at scale
                // 0.5 zooms to 1.25, and one at 1.25 refits.
                if (getScale() > fitScale * 1.01f) {
                    fit();
                } else {
                    zoom(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Matrix matrix = new Matrix(getImageMatrix());
                // distanceX and distanceY are the previous position minus the new one, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                setMatrixInBounds(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Both detectors see every event; returning true keeps the later events of a gesture
        // coming after ACTION_DOWN.
        return true;
    }

    // centred and whole; waits for both an image and a size
    private void fit() {
        Drawable drawable = getDrawable();
        // Width 0 means layout has not happened yet; onSizeChanged calls fit again once it has.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
        fitScale = getScale();
    }

    private float getScale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // The matrix is only scaled uniformly, so the x scale stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps to fitScale..fitScale*MAX_ZOOM, then scales by the ratio to the current scale
        // around the focus. With fitScale 0.5, scale 1.8 and factor 1.5, the 2.7 is capped at 2.0,
        // so postScale gets 2.0/1.8.
        float target = Math.max(fitScale, Math.min(scale * factor, fitScale * MAX_ZOOM));
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        setMatrixInBounds(matrix);
    }

    // centres the image on an axis where it is smaller than the view, else keeps its edges out
    private void setMatrixInBounds(Matrix matrix) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        // start and end are the mapped image edges on one axis. An image no wider than the view
        // gets (size - end - start)/2, which moves its midpoint to size/2: size 100 and edges
        // 10..70 give +10. A wider one closes a gap at the start, else at the end: edges -50..90
        // give +10.
        if (end - start <= size) {
            return (size - end - start) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
