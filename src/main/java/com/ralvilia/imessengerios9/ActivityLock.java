/*
 * Gates the app behind a four-digit passcode. A text watcher hands each complete entry to
 * checkCode, which does one of two things: it checks the entry against the code held by
 * ShareController, or it runs a two-step set-and-confirm flow. Two fields carry state between
 * entries: login is fixed from the launching intent, and newCode stays null until the first entry
 * of a new code is accepted.
 */
package com.ralvilia.imessengerios9;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvilia.imessengerios9.store.share.ShareController;

/**
 * The 4-digit passcode screen. With key_login true the stored code must be typed; else a new one
 * is typed twice and stored. Both end with RESULT_OK; back gives RESULT_CANCELED.
 */
public class ActivityLock extends Activity {
    /**
     * An entry is checked only when the field holds exactly this many characters. Shorter input
     * just waits.
     */
    private static final int LENGTH_CODE = 4;
    private ShareController shareController;
    private TextView tvTitle, tvMessage;
    private EditText edtCode;
    private boolean login;
    // the first entry of a new code
    private String newCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        // The code field is the only input, so the keyboard is raised as soon as the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        shareController = ShareController.init(this);
        // If the extra is missing, the screen runs in set-a-new-code mode.
        login = getIntent().getBooleanExtra("key_login", false);

        tvTitle = findViewById(R.id.tvLockTitle);
        tvTitle.setText(login ? "Enter passcode" : "Enter a new passcode");
        tvMessage = findViewById(R.id.tvLockMessage);
        edtCode = findViewById(R.id.edtLock);
        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // checkCode clears the field, which calls this watcher again with length 0.
                // Because of this length test, that second call does nothing and the same entry is
                // not checked twice.
                if (s.length() == LENGTH_CODE) {
                    checkCode(s.toString());
                }
            }
        });
    }

    private void checkCode(String code) {
        // The field is cleared before any branch, so each attempt and the confirmation step start
        // from an empty field.
        edtCode.setText("");
        if (login) {
            if (code.equals(shareController.getPassword())) {
                setResult(RESULT_OK);
                finish();
            } else {
                tvMessage.setText("Wrong passcode, try again");
            }
        } else if (newCode == null) {
            newCode = code;
            tvTitle.setText("Confirm the passcode");
            tvMessage.setText("");
        } else if (newCode.equals(code)) {
            shareController.putPassword(code);
            setResult(RESULT_OK);
            finish();
        } else {
            // Resetting to null makes the next entry count as a fresh first entry, not as a second
            // confirmation.
            newCode = null;
            tvTitle.setText("Enter a new passcode");
            tvMessage.setText("The passcodes did not match, try again");
        }
    }
}
