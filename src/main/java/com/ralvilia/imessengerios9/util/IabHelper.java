package com.ralvilia.imessengerios9.util;

import android.content.Context;
import android.content.Intent;

public class IabHelper {
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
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
