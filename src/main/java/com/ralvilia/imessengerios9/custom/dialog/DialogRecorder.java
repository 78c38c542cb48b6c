package com.ralvilia.imessengerios9.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;

import com.ralvilia.imessengerios9.R;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message (AMR) to a file in the cache dir while it shows. Send hands the file
 * path on; Cancel drops the recording.
 */
public class DialogRecorder extends Dialog implements View.OnClickListener {
    private RecorderResult recorderResult;
    private MediaRecorder mediaRecorder;
    private String path;
    private Chronometer chronometer;

    public DialogRecorder(Activity activity, int themeResId, RecorderResult recorderResult) {
        super(activity, themeResId);
        this.recorderResult = recorderResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recorder);
        chronometer = findViewById(R.id.chr_recorder);
        findViewById(R.id.btn_recorder_send).setOnClickListener(this);
        findViewById(R.id.btn_recorder_cancel).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A timestamped name, so each recording gets its own file.
        File file = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        path = file.getPath();
        // A new recorder on every start, since onStop releases the previous one.
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs the source, the output format, the encoder and the file set in this
        // order before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(path);
        try {
            // the file exists even if the recorder writes nothing
            file.createNewFile();
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The chronometer counts from now, so it shows the length of the recording.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // thrown when nothing was recorded
            e.printStackTrace();
        }
        // Released in every case, since the recorder holds the microphone until it is released.
        mediaRecorder.release();
        chronometer.stop();
    }

    /**
     * Dismissing stops the recording, so the file is complete when it is handed on.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_recorder_send) {
            recorderResult.resultVoice(path);
        }
    }

    /**
     * resultVoice gets the path of the .amr file in the cache dir; only Send calls it.
     */
    public interface RecorderResult {
        void resultVoice(String path);
    }
}
