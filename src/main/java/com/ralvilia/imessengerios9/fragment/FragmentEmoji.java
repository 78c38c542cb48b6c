/*
 * Each onCreateView runs copyEmoji, which copies any asset under emoji not yet in the files dir
 * and returns the local paths. The grid shows each path as an image and passes the tapped one to
 * resultEmoji. Files from an earlier call are reused rather than copied again.
 */
package com.ralvilia.imessengerios9.fragment;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvilia.imessengerios9.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The emoji tab: a grid of the emoji images of assets/emoji, copied once to the app's files dir;
 * a tap hands the file path on.
 */
public class FragmentEmoji extends Fragment {
    /**
     * Set by the host before the grid is tapped; the click listener calls it without a check.
     */
    public ResultEmoji resultEmoji;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<String> arrEmoji = copyEmoji();
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_emoji, container, false);
        // A 48 dp cell side in pixels, e.g. 144 px at density 3.
        final int size = (int) (48 * getResources().getDisplayMetrics().density);
        // The resource id 0 is never inflated, because getView builds its ImageViews itself.
        gridView.setAdapter(new ArrayAdapter<String>(getActivity(), 0, arrEmoji) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                }
                // The item is a plain path with no scheme, which ImageView loads as a file.
                imageView.setImageURI(Uri.parse(getItem(position)));
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match arrEmoji because the adapter wraps that same list.
                resultEmoji.clickEmoji(arrEmoji.get(position));
            }
        });
        return gridView;
    }

    private ArrayList<String> copyEmoji() {
        ArrayList<String> arrEmoji = new ArrayList<>();
        File dir = new File(getActivity().getFilesDir(), "emoji");
        dir.mkdirs();
        try {
            for (String name : getActivity().getAssets().list("emoji")) {
                File file = new File(dir, name);
                // Only missing files are copied, so later calls skip the asset reads.
                if (!file.exists()) {
                    InputStream inputStream = getActivity().getAssets().open("emoji/" + name);
                    FileOutputStream outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int read;
                    // read returns -1 at the end of the asset, and write copies only the bytes
                    // read.
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.close();
                    inputStream.close();
                }
                arrEmoji.add(file.getPath());
            }
        } catch (IOException e) {
            // An IOException ends the whole loop: the grid then shows only the paths added before
            // it, none if listing failed.
            e.printStackTrace();
        }
        return arrEmoji;
    }

    public interface ResultEmoji {
        void clickEmoji(String path);
    }
}
