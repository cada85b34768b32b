/*
 * Turns connectivity broadcasts into A/B refreshes. onReceive takes the connected flag from the
 * broadcast's network info and passes it, with the config and scheduler given at construction, to
 * handleNetworkChange. That method compares the flag with the last seen state, which is kept in a
 * static field shared by every instance and every caller.
 */
package com.bradalin.abtesting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.logging.BaseLog;

/**
 * 接收网络状态改变事件
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Null until the first valid event, which is how the first event is told apart from a later
     * change.
     */
    private static Boolean lastConnected = null;

    private final BaseTConfig config;
    private final JobScheduler scheduler;

    public NetworkChangeReceiver(BaseTConfig config, JobScheduler scheduler) {
        this.config = config;
        this.scheduler = scheduler;
    }

    public static void handleNetworkChange(BaseTConfig config, JobScheduler scheduler, Context context, boolean connected) {
        if (context == null || config == null || scheduler == null) {
            BaseLog.d("ABTestingBroadcast", "handleNetworkChange:fail");
            return;
        }
        BaseLog.d("ABTestingBroadcast", "onReceive: CONNECTIVITY_ACTION connection:" + connected);
        // On the first event a connected network only requests codes; the status update runs only
        // on a later transition. For example, the sequence false, false, true requests codes and
        // status once, at the third event, while true, true requests codes once, at the first
        // event.
        if (lastConnected == null) {
            lastConnected = connected;
            if (connected) {
                BaseLog.d("ABTestingBroadcast", "requestABTestingCode on network available");
                ABTestingManager.requestABTestingCode(context);
            }
        }
        else if (connected && !lastConnected) {
            BaseLog.d("ABTestingBroadcast", "requestABTestingCode on network available");
            ABTestingManager.requestABTestingCode(context);
            AbStatusManager.updateStatus(config, scheduler);
        }
        lastConnected = connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }

        NetworkInfo nwInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if(nwInfo == null) {
            BaseLog.w("ABTestingBroadcast", "onReceive: CONNECTIVITY_ACTION networkInfo:" + nwInfo);
            return;
        }
        handleNetworkChange(config, scheduler, context, nwInfo.isConnected());
    }
}
