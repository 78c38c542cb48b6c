package com.ralvilia.imessengerios9.custom.paint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class MyPaint extends View {
    public MyPaint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchActive(boolean touchActive) {
    }

    public void setArrPointPaint(ArrayList<PointPaint> arrPointPaint) {
    }

    public void paintImage(int idImage, EndAnimationPaint endAnimationPaint) {
    }

    public interface EndAnimationPaint {
        void endPaint();
    }
}
