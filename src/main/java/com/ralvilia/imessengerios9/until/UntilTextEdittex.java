package com.ralvilia.imessengerios9.until;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UntilTextEdittex {
    /**
     * Hides the soft keyboard of the window that view is in.
     */
    public static void hideKey(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard even when the user opened it explicitly, not only when it was
        // shown implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
