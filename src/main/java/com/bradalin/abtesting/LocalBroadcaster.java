/*
 * Publishes A/B events to the rest of the app. Code info and new-joining details go out as
 * in-process local broadcasts under fixed action names, with the payload in a "data" extra. Entry
 * statistics go out through an event handler. sendCodesAsync reads the cached codes off the
 * caller's thread before broadcasting them, and it is what the get-codes action of
 * AbTestingActionReceiver triggers.
 */
package com.bradalin.abtesting;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.abtesting.ABTestingEventHandler;
import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.ThreadUtils;

import java.util.HashMap;

/**
 * AB实验暴露给外部使用的广播发布
 * 支持如下广播事件：
 * 1.ab实验码信息
 * 2.ab实验刚加入的相关信息
 * 3.ab进入新状态的事件上报
 */
public class LocalBroadcaster {
    static void sendCachedCodes(Context context) {
        // Runs on whichever thread calls it; sendCodesAsync is the background-thread path. The
        // codes come from ABTestingManager, called with false as its second argument.
        sendAbTestingInfo(context, ABTestingManager.getABTestingCodes(context, false));
    }

    private static void sendIntent(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 广播ab实验信息
     */
    public static void sendAbTestingInfo(Context context, String info) {
        BaseLog.d("ABTestingLocalBc", "sendABTestingCode: " + info);
        Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_INFO");
        intent.putExtra("data", info);
        sendIntent(context, intent);
    }

    /**
     * 广播ab新加入信息本次的ab状态信息
     */
    public static void sendNewJoining(Context context, String jsonStr, int abCode) {
        BaseLog.d("ABTestingLocalBc", "sendNewJoiningABTesting: " + abCode);
        Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_NEW_JOINING");
        intent.putExtra("data", jsonStr);
        intent.putExtra("current_abcode", abCode);
        sendIntent(context, intent);
    }

    /**
     * 通过{@link ABTestingEventHandler}上报实验事件
     */
    public static void reportEnterStatistics(ABTestingEventHandler handler, Context context, int abCode, boolean isFirstJoining, long joiningTime) {
        BaseLog.d("ABTestingLocalBc", "sendABTestingNewEnterStatistics: " + abCode);
        if (handler != null) {
            HashMap<String, String> params = new HashMap<>(4);
            params.put("current_abcode", String.valueOf(abCode));
            params.put("version", "7.8.0");
            // The first entry into an experiment and every later entry are reported under two
            // different event ids. With a null handler nothing is reported, though the entry is
            // still logged.
            String eventId = isFirstJoining ? "abcode_enter_test" : "abcode_enter_test_2";
            handler.onStaticsEvent(context, eventId, 3, 3, joiningTime, params);
        }
    }

    public static void sendCodesAsync(final Context context) {
        ThreadUtils.runOnAsyncBackgroundThread(new Runnable() {
            @Override
            public void run() {
                sendCachedCodes(context);
            }
        });
    }

}
