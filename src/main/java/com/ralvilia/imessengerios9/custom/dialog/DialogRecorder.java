package com.ralvilia.imessengerios9.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;

import com.ralvilia.imessengerios9.R;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message (AMR) to a file in the cache dir. Record toggles recording; Send stops
 * it, hands the file path on and closes; Cancel, or closing otherwise, just stops it.
 */
public class DialogRecorder extends Dialog implements View.OnClickListener {
    private RecorderResult recorderResult;
    private MediaRecorder mediaRecorder;
    private String path;
    private Chronometer chronometer;
    private Button btnRecord, btnSend;

    public DialogRecorder(Activity activity, int themeResId, RecorderResult recorderResult) {
        super(activity, themeResId);
        this.recorderResult = recorderResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recorder);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        chronometer = (Chronometer) findViewById(R.id.chr_recorder);
        btnRecord = (Button) findViewById(R.id.btn_recorder_record);
        btnRecord.setOnClickListener(this);
        btnSend = (Button) findViewById(R.id.btn_recorder_send);
        btnSend.setOnClickListener(this);
        findViewById(R.id.btn_recorder_cancel).setOnClickListener(this);
    }

    /**
     * Each showing starts without a recording, so Send waits for one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        btnSend.setEnabled(false);
        chronometer.setBase(SystemClock.elapsedRealtime());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaRecorder != null) {
            stopRecord();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recorder_record:
                if (mediaRecorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
                break;
            case R.id.btn_recorder_send:
                if (mediaRecorder != null) {
                    stopRecord();
                }
                recorderResult.resultVoice(path);
                dismiss();
                break;
            case R.id.btn_recorder_cancel:
                dismiss();
                break;
        }
    }

    private void startRecord() {
        File file = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        path = file.getPath();
        mediaRecorder = new MediaRecorder();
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
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        btnRecord.setText("Stop");
        btnSend.setEnabled(true);
    }

    private void stopRecord() {
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // thrown when nothing was recorded yet; the file then stays as it is
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;
        chronometer.stop();
        btnRecord.setText("Record");
    }

    public interface RecorderResult {
        void resultVoice(String path);
    }
}
