package com.ralvilia.imessengerios9.fragment;

import android.app.Fragment;

public class FragmentEmoji extends Fragment {
    public ResultEmoji resultEmoji;

    public interface ResultEmoji {
        void clickEmoji(String path);
    }
}
