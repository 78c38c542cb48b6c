/*
 * Stand-in for DialogFiveStars of the "librate" rating library, which is not served: asks for one
 * to five stars and stores the rating, so isRate() stays true from then on.
 */
package company.librate;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogFiveStars extends Dialog {
    private final SharedPreferences preferences;

    public DialogFiveStars(Context context, String email) {
        super(context);
        preferences = context.getSharedPreferences("five_stars", Context.MODE_PRIVATE);
        setTitle("Rate this app");
        LinearLayout llStars = new LinearLayout(context);
        for (int i = 1; i <= 5; i++) {
            final int stars = i;
            TextView tvStar = new TextView(context);
            tvStar.setText("\u2605");
            tvStar.setTextColor(0xFFFFCC00);
            tvStar.setTextSize(40);
            tvStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.edit().putInt("rate", stars).apply();
                    dismiss();
                }
            });
            llStars.addView(tvStar);
        }
        setContentView(llStars);
    }

    public boolean isRate() {
        return preferences.getInt("rate", 0) > 0;
    }
}
