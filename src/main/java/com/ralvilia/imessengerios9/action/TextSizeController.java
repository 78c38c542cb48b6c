/*
 * Builds a vertical list inside the text-size container, with one row per entry of NAMES and
 * SIZES. The chosen size is saved in ShareController, where AdapterMessage reads it for message
 * bodies.
 */
package com.ralvilia.imessengerios9.action;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.store.share.ShareController;

/**
 * Lists the message text sizes, each written in its own size; picking one stores it.
 */
class TextSizeController implements View.OnClickListener {
    private static final String[] NAMES = {"Small", "Normal", "Large", "Huge"};
    /**
     * These are sp values in the same order as NAMES. The stored value is the size itself, not its
     * index.
     */
    private static final int[] SIZES = {13, 16, 20, 24};
    private LinearLayout list;

    TextSizeController(MainActivity activity) {
        RelativeLayout layoutTextSize = activity.findViewById(R.id.layoutTextSize);
        layoutTextSize.removeAllViews();
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        layoutTextSize.addView(list, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int textSize = ShareController.init(activity).getTextSize();
        for (int i = 0; i < SIZES.length; i++) {
            // A row is checked only if its size equals the stored one, so a stored size missing
            // from SIZES leaves every row unchecked.
            View row = ThemeController.addItem(list, NAMES[i], SIZES[i] == textSize);
            ((TextView) row.findViewById(R.id.tv_item_setting)).setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZES[i]);
            row.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int index = list.indexOfChild(v);
        // Example: the third row is index 2, so 20 is stored.
        ShareController.init(v.getContext()).putTextSize(SIZES[index]);
        ThemeController.checkItem(list, index);
    }
}
