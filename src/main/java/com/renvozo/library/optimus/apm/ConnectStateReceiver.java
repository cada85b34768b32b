/*
 * Listens for connectivity and Wi-Fi state broadcasts and tells FileUploadHelper when the
 * mobile-data connection goes up or down. initial registers one receiver and seeds the helper's
 * network state. onReceive then reports only changes in the mobile connection, compared against
 * the static canMobile flag.
 */
package com.renvozo.library.optimus.apm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

/**
 * @Title: ConnectStateReceiver
 */
public class ConnectStateReceiver extends BroadcastReceiver {

    /**
     * Guards initial so that repeated calls register no extra receivers; nothing resets it, so
     * registration happens at most once per process.
     */
    private static boolean hasStartBrocast = false;
    /**
     * Last reported mobile-data state; it starts false, so the first broadcast that finds mobile
     * connected triggers a notification.
     */
    private static boolean canMobile = false;
    private String TAG = ConnectStateReceiver.class.getName();

    public static synchronized void initial(Context context) {
        if (!hasStartBrocast) {
            hasStartBrocast = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(new ConnectStateReceiver(), intentFilter);

            FileUploadHelper.initNetState(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Without the network-state permission the connectivity query is skipped and the event
            // is ignored.
            if (context.checkSelfPermission(android.Manifest.permission
                    .ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) || intent.getAction().equals
                    (WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean mobileConnect = false;
                if (null != mobile) {
                    mobileConnect = mobile.isConnected();
                }
                // Only changes are forwarded, so repeated broadcasts with the same state do not
                // re-run the upload cancellation in FileUploadHelper.
                if (mobileConnect != canMobile) {
                    canMobile = mobileConnect;
                    FileUploadHelper.onNetStateChange(canMobile);
                }
            }
        } catch (Exception e) {
            // Any exception, such as from a null action or service, is logged instead of
            // propagating out of the broadcast callback.
            ApmLogger.e("onReceive error.", e);
        }

    }
}
