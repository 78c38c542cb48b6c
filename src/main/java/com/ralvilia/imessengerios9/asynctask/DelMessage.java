package com.ralvilia.imessengerios9.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

public class DelMessage extends AsyncTask<Void, Void, Void> {
    public DelMessage(Context context, ArrayList<Long> arrThreadId) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
