/*
 * Holds process-wide APM state in static fields: device attributes, identifiers, A/B testing info,
 * GDPR status and mode switches. initGlobal runs once per process and registers activity lifecycle
 * callbacks. Then, on a worker thread, it resolves GDPR status and, unless the user is confirmed
 * in scope, starts listening for network changes and for local broadcasts that carry A/B and gid
 * data. Those listeners write into the statics through setNetwork, setABInfoAll and setGid, while
 * initDeviceInfo fills the device fields lazily. ApmContext instances read these values as
 * fallbacks when they hold no override of their own.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.gdprsdk.GDPRManager;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.DeviceUtils;
import com.renvozo.library.optimus.apm.utils.NetworkUtils;
import com.renvozo.library.optimus.apm.utils.SystemUtils;
import com.renvozo.library.optimus.apm.utils.TelephonyUtils;
import com.renvozo.library.optimus.apm.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApmConstants {

    public static final String VERSION = "4.2.0";

    /**
     * Public thresholds exposed for other components; nothing in this class reads these three
     * values.
     */
    public static final int MAX_INSERT_CACHE_LEN = 2097024;

    public static final int MIN_TRIGGER_TIME = 1000 * 10;

    public static final int MIN_TRIGGER_SIZE = 10;

    /**
     * Both gid actions are registered and handled identically, so a gid update is picked up from
     * either sender action.
     */
    private static final String BROADCAST_ACTION_GID_LT_5_0_0 =
            "T_GID_INFO_CHANGED_EVENT";
    private static final String BROADCAST_ACTION_GID_5_0_0 =
            "com.renvozo.library.analytics.gid.GID_INFO_CHANGED";
    private static final String KEY_GID_ID = "mId";
    private static final String BROADCAST_ACTION_AB_TESTING_INFO =
            "com.renvozo.library.abtesting.ACTION_ABTESTING_INFO";
    private static final String BROADCAST_EXTRA_AB_TESTING = "data";
    /**
     * The gid extra key reuses the same text as the older gid action.
     */
    private static final String BROADCAST_EXTRA_GID =
            "T_GID_INFO_CHANGED_EVENT";

    private static final String AB_CODE_LIST = "ab_codes";

    private static final String AB_CODE_STATUS = "status";

    /**
     * setABInfoAll drops experiments with this status and keeps every other status value.
     */
    private static final int AB_CODE_STATUS_PUBLISHED = 5;

    /**
     * Whether GDPR checking is enabled; while false, isGDPR() reports false whatever the cached
     * lookup result is.
     */
    private static volatile boolean isUseGDPR = false;

    /**
     * Tri-state cache of the GDPR lookup: null means not yet looked up, and it is written at most
     * once under the class lock.
     */
    private static volatile Boolean isGDPR = null;

    /**
     * Set by the first initGlobal call; any later call returns without registering callbacks or
     * receivers again.
     */
    private static volatile boolean isInit = false;

    private static volatile String sDeviceModel;

    private static volatile String sResolution;

    private static volatile String sCarrier;

    private static volatile String sLanguage;

    private static volatile String sTimezone;

    /**
     * Unlike the other device fields, the network type is refreshed by the connectivity listeners
     * after its first read.
     */
    private static volatile String sNetwork;

    /**
     * When true, initGlobal's worker and initDeviceInfo skip all collection, and setBaseMode
     * unregisters the network listener.
     */
    private static boolean sIsBaseMode = false;

    private static boolean sIsUploadOpen = true;

    private static volatile String sUid;

    private static volatile String sGid;

    private static volatile JSONObject sAbInfo;

    private static volatile String sAdvertisingId;

    /**
     * Only one of these two is used, chosen by API level in registerNetworkStateListener; a
     * non-null value marks that listener as registered.
     */
    private static volatile NetworkStateChangeBroadcastReceiver sNetworkStateChangeBroadcastReceiver;

    private static volatile ConnectivityManager.NetworkCallback sNetworkCallback;

    /**
     * Double-checked locking lets only the first caller proceed; isInit flips before the work
     * starts, so a later caller returns even while the first one is still running.
     */
    protected static void initGlobal(final Application application, final boolean isUseGDPR) {
        if (isInit) {
            return;
        }
        synchronized (ApmConstants.class) {
            if (isInit) {
                return;
            }
            isInit = true;
        }
        // Lifecycle callbacks are registered on the calling thread, before the GDPR check and
        // regardless of base mode.
        application.registerActivityLifecycleCallbacks(new ApmContextLifeCycle());
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Base mode is read when the worker runs, so setBaseMode(true) issued before that
                // point suppresses all listener registration.
                if (sIsBaseMode) {
                    ApmLogger.i("in base s init");
                    return;
                }
                setEnableGDPR(isUseGDPR);
                initGDPROnly(application);
                // Listeners are registered when GDPR checking is off or the lookup gave no
                // in-scope result; only a confirmed in-scope user skips them. isUseGDPR here is
                // the method parameter, which shadows the field.
                if ((!isUseGDPR || isGDPR == null || !isGDPR)) {
                    //注册网络变化广播
                    registerNetworkStateListener(application, true);
                    //gid AB广播
                    IntentFilter localIntentFilter = new IntentFilter();
                    localIntentFilter.addAction(BROADCAST_ACTION_AB_TESTING_INFO);
                    localIntentFilter.addAction(BROADCAST_ACTION_GID_LT_5_0_0);
                    localIntentFilter.addAction(BROADCAST_ACTION_GID_5_0_0);
                    LocalBroadcastManager.getInstance(application)
                            .registerReceiver(new ApmGlobalLocalBroadcastReceiver(),
                                    localIntentFilter);
                } else {
                    ApmLogger.i("in gdpr s init");
                }
            }
        });
    }

    public static void setEnableGDPR(boolean isUseGDPR) {
        ApmConstants.isUseGDPR = isUseGDPR;
    }

    public static void initGDPROnly(Application application) {
        // The unlocked null check avoids taking the lock once the lookup has run; with GDPR
        // checking disabled nothing happens and isGDPR stays null.
        if (isUseGDPR && isGDPR == null) {
            synchronized (ApmConstants.class) {
                if (isGDPR == null) {
                    isGDPR = GDPRManager.isInGDPR(application);
                }
            }
        }
    }

    /**
     * Fills each device field only while it is null, so values gathered once are kept for the life
     * of the process.
     */
    public static void initDeviceInfo(final Application application) {
        if (isBaseMode()) {
            return;
        }
        // Fast path without the lock; sNetwork is left out of this check because the listeners
        // keep it current.
        if (sDeviceModel != null && sResolution != null && sCarrier != null
                && sLanguage != null && sTimezone != null) {
            return;
        }
        if (isUseGDPR && isGDPR == null) {
            initGDPROnly(application);
        }
        synchronized (ApmConstants.class) {
            // A confirmed in-scope user gets no device data; the fields stay null and their
            // getters return null.
            if (isGDPR != null && isGDPR) {
                return;
            }
            if (sDeviceModel == null) {
                sDeviceModel = Build.MODEL;
            }
            if (sResolution == null) {
                sResolution = DeviceUtils.getResolution(application);
            }
            if (sCarrier == null) {
                sCarrier = TelephonyUtils.getCarrier(application, "");
            }
            if (sLanguage == null) {
                sLanguage = SystemUtils.getLanguage();
            }
            if (sTimezone == null) {
                sTimezone = SystemUtils.getTimeZone_GMT();
            }
            if (sNetwork == null) {
                sNetwork = NetworkUtils.getNetworkType(application, "");
            }
        }
    }

    /**
     * Below API 28 a CONNECTIVITY_ACTION receiver is used, from API 28 on a default network
     * callback. Registering when already registered, or unregistering when not registered, does
     * nothing.
     */
    private static void registerNetworkStateListener(Context context, boolean register) {
        if (context == null) {
            ApmLogger.w("n s c, change fail!");
            return;
        }
        synchronized (ApmConstants.class) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                if (register) {
                    if (sNetworkStateChangeBroadcastReceiver != null) {
                        return;
                    }
                    sNetworkStateChangeBroadcastReceiver =
                            new NetworkStateChangeBroadcastReceiver();
                    IntentFilter receiverIntentFilter = new IntentFilter();
                    receiverIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    context.registerReceiver(sNetworkStateChangeBroadcastReceiver,
                            receiverIntentFilter);
                } else {
                    if (sNetworkStateChangeBroadcastReceiver != null) {
                        context.unregisterReceiver(sNetworkStateChangeBroadcastReceiver);
                        sNetworkStateChangeBroadcastReceiver = null;
                    }
                }
            } else {
                if (register) {
                    if (sNetworkCallback == null) {
                        sNetworkCallback = new APMNetworkCallback(context.getApplicationContext());
                        // Errors from the connectivity service are swallowed, so registration
                        // never throws to the caller.
                        try {
                            ConnectivityManager conn = (ConnectivityManager) context
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                            conn.registerDefaultNetworkCallback(sNetworkCallback);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    if (sNetworkCallback != null) {
                        try {
                            ConnectivityManager conn = (ConnectivityManager) context
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                            conn.unregisterNetworkCallback(sNetworkCallback);
                            // The field is cleared only after a successful unregister, so a failed
                            // attempt can be retried.
                            sNetworkCallback = null;
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    public static String getDeviceModel() {
        return sDeviceModel;
    }

    public static String getResolution() {
        return sResolution;
    }

    public static String getCarrier() {
        return sCarrier;
    }

    public static String getLanguage() {
        return sLanguage;
    }

    public static String getTimezone() {
        return sTimezone;
    }

    public static String getNetwork() {
        return sNetwork;
    }

    static void setNetwork(String network) {
        sNetwork = network;
    }

    /**
     * Returns false when checking is disabled or the lookup has not run; true only for a confirmed
     * in-scope result.
     */
    public static boolean isGDPR() {
        if (!isUseGDPR || isGDPR == null) {
            return false;
        }
        return isGDPR;
    }

    /**
     * The flag changes immediately, while the listener is toggled on a worker thread: entering
     * base mode unregisters it and leaving base mode registers it. If Apm.getContext() returns
     * null, the toggle is only logged.
     */
    public static void setBaseMode(boolean isBaseMode) {
        sIsBaseMode = isBaseMode;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ApmConstants.registerNetworkStateListener(Apm.getContext(), !isBaseMode);
            }
        });
    }

    public static boolean isBaseMode() {
        return sIsBaseMode;
    }

    public static void setUploadSwitch(boolean isUpload) {
        sIsUploadOpen = isUpload;
    }

    public static boolean isUploadOpen() {
        return sIsUploadOpen;
    }

    public static String getUid() {
        return sUid;
    }

    public static void setUid(String uid) {
        sUid = uid;
    }

    public static String getGid() {
        return sGid;
    }

    public static void setGid(String gid) {
        sGid = gid;
    }

    public static JSONObject getAbInfo() {
        return sAbInfo;
    }

    /**
     * Stores the JSON as given, published experiments included; unparsable input leaves the
     * previous value in place.
     */
    public static void setABInfoNotPublish(String abInfo) {
        try {
            sAbInfo = new JSONObject(abInfo);
        } catch (Exception ignore) {
        }
    }

    /**
     * Keeps only experiments whose status is not 5. For ab_codes [{status:5},{status:3},{}] only
     * {status:3} survives, since a missing status defaults to 5. A missing ab_codes array or bad
     * JSON throws inside the try, is logged, and leaves sAbInfo unchanged.
     */
    public static void setABInfoAll(String abInfo) {
        try {
            JSONObject jsonObject = new JSONObject(abInfo);
            //需要过滤掉状态是5(发布状态)的实验
            JSONArray newCodeList = new JSONArray();
            JSONArray codeList = jsonObject.optJSONArray(AB_CODE_LIST);
            JSONObject itemObj;
            for (int i = 0; i < codeList.length(); i++) {
                itemObj = codeList.getJSONObject(i);
                if (itemObj.optInt(AB_CODE_STATUS, AB_CODE_STATUS_PUBLISHED)
                        != AB_CODE_STATUS_PUBLISHED) {
                    newCodeList.put(itemObj);
                }
            }
            // The filtered array replaces the original under the same key, and the object is
            // published only after filtering has finished.
            jsonObject.put(AB_CODE_LIST, newCodeList);
            sAbInfo = jsonObject;
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.w("", e);
            }
        }
    }

    public static String getAdvertisingId() {
        return sAdvertisingId;
    }

    public static void setAdvertisingId(String sAdvertisingId) {
        ApmConstants.sAdvertisingId = sAdvertisingId;
    }

    private static class NetworkStateChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //网络状态发生了变化，则重新获取网络类型数据
            ApmLogger.i("n onReceive");
            setNetwork(NetworkUtils.getNetworkType(context.getApplicationContext(), ""));
        }
    }

    /**
     * Used from API 28 on; every availability change re-reads the network type from the stored
     * context rather than from the Network argument.
     */
    private static class APMNetworkCallback extends ConnectivityManager.NetworkCallback {
        private final Context applicationContext;

        APMNetworkCallback(Context context) {
            applicationContext = context;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            ApmLogger.i("n onAvailable");
            reGetNetworkType();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            ApmLogger.i("n onLost");
            reGetNetworkType();
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            ApmLogger.i("n onUnavailable");
            reGetNetworkType();
        }

        private void reGetNetworkType() {
            //网络状态变化后，重新获取网络类型
            if (applicationContext != null) {
                ApmConstants.setNetwork(
                        NetworkUtils.getNetworkType(applicationContext, ""));
            }
        }
    }

    /**
     * Receives the local broadcasts registered in initGlobal and stores A/B and gid data into the
     * statics.
     */
    private static class ApmGlobalLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BROADCAST_ACTION_AB_TESTING_INFO:
                    final String abInfo = intent
                            .getStringExtra(BROADCAST_EXTRA_AB_TESTING);
                    // An empty payload clears the A/B info at once, while a non-empty one is
                    // parsed and filtered on a worker thread.
                    if (TextUtils.isEmpty(abInfo)) {
                        sAbInfo = null;
                    } else {
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                ApmConstants.setABInfoAll(abInfo);
                            }
                        });
                    }
                    break;
                case BROADCAST_ACTION_GID_LT_5_0_0:
                case BROADCAST_ACTION_GID_5_0_0:
                    final String gidInfo = intent.getStringExtra(BROADCAST_EXTRA_GID);
                    // The gid comes from the mId field of the JSON payload; an empty payload, a
                    // missing mId or bad JSON keeps the previous gid.
                    if (!TextUtils.isEmpty(gidInfo)) {
                        try {
                            JSONObject jsonObject = new JSONObject(gidInfo);
                            String mId = jsonObject.optString(KEY_GID_ID, null);
                            if (!TextUtils.isEmpty(mId)) {
                                ApmConstants.setGid(mId);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                    break;
                default:
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.w("Unknown action enter:" + action);
                    }
                    break;
            }
        }
    }

    /**
     * Throwing here blocks instantiation even through reflection; the class is used only through
     * its static members.
     */
    private ApmConstants() {
        throw new UnsupportedOperationException("Not supported!");
    }

}
