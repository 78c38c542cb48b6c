/*
 * Two buttons each start an activity for a result: the camera gets a FileProvider Uri of a new
 * cache file to write into, and the gallery a pick from external images. onActivityResult passes
 * the camera Uri or the picked one to resultUri, flagged as an image, and ignores any result but
 * RESULT_OK.
 */
package com.ralvilia.imessengerios9.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvilia.imessengerios9.R;

import java.io.File;

/**
 * The camera tab: takes a photo into the cache dir, or picks one from the gallery, and
 * hands its Uri on as an image.
 */
public class FragmentImage extends Fragment implements View.OnClickListener {
    /**
     * These tell the two results apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2;
    public ResultUri resultUri;
    // where the camera writes the photo
    private Uri uriCamera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        view.findViewById(R.id.btn_image_camera).setOnClickListener(this);
        view.findViewById(R.id.btn_image_gallery).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_image_camera:
                File photo = new File(getActivity().getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                // getUriForFile throws unless this authority names a FileProvider whose paths
                // cover the cache dir.
                uriCamera = FileProvider.getUriForFile(getActivity(), "com.ralvilia.imessengerios9.fileprovider", photo);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCamera);
                // Lets the camera app write the photo to the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
                break;
            case R.id.btn_image_gallery:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // With EXTRA_OUTPUT set the camera may return no data, so the Uri kept from onClick is
            // used.
            resultUri.resultUri(uriCamera, true);
        } else if (requestCode == REQUEST_GALLERY) {
            // The gallery's pick comes back as the data Uri.
            resultUri.resultUri(data.getData(), true);
        }
    }

    public interface ResultUri {
        void resultUri(Uri uri, boolean isImage);
    }
}
