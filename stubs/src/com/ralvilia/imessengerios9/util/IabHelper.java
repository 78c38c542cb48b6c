/*
 * Stand-in for the in-app billing helper: the app makes no purchase and binds no billing service,
 * so setup reports billing unavailable.
 */
package com.ralvilia.imessengerios9.util;

import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // 3: billing unavailable
        listener.onIabSetupFinished(new IabResult(3));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
