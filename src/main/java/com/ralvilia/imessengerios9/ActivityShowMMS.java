/*
 * Shows one stored MMS attachment, picked by the id and type passed in the intent, either as a
 * zoomable image or as a play button for audio. onCreate reads the extras and then calls initView
 * before initData, because initData ends in setImage or setSound, which use the views that
 * initView looks up. Image content comes either from a remote link loaded by Glide or from bytes
 * kept in Realm. Audio plays from those bytes or from the link. The save button writes the shown
 * bitmap to the Pictures folder.
 */
package com.ralvilia.imessengerios9;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralvilia.imessengerios9.custom.TouchImageView;
import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.store.realm.RealmController;
import com.ralvilia.imessengerios9.until.FileController;
import com.ralvilia.imessengerios9.until.UntilSoundAndImage;

public class ActivityShowMMS extends Activity implements View.OnClickListener {

    private TouchImageView imShow;
    private RealmController realmController;
    /**
     * Read from the "data" extra; -1 means the extra was missing, and the screen closes.
     */
    private long id;
    private int typeMMS;
    /**
     * Set by the Glide callback or decoded from stored bytes; the save action writes this bitmap.
     */
    private Bitmap bitmap;
    /**
     * Non-null only when audio came from stored bytes; onClick uses it to choose between byte
     * playback and URL playback.
     */
    private byte[] bytes;
    private TextView tvSave;
    private ImageView imPlay;
    private String urlAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_mms);
        realmController = new RealmController();
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getLongExtra("data", -1);
            typeMMS = intent.getIntExtra("type", -1);
            // With no usable id the views are never set up, so the activity shows a toast and
            // finishes at once.
            if (id != -1) {
                initView();
                initData();
            } else {
                Toast.makeText(this, "Load error", Toast.LENGTH_SHORT).show();
                finish();
            }

        } else {
            Toast.makeText(this, "Load error", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void initData() {
        ItemMessage itemMessage = realmController.getItemContentMessage(id, typeMMS);
        // A link means remote content: an image goes through Glide, and anything else is treated
        // as an audio URL.
        if (itemMessage.getLinkMMS() != null) {
            if (itemMessage.isImage()) {
                // Glide loads in the background, so the image view is switched on only inside
                // onResourceReady, once the bitmap exists.
                Glide.with(this).load(itemMessage.getLinkMMS()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmap = resource;
                        setImage();
                    }
                });
            } else {
                urlAudio = itemMessage.getLinkMMS();
                setSound();
            }
        } else {
            // With no link the stored bytes are used: type 1 or the image flag decodes them as a
            // bitmap, and types 2 or 3 keep them as audio. Any other type changes no view, so the
            // layout keeps its default state.
            if (itemMessage.getTypeMMS() == 1 || itemMessage.isImage()) {
                bitmap = UntilSoundAndImage.byteToBitmap(itemMessage.getDataMMS());
                setImage();
            } else if (itemMessage.getTypeMMS() == 2 || itemMessage.getTypeMMS() == 3) {
                bytes = itemMessage.getDataMMS();
                setSound();
            }
        }
    }

    private void initView() {
        tvSave = findViewById(R.id.im_save);
        tvSave.setOnClickListener(this);

        imShow = findViewById(R.id.im_show_mms);
        imPlay = findViewById(R.id.im_play);
        imPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_save:
                // The image view is visible only after setImage, because setSound hides it, so
                // saving happens only for images.
                if (imShow.getVisibility() == View.VISIBLE) {
                    String path = Environment.getExternalStorageDirectory() + "/Pictures/";
                    // The current time in milliseconds keeps each saved file name distinct, for
                    // example message123.png.
                    String name = "message" + System.currentTimeMillis() + ".png";
                    UntilSoundAndImage.saveImage(this, path, name, bitmap, true);
                    // Passes the full path of the file just written so the gallery can pick it up.
                    FileController.refreshGallery(this, path + name);
                }
                break;
            case R.id.im_play:
                // Stored bytes take priority; urlAudio is used only when the audio came from a
                // link.
                if (bytes != null) {
                    UntilSoundAndImage.playAudioFromByte(bytes);
                } else {
                    UntilSoundAndImage.playAudioFromUrl(urlAudio);
                }
                break;
            default:
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm held by the controller created in onCreate.
        realmController.closeRealm();
    }

    private void setImage() {
        imPlay.setVisibility(View.GONE);
        imShow.setVisibility(View.VISIBLE);
        imShow.setImageBitmap(bitmap);
    }

    private void setSound() {
        imPlay.setVisibility(View.VISIBLE);
        imShow.setVisibility(View.GONE);
        // The save button is hidden too, since saving only handles images.
        tvSave.setVisibility(View.GONE);
    }
}
