package com.ralvilia.imessengerios9.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Connects to Google Play's in-app billing service (version 3) and checks that it supports in-app
 * items. The app makes no purchase, so setup is all it does. The service is called over its raw
 * binder, with the parcels its AIDL interface would write.
 */
public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    // isBillingSupported is the first method of the interface
    private static final int TRANSACTION_IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
    private Context context;
    private ServiceConnection serviceConn;
    // bound, waiting for the service to connect
    private boolean setupInProgress;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                setupInProgress = false;
                listener.onIabSetupFinished(checkBillingSupported(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        if (!context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                && context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            setupInProgress = true;
        } else {
            serviceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    private IabResult checkBillingSupported(IBinder service) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(3);
            data.writeString(context.getPackageName());
            data.writeString("inapp");
            service.transact(TRANSACTION_IS_BILLING_SUPPORTED, data, reply, 0);
            reply.readException();
            int response = reply.readInt();
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error checking for billing v3 support.");
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Takes the result of a purchase that this helper started. It starts none, so it takes none.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Unbinds from the service; not while setup is still waiting for it to connect.
     */
    public void dispose() throws IabAsyncInProgressException {
        if (setupInProgress) {
            throw new IabAsyncInProgressException();
        }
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
