/*
 * Thumbnail taps record the chosen drawable in idImg and set it as the pad's background; Clear
 * gives the pad a new empty stroke list. Image renders the pad into a bitmap and saves it as a PNG
 * in the cache dir, and Send passes a copy of the strokes with idImg. sentMedia must be set before
 * either is tapped.
 */
package com.ralvilia.imessengerios9.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.custom.paint.MyPaint;
import com.ralvilia.imessengerios9.custom.paint.PointPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The paint tab: a drawing pad over a background picked from the thumbnails. Send hands the
 * strokes and the background on, to be replayed; Image hands the drawing on as a PNG file. Both
 * do nothing while the pad is empty.
 */
public class FragmentPaint extends Fragment implements View.OnClickListener {
    /**
     * Used only in the saved PNG's file name.
     */
    public long threadId;
    private SentMedia sentMedia;
    private MyPaint myPaint;
    /**
     * The background sent when no thumbnail was tapped.
     */
    private int idImg = R.drawable.paint_bg_1;

    public void setSentMedia(SentMedia sentMedia) {
        this.sentMedia = sentMedia;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paint, container, false);
        myPaint = view.findViewById(R.id.my_paint);
        // Thumbnails and buttons share this one listener and are told apart by id in onClick.
        int[] ids = {R.id.im_paint_bg_1, R.id.im_paint_bg_2, R.id.im_paint_bg_3, R.id.btn_paint_clear, R.id.btn_paint_image, R.id.btn_paint_send};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_paint_bg_1:
                setImage(R.drawable.paint_bg_1);
                break;
            case R.id.im_paint_bg_2:
                setImage(R.drawable.paint_bg_2);
                break;
            case R.id.im_paint_bg_3:
                setImage(R.drawable.paint_bg_3);
                break;
            case R.id.btn_paint_clear:
                // setArrPointPaint also stops any replay running on the pad and redraws it empty.
                myPaint.setArrPointPaint(new ArrayList<PointPaint>());
                break;
            case R.id.btn_paint_image:
                // The check looks at strokes only, so a pad with just a background is not sent.
                if (!myPaint.getArrPointPaint().isEmpty()) {
                    sentMedia.sentImage(saveDrawing());
                }
                break;
            case R.id.btn_paint_send:
                // a copy, so that drawing on keeps the sent strokes as they are
                if (!myPaint.getArrPointPaint().isEmpty()) {
                    sentMedia.sentMedia(new ArrayList<>(myPaint.getArrPointPaint()), idImg);
                }
                break;
        }
    }

    private void setImage(int idImg) {
        this.idImg = idImg;
        // Only the background changes; strokes already drawn stay.
        myPaint.setBackgroundResource(idImg);
    }

    private Uri saveDrawing() {
        // A bitmap the size of the pad; createBitmap throws on a zero width or height, so the pad
        // must be laid out.
        Bitmap bitmap = Bitmap.createBitmap(myPaint.getWidth(), myPaint.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the background and then onDraw's strokes, so the PNG holds both.
        myPaint.draw(new Canvas(bitmap));
        File file = new File(getActivity().getCacheDir(), "paint_" + threadId + "_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    public interface SentMedia {
        void sentMedia(ArrayList<PointPaint> arrPointPaint, int idImg);

        void sentImage(Uri uri);
    }
}
