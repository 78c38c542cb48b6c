package com.ralvilia.imessengerios9.theme;

import android.os.AsyncTask;

import com.ralvilia.imessengerios9.theme.json.ThemeMessage;

public class AsyncTaskLoadThemeFromJson extends AsyncTask<Void, Void, ThemeMessage> {
    @Override
    protected ThemeMessage doInBackground(Void... params) {
        return null;
    }

    public interface ITFLoadThemeCallback {
        void callBack(ThemeMessage themeMessage);
    }
}
