package com.ralvilia.imessengerios9;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

/**
 * Asks for the app's runtime permissions and opens MainActivity once all are granted. While any
 * is refused it explains why they are needed, with a button to ask again.
 */
public class PermissionActivity extends Activity implements View.OnClickListener {
    // OtherUntil.PERMISSIONS once that is merged
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.READ_SMS,
            android.Manifest.permission.SEND_SMS,
            android.Manifest.permission.RECEIVE_SMS,
            android.Manifest.permission.RECEIVE_MMS,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO};
    private View llPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        llPermission = findViewById(R.id.llPermission);
        findViewById(R.id.tvPermissionAllow).setOnClickListener(this);
        requestPermissions(PERMISSIONS, 0);
    }

    @Override
    public void onClick(View v) {
        requestPermissions(PERMISSIONS, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                llPermission.setVisibility(View.VISIBLE);
                return;
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
