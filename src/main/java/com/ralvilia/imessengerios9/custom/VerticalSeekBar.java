package com.ralvilia.imessengerios9.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A vertical SeekBar, the maximum at the top: drawn rotated by -90 degrees, so the SeekBar itself
 * works with width and height swapped.
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the size swapped so the SeekBar lays its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The super measured with swapped specs, so its result is swapped back to the view's axes.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After the rotation and the shift by the height, track position x lands at screen y =
        // height - x, so the minimum sits at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        this.listener = listener;
    }

    // also moves the thumb, which the SeekBar would place along the unrotated width
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    // the touch's height sets the progress
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Needs a listener set through setOnSeekBarChangeListener before the first touch.
                // There is no break, so a down also sets the progress like a move.
                listener.onStartTrackingTouch(this);
                setPressed(true);
            case MotionEvent.ACTION_MOVE:
                // y 0 is the top and gives the maximum: max 100, height 400 and y 100 give 100 -
                // 25 = 75.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }
}
