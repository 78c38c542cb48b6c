/*
 * Shows a spinning icon while AsyncTaskGetMessage imports messages in the background. Old theme
 * files are cleared first. When the task calls back, the sync flag is cleared so MainActivity no
 * longer redirects here, and the screen hands over to MainActivity and finishes.
 */
package com.ralvilia.imessengerios9;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ralvilia.imessengerios9.asynctask.AsyncTaskGetMessage;
import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.until.FileController;

public class ActivitySyncMessage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_message);
        initView();
        syncMessage();
    }

    private void initView() {
        ImageView imSyncMessage = findViewById(R.id.im_sync);
        // The pivot is at 0.5 of the view's own width and height, so the icon spins around its
        // centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // One full turn per second at constant speed, repeated until the activity goes away.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        imSyncMessage.startAnimation(rotateAnimation);
    }

    private void syncMessage() {
        FileController.clearThemeOld(this);
        AsyncTaskGetMessage threadMessage = new AsyncTaskGetMessage(this, new AsyncTaskGetMessage.ITFGetThreadMessageCallBack() {
            @Override
            public void callBack() {
                // MainActivity opens this screen while the flag is true, so clearing it first
                // stops the two screens from looping.
                ShareController.init(ActivitySyncMessage.this).putFlagSyncMessage(false);
                startActivity(new Intent(ActivitySyncMessage.this, MainActivity.class));
                finish();

            }
        });
        threadMessage.execute();
    }
}
