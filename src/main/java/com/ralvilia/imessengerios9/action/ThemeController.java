package com.ralvilia.imessengerios9.action;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.until.FileController;

import java.io.IOException;
import java.util.TreeSet;

/**
 * Lists the themes shipped in assets (the "theme_*" folders); picking one stores it and
 * recreates the activity, which then loads that theme.
 */
class ThemeController {
    ThemeController(final MainActivity activity) {
        LinearLayout layoutTheme = activity.findViewById(R.id.layoutTheme);
        layoutTheme.removeAllViews();
        final ShareController shareController = ShareController.init(activity);
        // The TreeSet drops repeats, since a folder can be listed once per file it contains. It
        // also sorts the names alphabetically.
        TreeSet<String> names = new TreeSet<>();
        try {
            for (String entry : activity.getAssets().list("")) {
                // Robolectric's AssetManager also lists the files inside the folders.
                if (entry.startsWith("theme_")) {
                    // "theme_x/file" becomes "theme_x".
                    names.add(entry.split("/")[0]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (final String name : names) {
            // The row shows the name without the prefix ("theme_dark" shows "dark"), while the
            // stored name keeps it.
            addItem(layoutTheme, name.substring("theme_".length()), name.equals(shareController.getNameTheme()))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareController.putNameTheme(name);
                            // a theme's background goes with its folder: the next one's becomes the wallpaper
                            if (shareController.getUriWallpaper().startsWith(activity.getFilesDir() + "/theme_"))
                                shareController.putUriWallpaper("");
                            FileController.clearThemeOld(activity);
                            // The activity is recreated so it loads the newly stored theme.
                            activity.recreate();
                        }
                    });
        }
    }

    /**
     * Adds a settings row (name and check mark, in the theme's font and colour) to parent.
     */
    static View addItem(ViewGroup parent, String name, boolean checked) {
        // The row is inflated unattached and then added by hand, so the row itself is returned.
        // Inflating with attach would return parent instead.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
        TextView tvName = row.findViewById(R.id.tv_item_setting);
        tvName.setText(name);
        // Relies on the theme already loaded into theme.ThemeController.
        tvName.setTypeface(com.ralvilia.imessengerios9.theme.ThemeController.typeNormal);
        tvName.setTextColor(Color.parseColor(com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.settingScreen.color_tv_item));
        // INVISIBLE rather than GONE keeps a row's layout the same whether it is checked or not.
        row.findViewById(R.id.im_item_setting).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        parent.addView(row);
        return row;
    }

    /**
     * Shows the check mark of the row at index only.
     */
    static void checkItem(ViewGroup parent, int index) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).findViewById(R.id.im_item_setting).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
