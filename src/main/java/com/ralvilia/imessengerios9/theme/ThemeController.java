package com.ralvilia.imessengerios9.theme;

import android.content.Context;
import android.graphics.Typeface;

import com.ralvilia.imessengerios9.theme.json.ThemeMessage;

/**
 * The theme in use: its folder (PATH, ending in "/"), its description and its two fonts.
 */
public class ThemeController {
    /**
     * "" until AsyncTaskLoadThemeFromJson sets it, so a path built before the callback runs lacks
     * the theme folder.
     */
    public static String PATH = "";
    public static ThemeMessage themeMessage;
    public static Typeface typeNormal, typeBold;

    public static void loadThemeFromJson(Context context, AsyncTaskLoadThemeFromJson.ITFLoadThemeCallback callback) {
        new AsyncTaskLoadThemeFromJson(context, callback).execute();
    }
}
