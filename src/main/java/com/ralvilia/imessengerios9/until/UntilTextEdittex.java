package com.ralvilia.imessengerios9.until;

import android.app.Activity;
import android.view.View;

public class UntilTextEdittex {
    public static void hideKey(Activity activity, View view) {
    }
}
