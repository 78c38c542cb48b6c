package com.ralvilia.imessengerios9.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.theme.json.ThemeMessage;
import com.ralvilia.imessengerios9.until.UntilSoundAndImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Loads the stored theme. The theme's folder in assets is copied once into the app's files dir
 * (FileController.clearThemeOld drops the copy), PATH is set to that folder and its JSON is read.
 */
public class AsyncTaskLoadThemeFromJson extends AsyncTask<Void, Void, ThemeMessage> {
    private static final String FILE_JSON = "theme.json";
    private Context context;
    private ITFLoadThemeCallback callback;

    public AsyncTaskLoadThemeFromJson(Context context, ITFLoadThemeCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected ThemeMessage doInBackground(Void... params) {
        String name = ShareController.init(context).getNameTheme();
        File folder = new File(context.getFilesDir(), name);
        try {
            if (!folder.exists()) {
                copyTheme(name, folder);
            }
            ThemeController.PATH = folder.getAbsolutePath() + "/";
            Reader reader = new InputStreamReader(new FileInputStream(new File(folder, FILE_JSON)), "UTF-8");
            ThemeMessage themeMessage = new Gson().fromJson(reader, ThemeMessage.class);
            reader.close();
            return themeMessage;
        } catch (IOException e) {
            // The theme ships with the app: without it nothing can be drawn.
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
