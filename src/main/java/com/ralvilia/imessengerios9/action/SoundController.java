package com.ralvilia.imessengerios9.action;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.theme.ThemeController;

/**
 * Lists the notification tones; picking one stores its index, moves the check mark and plays it.
 */
class SoundController {
    private View[] checks;

    SoundController(final MainActivity activity) {
        LinearLayout layoutSound = (LinearLayout) activity.findViewById(R.id.layoutSound);
        layoutSound.removeAllViews();
        final ShareController shareController = ShareController.init(activity);
        String[] names = activity.getResources().getStringArray(R.array.arr_sound_name);
        TypedArray sounds = activity.getResources().obtainTypedArray(R.array.arr_sound);
        checks = new View[names.length];
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            final int idRaw = sounds.getResourceId(i, 0);
            View row = LayoutInflater.from(activity).inflate(R.layout.item_setting, layoutSound, false);
            TextView tvName = (TextView) row.findViewById(R.id.tv_item_setting);
            tvName.setText(names[i]);
            tvName.setTypeface(ThemeController.typeNomal);
            tvName.setTextColor(Color.parseColor(ThemeController.themeMessage.settingScreen.color_tv_item));
            checks[i] = row.findViewById(R.id.im_item_setting);
            checks[i].setVisibility(i == shareController.getIdSound() ? View.VISIBLE : View.INVISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareController.putIdSound(index);
                    for (int j = 0; j < checks.length; j++) {
                        checks[j].setVisibility(j == index ? View.VISIBLE : View.INVISIBLE);
                    }
                    // create returns null when the tone can't be opened
                    MediaPlayer mediaPlayer = MediaPlayer.create(activity, idRaw);
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mediaPlayer.start();
                    }
                }
            });
            layoutSound.addView(row);
        }
        sounds.recycle();
    }
}
