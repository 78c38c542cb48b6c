package company.librate;

import android.content.Context;

public class DialogFiveStars {
    public DialogFiveStars(Context context, String email) {
    }

    public boolean isRate() {
        return false;
    }

    public void show() {
    }
}
