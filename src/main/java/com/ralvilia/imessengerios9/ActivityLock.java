package com.ralvilia.imessengerios9;

import android.app.Activity;

public class ActivityLock extends Activity {
}
