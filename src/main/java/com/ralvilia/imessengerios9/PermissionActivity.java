package com.ralvilia.imessengerios9;

import android.app.Activity;

public class PermissionActivity extends Activity {
}
