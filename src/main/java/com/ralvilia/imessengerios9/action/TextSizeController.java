package com.ralvilia.imessengerios9.action;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.store.share.ShareController;
import com.ralvilia.imessengerios9.theme.ThemeController;

/**
 * Lists the message text sizes, each written in its own size; picking one stores it.
 */
class TextSizeController {
    private static final String[] NAMES = {"Small", "Normal", "Large", "Huge"};
    private static final int[] SIZES = {13, 16, 20, 24};
    private View[] checks = new View[SIZES.length];

    TextSizeController(MainActivity activity) {
        RelativeLayout layoutTextSize = (RelativeLayout) activity.findViewById(R.id.layoutTextSize);
        layoutTextSize.removeAllViews();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        layoutTextSize.addView(list, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        final ShareController shareController = ShareController.init(activity);
        for (int i = 0; i < SIZES.length; i++) {
            final int index = i;
            View row = LayoutInflater.from(activity).inflate(R.layout.item_setting, list, false);
            TextView tvName = (TextView) row.findViewById(R.id.tv_item_setting);
            tvName.setText(NAMES[i]);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZES[i]);
            tvName.setTypeface(ThemeController.typeNomal);
            tvName.setTextColor(Color.parseColor(ThemeController.themeMessage.settingScreen.color_tv_item));
            checks[i] = row.findViewById(R.id.im_item_setting);
            checks[i].setVisibility(SIZES[i] == shareController.getTextSize() ? View.VISIBLE : View.INVISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareController.putTextSize(SIZES[index]);
                    for (int j = 0; j < checks.length; j++) {
                        checks[j].setVisibility(j == index ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
            list.addView(row);
        }
    }
}
