package com.ralvilia.imessengerios9.custom.dialog;

import android.app.Dialog;
import android.content.Context;

public class DialogDelMessage extends Dialog {
    public DialogDelMessage(Context context, int themeResId, String title, String content, ClickDialog clickDialog) {
        super(context, themeResId);
    }

    public interface ClickDialog {
        void dialogClick(boolean cancel);
    }
}
