/*
 * Builds the tone picker through ThemeController.addItem and checks the row whose position equals
 * the stored tone index. A click stores that position, moves the check mark to it and plays a
 * preview of the tone.
 */
package com.ralvilia.imessengerios9.action;

import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.store.share.ShareController;

/**
 * Lists the notification tones (res/raw); picking one stores its index, marks it and plays it.
 */
class SoundController implements View.OnClickListener {
    private MainActivity activity;
    private LinearLayout layoutSound;

    SoundController(MainActivity activity) {
        this.activity = activity;
        layoutSound = activity.findViewById(R.id.layoutSound);
        // Clearing first means building the picker again does not add duplicate rows.
        layoutSound.removeAllViews();
        int idSound = ShareController.init(activity).getIdSound();
        String[] names = activity.getResources().getStringArray(R.array.arr_sound_name);
        for (int i = 0; i < names.length; i++) {
            ThemeController.addItem(layoutSound, names[i], i == idSound).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The row's position is used as an index into both arr_sound_name and arr_sound, so the
        // two arrays must stay in the same order.
        int index = layoutSound.indexOfChild(v);
        ShareController.init(activity).putIdSound(index);
        ThemeController.checkItem(layoutSound, index);
        TypedArray sounds = activity.getResources().obtainTypedArray(R.array.arr_sound);
        MediaPlayer mediaPlayer = MediaPlayer.create(activity, sounds.getResourceId(index, 0));
        sounds.recycle();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each preview's player releases itself when playback ends, because nothing else
                // keeps a reference to it.
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}
