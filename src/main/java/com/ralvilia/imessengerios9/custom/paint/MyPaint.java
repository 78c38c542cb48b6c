package com.ralvilia.imessengerios9.custom.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A drawing view over its background. With touch active the finger's strokes are recorded as
 * PointPaints; otherwise it only shows, or replays with paintImage, the strokes it is given.
 */
public class MyPaint extends View {
    // one replay step every FRAME ms, over about REPLAY_FRAMES steps
    private static final int FRAME = 16, REPLAY_FRAMES = 120;
    /**
     * The points of all strokes in drawing order; each stroke begins at a point whose start is
     * true.
     */
    private ArrayList<PointPaint> arrPointPaint = new ArrayList<>();
    // how many points are drawn, fewer while a replay runs
    private int countDraw;
    private boolean touchActive = true;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private Runnable runReplay;

    public MyPaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 4 dp, so strokes are equally thick at every screen density.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setTouchActive(boolean touchActive) {
        this.touchActive = touchActive;
    }

    public ArrayList<PointPaint> getArrPointPaint() {
        return arrPointPaint;
    }

    public void setArrPointPaint(ArrayList<PointPaint> arrPointPaint) {
        // Stops a running replay so it cannot go on over the new list.
        removeCallbacks(runReplay);
        this.arrPointPaint = arrPointPaint;
        // A list that is set is shown whole at once.
        countDraw = arrPointPaint.size();
        invalidate();
    }

    /**
     * Sets the drawable idImage as the background and draws the strokes again point by point,
     * in about two seconds, then calls endPaint.
     */
    public void paintImage(int idImage, final EndAnimationPaint endAnimationPaint) {
        setBackgroundResource(idImage);
        removeCallbacks(runReplay);
        countDraw = 0;
        // Points per step: 600 points give 5 per step, 120 steps of 16 ms, about 2 s. Under 120
        // points it goes one per step and finishes sooner.
        final int step = Math.max(1, arrPointPaint.size() / REPLAY_FRAMES);
        runReplay = new Runnable() {
            @Override
            public void run() {
                // min keeps countDraw inside the list when the last step overshoots.
                countDraw = Math.min(countDraw + step, arrPointPaint.size());
                invalidate();
                if (countDraw < arrPointPaint.size()) {
                    postDelayed(this, FRAME);
                } else {
                    // Called once, on the UI thread, when every point is shown; an empty list ends
                    // after one frame.
                    endAnimationPaint.endPaint();
                }
            }
        };
        postDelayed(runReplay, FRAME);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // The path is rebuilt on every draw from the first point up to countDraw.
        path.reset();
        for (int i = 0; i < countDraw; i++) {
            PointPaint point = arrPointPaint.get(i);
            if (point.isStart()) {
                // Fractions times the current size, so the drawing follows the view's size.
                path.moveTo(point.getX() * w, point.getY() * h);
                // a lone tap shows as a dot
                path.rLineTo(0.1f, 0);
            } else {
                path.lineTo(point.getX() * w, point.getY() * h);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchActive) {
            // While touch is inactive, the view handles touches as a plain View.
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Only the first finger's down and moves are recorded, as fractions of the view's
            // size; a down starts a new stroke.
            arrPointPaint.add(new PointPaint(event.getX() / getWidth(), event.getY() / getHeight(), action == MotionEvent.ACTION_DOWN));
            countDraw = arrPointPaint.size();
            invalidate();
        }
        // Always consumes the touch, so the moves after a down keep coming.
        return true;
    }

    public interface EndAnimationPaint {
        void endPaint();
    }
}
