package com.ralvilia.imessengerios9.fragment;

import android.app.Fragment;
import android.net.Uri;

public class FragmentImage extends Fragment {
    public ResultUri resultUri;

    public interface ResultUri {
        void resultUri(Uri uri, boolean isImage);
    }
}
