package com.ralvilia.imessengerios9.custom.dialog;

import android.app.Activity;
import android.app.Dialog;

public class DialogRecorder extends Dialog {
    public DialogRecorder(Activity activity, int themeResId, RecorderResult recorderResult) {
        super(activity, themeResId);
    }

    public interface RecorderResult {
        void resultVoice(String path);
    }
}
