package com.ralvilia.imessengerios9.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds Google Play's in-app billing service. The app makes no purchase, so setup is all it does.
 */
public class IabHelper {
    private Context context;
    // set while bound
    private ServiceConnection serviceConn;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            // 3: billing unavailable
            listener.onIabSetupFinished(new IabResult(3));
            return;
        }
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                listener.onIabSetupFinished(new IabResult(0));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Starts no purchase, so takes no result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
        if (serviceConn != null) {
            context.unbindService(serviceConn);
            serviceConn = null;
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
