/*
 * Lets the user change the transparency and blur of the activity's wallpaper image through two
 * vertical seek bars, saving both through ShareController. Tapping a label shows its bar, and a
 * shared runnable hides any visible bar 2 seconds after it was shown or last released; touching a
 * bar cancels the pending hide. Transparency is applied live while dragging. Blur is applied only
 * on release, by decoding and blurring the saved wallpaper file.
 */
package com.ralvilia.imessengerios9.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.custom.VerticalSeekBar;
import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.until.UntilSoundAndImage;

class BlurController implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private Context context;
    private MainActivity activity;
    /**
     * Last progress, clamped to 0 to 100, from whichever bar changed most recently.
     * onStopTrackingTouch reads it for either bar.
     */
    private float value;
    private VerticalSeekBar seekBarAlpha, seekBarBlur;
    private ShareController shareController;
    private Handler handler;

    BlurController(Context context) {
        this.context = context;
        activity = (MainActivity) context;
        shareController = ShareController.init(activity);
        handler = new Handler();
        initView();
    }

    private void initView() {
        seekBarAlpha = activity.findViewById(R.id.seekAlpha);
        seekBarAlpha.setOnSeekBarChangeListener(this);
        seekBarBlur = activity.findViewById(R.id.seekBlur);
        seekBarBlur.setOnSeekBarChangeListener(this);
        // The stored blur level (1 to 25 from onStopTrackingTouch) maps to a 0 to 100 bar, for
        // example 13 gives 50.
        int blur = shareController.getBlur();
        // -1 means no blur has been saved, so the bar starts at 0.
        if (blur == -1) {
            seekBarBlur.setProgress(0);
        } else {
            seekBarBlur.setProgress((blur - 1) * 100 / 24);
        }
        // Alpha is stored as a fraction, so 0.5 puts the bar at 50. It is also applied to the
        // background at once.
        seekBarAlpha.setProgress((int) (shareController.getAlpha() * 100));
        activity.imBackground.setAlpha(shareController.getAlpha());

        TextView tvAlpha = activity.findViewById(R.id.tv_alpha);
        tvAlpha.setOnClickListener(this);
        TextView tvBlur = activity.findViewById(R.id.tv_blur);
        tvBlur.setOnClickListener(this);

    }

    /**
     * With an empty wallpaper path nothing changes. Otherwise the file is decoded and blurred
     * again on every call.
     */
    private void setBlur(int blur) {
        String uriWallpaper = shareController.getUriWallpaper();
        if (!uriWallpaper.isEmpty()) {
            Bitmap bitmapFromPath = UntilSoundAndImage.getBitmapFromPath(uriWallpaper);
            Bitmap background = UntilSoundAndImage.blurImage(context, bitmapFromPath, blur);
            activity.imBackground.setImageBitmap(background);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress < 0)
            value = 0;
        else if (progress > 100) value = 100;
        else value = progress;
        // Only transparency updates during the drag, since blurring means reloading the image.
        if (seekBar.getId() == R.id.seekAlpha) {
            activity.imBackground.setAlpha(value / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the bars hiding while the user is dragging.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekBlur) {
            // Maps 0 to 100 onto 1 to 25. For example, 50 gives 50*24/100 = 12, plus 1 = 13; 0
            // gives 1 and 100 gives 25.
            int p = (int) (value * 24 / 100) + 1;
            shareController.putBlur(p);
            setBlur(p);
        } else {
            shareController.putAlpha(value / 100);
        }
        // Hides the bars 2 seconds after release.
        handler.postDelayed(runnable, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alpha:
                // Only a hidden bar is shown and scheduled, so repeated taps do not stack
                // animations.
                if (seekBarAlpha.getVisibility() == View.GONE) {
                    seekBarAlpha.setVisibility(View.VISIBLE);
                    seekBarAlpha.startAnimation(AnimationUtils.loadAnimation(context, R.anim.show_seekbar_alpha));
                    handler.postDelayed(runnable, 2000);
                }
                break;
            case R.id.tv_blur:
                if (seekBarBlur.getVisibility() == View.GONE) {
                    seekBarBlur.setVisibility(View.VISIBLE);
                    seekBarBlur.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_right_to_left));
                    handler.postDelayed(runnable, 2000);
                }
                break;

        }
    }

    /**
     * Hides whichever bars are visible. removeCallbacks then drops any other queued copy, posted
     * when both labels were tapped.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (seekBarAlpha.getVisibility() == View.VISIBLE) {
                seekBarAlpha.setVisibility(View.GONE);
                seekBarAlpha.startAnimation(AnimationUtils.loadAnimation(context, R.anim.down_right_to_left));
            }
            if (seekBarBlur.getVisibility() == View.VISIBLE) {
                seekBarBlur.setVisibility(View.GONE);
                seekBarBlur.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hide_seekbar_blur));
            }
            handler.removeCallbacks(runnable);
        }
    };
}
