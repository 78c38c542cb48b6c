package com.ralvilia.imessengerios9;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.ralvilia.imessengerios9.until.OtherUntil;

/**
 * Asks for the app's runtime permissions and opens MainActivity once all are granted. While any
 * is refused it explains why, with a button to ask again.
 */
public class PermissionActivity extends Activity implements View.OnClickListener {
    private View llPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        llPermission = findViewById(R.id.llPermission);
        findViewById(R.id.tvPermissionAllow).setOnClickListener(this);
        // Asks once as soon as the screen opens. The Allow button repeats the same request.
        onClick(null);
    }

    @Override
    public void onClick(View v) {
        requestPermissions(OtherUntil.PERMISSIONS, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            // One refused permission is enough to keep this screen and show the explanation.
            if (result != PackageManager.PERMISSION_GRANTED) {
                llPermission.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Finishing here means back from MainActivity does not return to this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
