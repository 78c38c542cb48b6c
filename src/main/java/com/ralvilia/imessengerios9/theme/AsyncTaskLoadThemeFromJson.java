/*
 * Loads the chosen theme off the main thread. doInBackground reads the theme name from
 * ShareController, copies that assets folder into the files dir when no copy exists, sets
 * ThemeController.PATH and parses theme.json with Gson. onPostExecute then hands the result to the
 * callback on the main thread. PATH is set before the result is delivered, so the callback can
 * already build file paths from it.
 */
package com.ralvilia.imessengerios9.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.theme.json.ThemeMessage;
import com.ralvilia.imessengerios9.until.UntilSoundAndImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the stored theme: its assets folder is copied once into the files dir, which becomes PATH.
 */
public class AsyncTaskLoadThemeFromJson extends AsyncTask<Void, Void, ThemeMessage> {
    private Context context;
    private ITFLoadThemeCallback callback;

    public AsyncTaskLoadThemeFromJson(Context context, ITFLoadThemeCallback callback) {
        // The application context outlives any activity, so the task holds no activity while it
        // runs.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected ThemeMessage doInBackground(Void... params) {
        String name = ShareController.init(context).getNameTheme();
        File folder = new File(context.getFilesDir(), name);
        try {
            // A copy that is already present is reused as it is; changed assets are picked up only
            // after FileController.clearThemeOld removes the copy.
            if (!folder.exists()) {
                copyTheme(name, folder);
            }
            ThemeController.PATH = folder.getAbsolutePath() + "/";
            FileReader reader = new FileReader(new File(folder, "theme.json"));
            ThemeMessage themeMessage = new Gson().fromJson(reader, ThemeMessage.class);
            reader.close();
            return themeMessage;
        } catch (IOException e) {
            // Any read or copy failure is rethrown unchecked, so it ends the task instead of
            // reaching the callback.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onPostExecute(ThemeMessage themeMessage) {
        callback.callBack(themeMessage);
    }

    private void copyTheme(String name, File folder) throws IOException {
        AssetManager assets = context.getAssets();
        folder.mkdirs();
        for (String file : assets.list(name)) {
            InputStream inputStream = assets.open(name + "/" + file);
            FileOutputStream outputStream = new FileOutputStream(new File(folder, file));
            outputStream.write(UntilSoundAndImage.readBytes(inputStream));
            outputStream.close();
            inputStream.close();
        }
    }

    public interface ITFLoadThemeCallback {
        void callBack(ThemeMessage themeMessage);
    }
}
