package com.ralvilia.imessengerios9.asynctask;

import android.content.Context;
import android.os.AsyncTask;

public class AsyncTaskGetMessage extends AsyncTask<Void, Void, Void> {
    public AsyncTaskGetMessage(Context context, ITFGetThreadMessageCallBack callBack) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    public interface ITFGetThreadMessageCallBack {
        void callBack();
    }
}
