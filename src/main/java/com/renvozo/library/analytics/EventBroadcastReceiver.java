/*
 * Receives in-process local broadcasts that carry event data and forwards each valid one to
 * Teemo.trackEvent. A single receiver is created lazily: init hands construction to the JobEngine
 * scheduler, and the constructor registers the object with LocalBroadcastManager for the one post
 * action. onReceive reads the event id, type, source, duration, flags and an optional parameter
 * map from the intent extras. It drops the event if any field is invalid, converts the map into
 * EventParam.Param entries, and then tracks and logs the event.
 */
package com.renvozo.library.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.io.Serializable;
import java.util.Map;

final class EventBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "TeemoBroadcastReceiver";
    private static final String ACTION_EVENT_POST = "com.renvozo.library.analytics.ACTION_EVENT_POST";
    private static final String KEY_LOG_EVENT_ID = "KEY_LOG_EVENT_ID";
    private static final String KEY_LOG_EVENT_TYPE = "KEY_LOG_EVENT_TYPE";
    private static final String KEY_LOG_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE";
    private static final String KEY_LOG_EVENT_DURATION = "KEY_LOG_EVENT_DURATION";
    private static final String KEY_EVENT_FLAGS = "KEY_EVENT_FLAGS";
    private static final String KEY_LOG_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS";

    /**
     * Set only inside the scheduled job; the second null check there stops queued duplicate init
     * calls from registering a second receiver.
     */
    private static EventBroadcastReceiver instance;

    private EventBroadcastReceiver(Context context) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_EVENT_POST);
        // Because the receiver is registered with the local manager, only broadcasts sent through
        // LocalBroadcastManager in this process reach onReceive; system-wide broadcasts of the
        // same action do not.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        BaseLog.d(TAG, "Initialization completed!");
    }

    public static void init(Context context) {
        if (null != instance) {
            return;
        }
        // The application context is kept so that the registration does not hold on to the
        // caller's Activity or Service context.
        final Context appContext = context.getApplicationContext();
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                if (null == instance) {
                    instance = new EventBroadcastReceiver(appContext);
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_EVENT_POST.equals(intent.getAction())) {
            Bundle eventBundle = intent.getExtras();
            if (null == eventBundle) {
                return;
            }
            String eventId = eventBundle.getString(KEY_LOG_EVENT_ID, null);
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            // Missing extras fall back to defaults: type 1, source 3, duration 0 and flags 0. An
            // explicit type of 0 or less, a negative source or a negative duration drops the event
            // silently.
            int type = eventBundle.getInt(KEY_LOG_EVENT_TYPE, 1);
            if (type <= 0) {
                return;
            }
            int source = eventBundle.getInt(KEY_LOG_EVENT_SOURCE, 3);
            if (source < 0) {
                return;
            }
            long cost = eventBundle.getLong(KEY_LOG_EVENT_DURATION, 0);
            if (cost < 0) {
                return;
            }
            int flags = eventBundle.getInt(KEY_EVENT_FLAGS, 0);
            Map<String, Object> paraMap = null;
            // Parameters are optional. If the extra is absent, is not a Map, contains any invalid
            // entry or throws while being read, paraMap stays null and the event is still tracked
            // without parameters.
            Serializable serializable = eventBundle.getSerializable(KEY_LOG_EVENT_PARAMS);
            if (null != serializable && serializable instanceof Map) {
                try {
                    Map<?, ?> map = (Map<?, ?>) serializable;
                    boolean add = true;
                    // only keep the map when every key is a String and every value a String or String[]
                    for (Map.Entry<?, ?> entry : map.entrySet()) {
                        Object key = entry.getKey();
                        Object value = entry.getValue();
                        // One bad entry discards the whole map, not just that entry; for example,
                        // a map with a String value and an Integer value yields no parameters at
                        // all.
                        if (!String.class.isInstance(key) || !(String.class.isInstance(value) || String[].class.isInstance(value))) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        paraMap = (Map<String, Object>) map;
                    }
                } catch (Exception e) {
                    BaseLog.e(TAG, "" + e);
                }
            }
            EventParam.Param[] parameters = null;
            if (null != paraMap) {
                // Every entry has already passed the type check, so each value is a String or a
                // String[] and the array is filled to exactly paraMap.size() slots.
                parameters = new EventParam.Param[paraMap.size()];
                int addedIndex = 0;
                for (Map.Entry<String, Object> entry : paraMap.entrySet()) {
                    final Object value = entry.getValue();
                    if (String.class.isInstance(value)) {
                        parameters[addedIndex++] = new EventParam.Param(entry.getKey(), (String) value);
                    } else if (String[].class.isInstance(value)) {
                        parameters[addedIndex++] = new EventParam.Param(entry.getKey(), (String[]) value);
                    }
                }
            }
            Teemo.trackEvent(type, source, eventId, cost, flags, parameters);
            // Logged after tracking, and it prints the validated map (or null) rather than the
            // Param array.
            BaseLog.d(TAG, "Receive event:%s T[%s] S[%s] D[%s] F[%s] P:%s", eventId, type, source, cost, flags, paraMap);
        }
    }
}
