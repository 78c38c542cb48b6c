package com.ralvilia.imessengerios9.custom.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A drawing view. With touch active the finger's strokes are recorded as PointPaints; otherwise
 * it only shows (and replays with paintImage) the strokes it is given. The strokes are drawn over
 * the view's background, which paintImage sets.
 */
public class MyPaint extends View {
    // one replay step every FRAME ms, over about REPLAY_FRAMES steps
    private static final int FRAME = 16, REPLAY_FRAMES = 120;
    private ArrayList<PointPaint> arrPointPaint = new ArrayList<>();
    // how many points are drawn, less than all while a replay runs
    private int countDraw;
    private boolean touchActive = true;
    private int color = Color.BLACK;
    private Paint paint;
    private Path path = new Path();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runReplay;

    public MyPaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setTouchActive(boolean touchActive) {
        this.touchActive = touchActive;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public ArrayList<PointPaint> getArrPointPaint() {
        return arrPointPaint;
    }

    /**
     * Shows these strokes in full.
     */
    public void setArrPointPaint(ArrayList<PointPaint> arrPointPaint) {
        handler.removeCallbacks(runReplay);
        this.arrPointPaint = arrPointPaint;
        countDraw = arrPointPaint.size();
        invalidate();
    }

    /**
     * Sets the drawable idImage as the background and draws the strokes again point by point,
     * in about two seconds, then calls endPaint.
     */
    public void paintImage(int idImage, final EndAnimationPaint endAnimationPaint) {
        setBackgroundResource(idImage);
        handler.removeCallbacks(runReplay);
        countDraw = 0;
        final int step = Math.max(1, arrPointPaint.size() / REPLAY_FRAMES);
        runReplay = new Runnable() {
            @Override
            public void run() {
                countDraw = Math.min(countDraw + step, arrPointPaint.size());
                invalidate();
                if (countDraw < arrPointPaint.size()) {
                    handler.postDelayed(this, FRAME);
                } else {
                    endAnimationPaint.endPaint();
                }
            }
        };
        handler.postDelayed(runReplay, FRAME);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Each stroke is one path, drawn with the colour and width of its first point.
        for (int i = 0; i < countDraw; i++) {
            PointPaint point = arrPointPaint.get(i);
            if (point.isStart()) {
                path.reset();
                path.moveTo(point.getX() * w, point.getY() * h);
                // a lone tap shows as a dot
                path.lineTo(point.getX() * w + 0.1f, point.getY() * h);
                paint.setColor(point.getColor());
                paint.setStrokeWidth(point.getWidth() * w);
            } else {
                path.lineTo(point.getX() * w, point.getY() * h);
            }
            if (i + 1 == countDraw || arrPointPaint.get(i + 1).isStart()) {
                canvas.drawPath(path, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchActive) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            arrPointPaint.add(new PointPaint(event.getX() / getWidth(), event.getY() / getHeight(), color,
                    getResources().getDisplayMetrics().density * 4 / getWidth(), action == MotionEvent.ACTION_DOWN));
            countDraw = arrPointPaint.size();
            invalidate();
        }
        return true;
    }

    public interface EndAnimationPaint {
        void endPaint();
    }
}
