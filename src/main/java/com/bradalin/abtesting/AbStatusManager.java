/*
 * Keeps a cached on/off status for A/B testing. updateStatus fetches the status asynchronously,
 * using the app key set through setAppKey, then keeps the parsed JSON in memory and writes it to a
 * private file. isAbEnabled reads the in-memory copy and loads it from that file the first time it
 * is needed. Until a status with a "status" field other than 1 is found, testing counts as
 * enabled.
 */
package com.bradalin.abtesting;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.logging.BaseLog;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class AbStatusManager {

    private static final String logTag = "h";
    private static String appKey;
    /**
     * Volatile so that the unsynchronized null check in isAbEnabled sees a JSON object assigned
     * under the class lock, whether by the loader or by the update callback.
     */
    private static volatile JSONObject statusCache;

    private AbStatusManager() {
    }

    public static void updateStatus(BaseTConfig tc, JobScheduler scheduler) {
        if (tc == null) {
            BaseLog.e(logTag, "up ab status failure, tc null");
            return;
        }
        final Context context = tc.getContext();
        if (context == null) {
            BaseLog.e(logTag, "up ab status failure, ctx null");
            return;
        }
        // Copied to a local so the request uses one consistent value. updateStatus does nothing
        // until a non-empty key has been set.
        String ak = appKey;
        if (TextUtils.isEmpty(ak)) {
            BaseLog.e(logTag, "up ab status failure, ak null");
            return;
        }
        ABTestingRequester.requestAbCode(tc, scheduler, new ResponseCallback() {
            @Override
            public void onResult(HttpResult status) {
                // A missing or empty body keeps the previous cache and file. Only the HTTP code,
                // or "null", is logged.
                if (status == null || status.getBody() == null || status.getBody().length <= 0) {
                    String statusStr = "null";
                    if (status != null) {
                        statusStr = status.getCode() + "";
                    }
                    BaseLog.e(logTag, "can't get response code = " + statusStr);
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(new String(status.getBody(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    BaseLog.e(logTag, "response data exception!", e);
                    return;
                }
                synchronized (AbStatusManager.class) {
                    statusCache = jsonObject;
                }
                // This file is what isAbEnabled loads after a restart. A failed write is only
                // logged inside BytesUtil and leaves the in-memory cache updated.
                File statusFile = context.getFileStreamPath("teemo_ab_stz.dat");
                BytesUtil.writeBytesToFile(jsonObject.toString().getBytes(StandardCharsets.UTF_8), statusFile);
                if (BaseLog.getLevel() <= 3) {
                    BaseLog.d(logTag, "status update:" + jsonObject.toString());
                }

            }

            @Override
            public void onError(Throwable e) {
                BaseLog.e(logTag, e + "");
            }
        }, false, ak);
    }

    public static void setAppKey(String appKey) {
        AbStatusManager.appKey = appKey;
    }

    public static boolean isAbEnabled(Context context) {
        if (statusCache == null) {
            synchronized (AbStatusManager.class) {
                if (statusCache == null) {
                    // With no context and no cache the answer is true and nothing is cached, so a
                    // later call that has a context still loads the file.
                    if (context == null) {
                        return true;
                    }
                    try {
                        byte[] bytes = BytesUtil.readFileBytes(context.getFileStreamPath("teemo_ab_stz.dat"));
                        if (bytes != null) {
                            statusCache = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                        } else {
                            statusCache = new JSONObject();
                        }
                    } catch (Exception e) {
                        BaseLog.e(logTag, e + "");
                        statusCache = new JSONObject();

                    }
                }
            }
        }
        return statusCache.optInt("status", 1) == 1;
    }
}
