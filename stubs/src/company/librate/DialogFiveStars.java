/*
 * Stand-in for DialogFiveStars of the "librate" rating library, which is not served: a dialog
 * asking for a rating of one to five stars. Where the library mails low ratings to the given
 * address or opens the store page for high ones, this stand-in only stores the rating, so that
 * isRate() stays true from then on.
 */
package company.librate;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogFiveStars extends Dialog {
    private static final String KEY_RATE = "rate";
    private final SharedPreferences preferences;

    public DialogFiveStars(Context context, String email) {
        super(context);
        preferences = context.getSharedPreferences("five_stars", Context.MODE_PRIVATE);
        setTitle("Rate this app");

        LinearLayout llStars = new LinearLayout(context);
        llStars.setGravity(Gravity.CENTER);
        for (int i = 1; i <= 5; i++) {
            final int stars = i;
            TextView tvStar = button("\u2605");
            tvStar.setTextColor(Color.parseColor("#FFCC00"));
            tvStar.setTextSize(36);
            tvStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.edit().putInt(KEY_RATE, stars).apply();
                    dismiss();
                }
            });
            llStars.addView(tvStar);
        }

        TextView tvNotNow = button("Not now");
        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout llContent = new LinearLayout(context);
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.addView(llStars);
        llContent.addView(tvNotNow);
        setContentView(llContent);
    }

    public boolean isRate() {
        return preferences.getInt(KEY_RATE, 0) > 0;
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }
}
