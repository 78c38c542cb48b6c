package com.ralvilia.imessengerios9.action;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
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
    private static final String PREFIX = "theme_";

    ThemeController(final MainActivity activity) {
        LinearLayout layoutTheme = (LinearLayout) activity.findViewById(R.id.layoutTheme);
        layoutTheme.removeAllViews();
        final ShareController shareController = ShareController.init(activity);
        TreeSet<String> names = new TreeSet<>();
        try {
            for (String entry : activity.getAssets().list("")) {
                // Some AssetManagers (Robolectric's) list the files inside the folders as well.
                String name = entry.split("/")[0];
                if (name.startsWith(PREFIX)) {
                    names.add(name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (final String name : names) {
            View row = LayoutInflater.from(activity).inflate(R.layout.item_setting, layoutTheme, false);
            TextView tvName = (TextView) row.findViewById(R.id.tv_item_setting);
            // "theme_default" is shown as "Default"
            tvName.setText(name.substring(PREFIX.length(), PREFIX.length() + 1).toUpperCase()
                    + name.substring(PREFIX.length() + 1));
            tvName.setTypeface(com.ralvilia.imessengerios9.theme.ThemeController.typeNomal);
            tvName.setTextColor(Color.parseColor(com.ralvilia.imessengerios9.theme.ThemeController.themeMessage.settingScreen.color_tv_item));
            row.findViewById(R.id.im_item_setting).setVisibility(
                    name.equals(shareController.getNameTheme()) ? View.VISIBLE : View.INVISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareController.putNameTheme(name);
                    FileController.clearThemeOld(activity);
                    activity.recreate();
                }
            });
            layoutTheme.addView(row);
        }
    }
}
