package com.ralvilia.imessengerios9.fragment;

import android.app.Fragment;
import android.net.Uri;

import com.ralvilia.imessengerios9.custom.paint.PointPaint;

import java.util.ArrayList;

public class FragmentPaint extends Fragment {
    public long threadId;

    public void setSentMedia(SentMedia sentMedia) {
    }

    public interface SentMedia {
        void sentMedia(ArrayList<PointPaint> arrPointPaint, int idImg);

        void sentImage(Uri uri);
    }
}
