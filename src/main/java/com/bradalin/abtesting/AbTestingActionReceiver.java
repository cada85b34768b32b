/*
 * Routes two intent actions into the A/B module. One is a code request, which is forced when the
 * REQUEST_PARAM_FORCE extra is true. The other is a request to rebroadcast the cached codes, which
 * LocalBroadcaster does on a background thread. Other or empty actions, and a null context or
 * intent, are ignored.
 */
package com.bradalin.abtesting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.base.logging.BaseLog;

/**
 * 接收AB实验相关的intent-action广播，交给主模块处理
 */
public class AbTestingActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        switch (intent.getAction()) {
            case "com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE":
                BaseLog.d("ABTestingLocalBc", "onReceive: ACTION_REQUEST_ABTESTING_CODE");
                // The extra defaults to false, so intents without it take the normal, non-forced
                // request path.
                if (intent.getBooleanExtra("REQUEST_PARAM_FORCE", false)) {
                    ABTestingManager.requestABTestingCodeByForce(context);
                } else {
                    ABTestingManager.requestABTestingCode(context, false);
                }

                break;

            case "com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE":
                BaseLog.d("ABTestingLocalBc", "onReceive: ACTION_GET_ABTESTING_CODE");
                LocalBroadcaster.sendCodesAsync(context);
                break;

            default:
                break;
        }
    }
}
