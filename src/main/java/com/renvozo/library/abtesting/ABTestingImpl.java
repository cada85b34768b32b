/*
 * Keeps the app's A/B test code cache in memory, fills it at start-up from a file or from
 * predefined assignments, and answers membership queries against it. initialize stores the builder
 * settings and runs loadDataTask, either on the calling thread or on a background thread.
 * getCodesBlocking lets readers wait on LOCK until that load sets dataLoaded. Network requests go
 * through requestAbCodes with a CodeRequestCallback, whose ResponseHandler feeds the server JSON
 * back into setAbCodes. Changes are written to disk by posting notifyTask to the job scheduler,
 * saveAbInfo pushes the "ab_info" parameter, callback and broadcast, and new joins found by
 * queries are reported through CodeJoinTask.
 */
package com.renvozo.library.abtesting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.base.R;
import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.Constants;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.db.TBPSManager;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.base.utils.ThreadUtils;
import com.bradalin.abtesting.AbStatusManager;
import com.bradalin.abtesting.AbTestingActionReceiver;
import com.bradalin.abtesting.AbTestingLifecycleCallback;
import com.bradalin.abtesting.ABTestingRequester;
import com.bradalin.abtesting.BytesUtil;
import com.bradalin.abtesting.LocalBroadcaster;
import com.bradalin.abtesting.NetworkChangeReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ABTestingImpl extends AbTestingAgent {
    /**
     * Used as the log tag, and also as the key passed to the visibility-callback registration and
     * to the network permission check.
     */
    static final String TAG = "b";
    /**
     * Guards every replacement of abCodes and the "ab_info" parameter write, and is the monitor on
     * which getCodesBlocking waits and loadDataTask calls notifyAll.
     */
    private static final Object LOCK = new Object();
    /**
     * Package-private, together with jobScheduler and testMode, because CodeRequestCallback reads
     * them directly to decrypt replies and to post work.
     */
    String abSdkAesKey;
    JobScheduler jobScheduler;
    boolean testMode;
    private String appKey;
    /**
     * A value of 0 or below counts as unset in loadKeysFromResources and triggers the resource
     * fallback; resource integers are narrowed to a byte.
     */
    private byte abSdkAesVersion;
    private BaseTConfig relatedConfig;
    private Context appContext;
    private ABTestingEventHandler eventHandler;

    /**
     * Set once, under the ABTestingManager.class monitor, so only the first initialize call
     * performs the full setup.
     */
    private volatile boolean initialized = false;
    /**
     * Three states: null until the first non-immediate request in this process, which adds a
     * network permission check; true while a request and its retries run; false once the callback
     * reports or the retries run out.
     */
    volatile Boolean requestInProgress = null;
    /**
     * 预混合数据。
     */
    private PreAssignmentBundle[] predefinedData = null;
    /**
     * Used only when predefinedData is null; each place that builds a PreAssignmentResolver tries
     * predefinedData first.
     */
    private V2PreAssignment[] v2PredefinedData = null;

    /**
     * When true, a disk cache whose app version differs from the current one is merged with
     * predefined data during load.
     */
    private boolean mixMode = false;
    private AbAppCache abCodes = null;
    /**
     * Wall-clock time of the last accepted non-immediate request, used to refuse new requests
     * within 10000 ms.
     */
    private long lastRequestTime = 0;
    /**
     * Decides whether initialize loads inline and which threads getCodesBlocking lets wait; it
     * must be set before the load starts.
     */
    private ABTestingConstants.INIT_MODES initMode = ABTestingConstants.INIT_MODES.BLOCK_IN_MAIN;
    /**
     * Set at the end of loadDataTask, on the failure path too, so it is the lock-free fast path in
     * getCodesBlocking.
     */
    private volatile boolean dataLoaded = false;
    /**
     * Created and registered at most once, on the main looper.
     */
    private BroadcastReceiver connectivityReceiver;

    protected ABTestingImpl() {
    }

    /**
     * Issues one encrypted request; on error the callback calls back here with retryCount - 1, so
     * retryCount 2 gives up to three attempts (2, 1, 0). A negative count ends the chain by
     * clearing the in-progress flag.
     */
    void requestAbCodes(Context context, boolean notifyChanged, int retryCount) {
        if (retryCount < 0) {
            requestInProgress = false;
            return;
        }

        requestInProgress = true;
        ABTestingRequester.requestEncrypted(relatedConfig, jobScheduler, new CodeRequestCallback(this, retryCount, context, notifyChanged), notifyChanged, appKey, abSdkAesKey, abSdkAesVersion);
    }

    /**
     * Expects at least two entries: index 1 is stored as the "ab_info" global parameter, and index
     * 0 goes to the callback and to the optional local broadcast.
     */
    private static void saveAbInfo(Context context, String[] abResult) {
        synchronized (LOCK) {
            TBPSManager.INSTANCE.addTeemoGlobalParams(context, "ab_info", abResult[1]);
        }
        ABTestingCallback callback = ABTestingManager.callback;
        if (callback != null) {
            callback.onABInfoChanged(abResult[0]);
        }

        if (ABTestingManager.sendCodesOnChanging) {
            LocalBroadcaster.sendAbTestingInfo(context, abResult[0]);
        }
    }

    /**
     * The three key values are replaced together, and only when any one of them is missing. For
     * example, a builder appKey with AES version 0 still ends up with all three values from the
     * resource set chosen by testMode.
     */
    private void loadKeysFromResources(Context context) {
        Resources resources = context.getResources();
        if (testMode) {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(abSdkAesKey) || abSdkAesVersion <= 0) {
                appKey = resources.getString(R.string.teemo_test_app_key);
                abSdkAesKey = resources.getString(R.string.teemo_test_ab_aes_key);
                abSdkAesVersion = (byte) resources.getInteger(R.integer.teemo_test_ab_aes_version);
            }
        } else {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(abSdkAesKey) || abSdkAesVersion <= 0) {
                appKey = resources.getString(R.string.teemo_app_key);
                abSdkAesKey = resources.getString(R.string.teemo_ab_aes_key);
                abSdkAesVersion = (byte) resources.getInteger(R.integer.teemo_ab_aes_version);
            }
        }
        BaseLog.i(TAG, "st ab key: %s%s", appKey, testMode ? " in mode t" : " in mode n");
    }

    /**
     * Builds the first cache. With no context it installs an empty cache so that readers get a
     * non-null value. With A/B enabled it reads the disk file and, when that yields nothing, seeds
     * a fresh cache for the current version from predefined data. In mix mode a disk cache from
     * another app version is merged with predefined data under the current version.
     */
    private final Runnable loadDataTask = new Runnable() {
        @Override
        public void run() {
            Context context = (appContext != null ? appContext : relatedConfig.getContext());
            if (context == null) {
                BaseLog.w(TAG, "load-disk: failed, AB init fatal error");
                AbAppCache newCodes = new AbAppCache("", Long.MAX_VALUE);
                synchronized (LOCK) {
                    abCodes = newCodes;
                }
            } else {
                AbAppCache newCodes;
                long start = SystemClock.elapsedRealtime();
                String appVersion = AppUtil.getVersionName(context);
                //是否使用了临时关闭
                boolean useAb = AbStatusManager.isAbEnabled(context);
                // Stays null when the disk cache is reused without merging, so consistency is
                // reported only when predefined data was applied.
                PreAssignmentResolver resolver = null;
                if (useAb) {
                    newCodes = AbAppCache.fromBytes(BytesUtil.readFileBytes(context.getFileStreamPath(Constants.INSTANCE.getUData().getAbsd())));
                    if (newCodes == null) {
                        newCodes = new AbAppCache(appVersion, Long.MAX_VALUE);
                        if (predefinedData != null) {
                            resolver = new PreAssignmentResolver(relatedConfig, predefinedData);
                        } else if (v2PredefinedData != null) {
                            resolver = new PreAssignmentResolver(relatedConfig, v2PredefinedData);
                        }
                        newCodes.copyCodesFrom(resolver);
                    } else {
                        final String currentVersion = AppUtil.getVersionName(context);
                        if (mixMode && !TextUtils.equals(newCodes.getAppVersion(), currentVersion)) {
                            if (predefinedData != null) {
                                resolver = new PreAssignmentResolver(relatedConfig, predefinedData);
                            } else if (v2PredefinedData != null) {
                                resolver = new PreAssignmentResolver(relatedConfig, v2PredefinedData);
                            }
                            newCodes.mergeFrom(resolver, currentVersion);
                        }
                    }
                    // Published under LOCK before the counters are reset and the info is pushed,
                    // so readers see the same object that is being updated.
                    synchronized (LOCK) {
                        abCodes = newCodes;
                    }
                    // Counters are reset when the cache has no timeout or its timeout has passed.
                    if (!newCodes.hasTimeout() || newCodes.isExpired()) {
                        newCodes.resetCodeCounters();
                    }

                    // The loaded codes are pushed to "ab_info" and to listeners on every start-up,
                    // not only after a network update.
                    saveAbInfo(context, newCodes.toJsonStrings());
                } else {
                    // With A/B disabled the disk file is not read, and an empty cache for the
                    // current version is used instead.
                    newCodes = new AbAppCache(appVersion, Long.MAX_VALUE);
                    synchronized (LOCK) {
                        abCodes = newCodes;
                    }
                }

                if (resolver != null) {
                    resolver.reportConsistency(context, eventHandler);
                }
                long end = SystemClock.elapsedRealtime();

                BaseLog.d(TAG, "loading data cost: " + (end - start) + "ms");
            }

            // Set before entering LOCK. A reader that checks dataLoaded under LOCK either sees
            // true or is already waiting when notifyAll runs, because the loader cannot take LOCK
            // until that reader's wait releases it.
            dataLoaded = true;
            // wake the threads waiting in getCodesBlocking
            synchronized (LOCK) {
                // Only the blocking modes let getCodesBlocking wait, so only those modes need the
                // wake-up.
                if (initMode == ABTestingConstants.INIT_MODES.BLOCK_IN_BG || initMode == ABTestingConstants.INIT_MODES.BLOCK_IN_MAIN) {
                    LOCK.notifyAll();
                }
            }
        }
    };

    /**
     * Re-merges predefined data into the current cache, keeping the cache's own app version, then
     * persists it and updates "ab_info". The cache is read through getCodesBlocking; when it is
     * still missing, nothing is done.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            AbAppCache curCodes = getCodesBlocking();
            if (curCodes == null) {
                BaseLog.w(TAG, "refresh: codes not loaded");
                return;
            }
            PreAssignmentResolver resolver = null;
            if (predefinedData != null) {
                resolver = new PreAssignmentResolver(relatedConfig, predefinedData);
            } else if (v2PredefinedData != null) {
                resolver = new PreAssignmentResolver(relatedConfig, v2PredefinedData);
            }

            // Consistency is reported only when a resolver was built from one of the predefined
            // arrays.
            if (resolver != null) {
                resolver.reportConsistency(appContext, eventHandler);
            }
            curCodes.mergeFrom(resolver, curCodes.getAppVersion());
            // Persisting is posted to the scheduler, while "ab_info" is updated on this thread.
            jobScheduler.post(notifyTask);

            saveAbInfo(relatedConfig.getContext(), curCodes.toJsonStrings());
        }
    };

    /**
     * Writes the current cache bytes to the same file that loadDataTask reads. It is skipped when
     * A/B is disabled, so the file then keeps its earlier contents.
     */
    private final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            Context context = appContext != null ? appContext : relatedConfig.getContext();
            if (!AbStatusManager.isAbEnabled(context)) {
                BaseLog.d(TAG, "ABTesting off");
                return;
            }

            AbAppCache saving = getCodesBlocking();
            if (saving == null || context == null) {
                BaseLog.w(TAG, "w f ct or sd is null");
                return;
            }

            File file = context.getFileStreamPath(Constants.INSTANCE.getUData().getAbsd());
            if (file == null) {
                BaseLog.w(TAG, "w f is null");
                return;
            }

            BytesUtil.writeBytesToFile(saving.toBytes(), file);
        }
    };

    @Override
    protected void initialize(ABTestingManager.Builder builder) {
        // Builder values and resolved keys are stored before the once-only check, so a repeated
        // call still replaces them while the rest of the setup runs only on the first call.
        final ABTestingConstants.INIT_MODES initMode = builder.initMode;
        final boolean isMix = builder.isMix;
        final ABTestingConstants.ENV_P_TYPE envPType = builder.envPType;
        final boolean refreshOnInit = builder.refreshOnInit;

        final Context context = this.appContext = builder.appContext;
        // A null isTest counts as false.
        this.testMode = builder.isTest != null ? builder.isTest : false;
        this.appKey = builder.appKey;
        this.abSdkAesKey = builder.abSdkAesKey;
        this.abSdkAesVersion = builder.abSdkAesVersion;
        this.relatedConfig = builder.relatedConfig;
        this.jobScheduler = builder.jobScheduler;
        eventHandler = builder.eventHandler;

        loadKeysFromResources(context);
        // The check-and-set runs under one monitor, so with concurrent calls exactly one continues
        // past this block.
        synchronized (ABTestingManager.class) {
            if (initialized) {
                return;
            } else {
                initialized = true;
            }
        }

        // Must be set before loadDataTask starts, because both the wake-up in loadDataTask and the
        // waiting in getCodesBlocking read it.
        this.initMode = initMode;

        predefinedData = builder.predefinedData;
        v2PredefinedData = builder.v2PredefinedData;
        mixMode = isMix;

        ABTestingRequester.setUseTestEnv(testMode);
        ABTestingRequester.reportEnvType(envPType);

        AbStatusManager.setAppKey(appKey);

        if (builder.userId != null) {
            setUserId(builder.userId);
        }

        if (builder.firebaseId != null) {
            setFirebaseId(builder.firebaseId);
        }

        // BLOCK_IN_MAIN loads on the calling thread, so the data is ready when initialize returns;
        // every other mode loads on a background thread and readers may wait.
        if (initMode == ABTestingConstants.INIT_MODES.BLOCK_IN_MAIN) {
            loadDataTask.run();
        } else {
            ThreadUtils.runOnAsyncBackgroundThread(loadDataTask);
        }

        if (builder.autoRegisterNewBroadcast && connectivityReceiver == null) {
            // Registration is posted to the main looper, and the runnable re-checks the field
            // because more than one such post can be queued before any of them runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (connectivityReceiver != null) {
                        return;
                    }

                    BaseLog.d(TAG, "run: register connectivity receiver on API 24+");
                    connectivityReceiver = new NetworkChangeReceiver(relatedConfig, jobScheduler);
                    // A registerReceiver failure is only logged, and the field keeps the created
                    // receiver.
                    try {
                        context.registerReceiver(connectivityReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                    } catch (Exception e) {
                        // registerReceiver 可能出现异常，需要捕获异常
                        BaseLog.w(TAG, "unable to register network-state-changed receiver");
                    }
                }
            });
        }

        // The local receiver handles both actions; the request action is also sent below when
        // refreshOnInit is set.
        IntentFilter intentFi = new IntentFilter();
        intentFi.addAction("com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE");
        intentFi.addAction("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
        LocalBroadcastManager.getInstance(context).registerReceiver(new AbTestingActionReceiver(), intentFi);

        ActivityLifecycleFactory.registerAppVisibleCallback(context, TAG, new AbTestingLifecycleCallback(context, relatedConfig));

        // With a missing or uninitialized config, key registration, the status update and the
        // optional refresh are posted to the scheduler rather than run inline; the steps are the
        // same in both branches.
        if (relatedConfig == null || !relatedConfig.isInitialized()) {
            jobScheduler.post(new Runnable() {
                @Override
                public void run() {
                    new AbTestingContentPlugin().registerKeys();
                    AbStatusManager.updateStatus(relatedConfig, jobScheduler);
                    if (refreshOnInit) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE"));
                        BaseLog.d(TAG, "Request refresh ab code by network!");
                    }
                }
            });
            return;
        }

        new AbTestingContentPlugin().registerKeys();
        AbStatusManager.updateStatus(relatedConfig, jobScheduler);
        if (refreshOnInit) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE"));
            BaseLog.d(TAG, "Request refresh ab code by network!");
        }
    }

    @Override
    protected void setFirebaseId(String id) {
        // Stored as a global parameter through relatedConfig's context, so relatedConfig must
        // already be set.
        TBPSManager.INSTANCE.addTeemoGlobalParams(relatedConfig.getContext(), "firbase_id", id);
    }

    @Override
    protected void notifyNetworkChange(boolean permitted, boolean connected) {
        // The network counts as usable when either flag is true.
        NetworkChangeReceiver.handleNetworkChange(relatedConfig, jobScheduler, appContext, permitted || connected);
    }

    @Override
    protected boolean requestAbTestingCodes(Context context, boolean notifyChanged, int retryCount, boolean immediately) {
        if (context == null) {
            BaseLog.e(TAG, "requestABTestingCode context == null");
            return false;
        }

        final BaseTConfig related = relatedConfig;
        if (!ABTestingManager.isConfigValid(related)) {
            return false;
        }

        if (!immediately) {
            // Check-and-set of the throttle state happens under this monitor; the callback clears
            // requestInProgress without it, relying on the field being volatile.
            synchronized (this) {
                if (requestInProgress != null && requestInProgress) {
                    return false;
                }

                // The timestamp is updated before the first-start permission check, so a request
                // refused there still starts the 10 s window.
                if (System.currentTimeMillis() - lastRequestTime < 10000) {
                    return false;
                } else {
                    lastRequestTime = System.currentTimeMillis();
                }

                // The permission check runs only for the first non-immediate request in the
                // process; once the flag is non-null it is skipped.
                if (requestInProgress == null) {
                    requestInProgress = false;
                    if (!AndPermissionClient.allowRequestWithNetwork(related, TAG)) {
                        BaseLog.d(TAG, "requestABTestingCode: no connection & first startup");
                        return false;
                    }
                }
                // Set under the monitor so that a concurrent caller is refused before
                // requestAbCodes sets it again.
                requestInProgress = true;
            }

            requestAbCodes(context, notifyChanged, retryCount);
        } else {
            if (!AndPermissionClient.allowRequestWithNetwork(related, TAG)) {
                return false;
            }
            requestAbCodes(context.getApplicationContext(), notifyChanged, retryCount);
        }

        return true;
    }

    @Override
    protected long getLastRequestSuccessTime(Context context) {
        final Context appContext = context.getApplicationContext();
        SharedPreferences preference = appContext.getSharedPreferences("sp_ab_testing", Context.MODE_MULTI_PROCESS);
        return preference.getLong("last_request_time", 0L);
    }

    @Override
    protected void setUserId(String id) {
        TBPSManager.INSTANCE.addTeemoGlobalParams(relatedConfig.getContext(), "uid", id);
    }

    @Override
    protected boolean reMixInPredefinedData(boolean immediately) {
        if (immediately) {
            if (relatedConfig == null) {
                return false;
            } else {
                refreshTask.run();
            }
        } else {
            jobScheduler.post(refreshTask);
        }

        return true;
    }

    @Override
    protected int enterResult(Context context, int[] abCodes, int defaultResult, boolean showLoading) {
        if (abCodes == null || abCodes.length == 0) {
            return defaultResult;
        }

        if (!AbStatusManager.isAbEnabled(context)) {
            BaseLog.d(TAG, "abt off");
            return defaultResult;
        }

        boolean[] ret = new boolean[4];
        int[] hit = new int[]{defaultResult};
        AbBaseCache codes = getCodesBlocking();
        if (codes != null) {
            ret = codes.checkCodeHit(abCodes, defaultResult, hit, showLoading);
        } else {
            codes = null;
        }

        // if newly join in ab
        if (!showLoading && codes != null && ret[2]) {
            jobScheduler.post(new CodeJoinTask(
                    context, codes,
                    ret[1] ? new Integer[]{hit[0]} : null,
                    ret[3] ? new Integer[]{hit[0]} : null,
                    ret[2],
                    ABTestingManager.sendNewJoiningBroadcast,
                    eventHandler,
                    notifyTask
            ));
        }

        return hit[0];
    }

    /**
     * Waits only when the thread matches the mode: a background thread in BLOCK_IN_BG, or the main
     * thread in BLOCK_IN_MAIN. Any other caller gets abCodes as it stands, which may be null
     * before the load finishes. It waits once, and an interrupt is logged before returning the
     * current value.
     */
    private AbAppCache getCodesBlocking() {
        if (dataLoaded) {
            return abCodes;
        }

        if (!initialized) {
            BaseLog.e(TAG, "ABSDK is not initialized");
            return null;
        }

        boolean onMainThread = ThreadUtils.isOnMainThread();
        if (initMode == ABTestingConstants.INIT_MODES.BLOCK_IN_BG && !onMainThread || initMode == ABTestingConstants.INIT_MODES.BLOCK_IN_MAIN && onMainThread) {
            synchronized (LOCK) {
                // Re-checked under LOCK so a load that finished after the unlocked check does not
                // leave this thread waiting with no notifyAll to come.
                if (dataLoaded) {
                    return abCodes;
                }
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    BaseLog.e(TAG, "" + e);
                }
            }
        }

        return abCodes;
    }

    @Override
    protected String getAbCodes(Context context, boolean flat, boolean incrementCatchNumber, int type) {
        if (context == null) {
            BaseLog.e(TAG, "getABTestingCodeString context == null");
            return "";
        }

        if (!AbStatusManager.isAbEnabled(context)) {
            BaseLog.d(TAG, "abt off");
            return "";
        }

        AbAppCache codes = getCodesBlocking();
        if (codes == null) {
            return "";
        }

        String[] jsonStrings;
        // touch changes the cache, so the strings are taken afterwards and a persist is posted.
        if (incrementCatchNumber) {
            codes.touch();
            jsonStrings = codes.toJsonStrings();
            jobScheduler.post(notifyTask);
        } else {
            jsonStrings = codes.toJsonStrings();
        }

        switch (type) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                return codes.toJsonByType(type, flat);
            case 3:
                return jsonStrings[flat ? 3 : 2];
            default:
                return jsonStrings[flat ? 1 : 0];
        }
    }

    @Override
    protected void setIsInABTesting(Context context, SparseBooleanArray needIn) {
        // The default list type is 3.
        setIsInABTestingWithType(context, needIn, 3);
    }

    @Override
    protected void setIsInABTestingWithType(Context context, SparseBooleanArray needIn, int listType) {
        if (needIn == null) {
            return;
        }

        if (!AbStatusManager.isAbEnabled(context)) {
            BaseLog.d(TAG, "abt off");
            return;
        }

        ArrayList<Integer> newCodes = new ArrayList<>();
        ArrayList<Integer> hourlyCodes = new ArrayList<>();
        AbBaseCache codes = getCodesBlocking();

        // applyCodeSwitches fills the two lists and returns whether anything changed; only then is
        // a join task posted, with saveInfo true.
        boolean needSave = codes != null && codes.applyCodeSwitches(needIn, listType, newCodes, hourlyCodes);
        if (needSave) {
            jobScheduler.post(new CodeJoinTask(context, codes,
                    newCodes.toArray(new Integer[newCodes.size()]),
                    hourlyCodes.toArray(new Integer[hourlyCodes.size()]),
                    true,
                    ABTestingManager.sendNewJoiningBroadcast,
                    eventHandler,
                    notifyTask));
        }
    }

    /**
     * Applies server JSON to the current cache, or to a new one for the current app version.
     * cacheOk true disables the cache before the JSON is applied. A parse failure is only logged:
     * the cache is still published, persisted and pushed to "ab_info", and the request time is
     * still recorded.
     */
    protected void setAbCodes(Context context, String abCodes, boolean cacheOk) {
        if (context == null) {
            BaseLog.e(TAG, "setABTestingCodes context == null");
            return;
        }

        AbAppCache codes = getCodesBlocking();
        if (codes == null) {
            codes = new AbAppCache(AppUtil.getVersionName(context));
        }

        try {
            final JSONObject json = new JSONObject(abCodes);
            if (cacheOk) {
                codes.setEnabled(false);
            }
            codes.updateFromJson(json, System.currentTimeMillis());
        } catch (Throwable e) {
            BaseLog.e(TAG, e.toString());
        }

        synchronized (LOCK) {
            this.abCodes = codes;
        }
        String[] jsonStrings = codes.toJsonStrings();
        jobScheduler.post(notifyTask);
        saveAbInfo(context, jsonStrings);
        context.getApplicationContext().getSharedPreferences("sp_ab_testing", Context.MODE_MULTI_PROCESS)
                .edit().putLong("last_request_time", System.currentTimeMillis()).apply();
    }

    @Override
    protected void clearCodes(Context context) {
        if (context == null) {
            return;
        }

        if (!AbStatusManager.isAbEnabled(context)) {
            BaseLog.d(TAG, "abt off");
            return;
        }

        BaseLog.d(TAG, "clear ABTestingCode from SharedPreferences == ");
        // The cache is replaced only when one exists. The stored request time and "ab_info" are
        // cleared in either case, the latter with two empty strings.
        if (abCodes != null) {
            synchronized (LOCK) {
                abCodes = new AbAppCache(AppUtil.getVersionName(context), Long.MAX_VALUE);
            }
            jobScheduler.post(notifyTask);
        }

        context.getApplicationContext().getSharedPreferences("sp_ab_testing", Context.MODE_MULTI_PROCESS)
                .edit().putLong("last_request_time", 0).apply();
        saveAbInfo(context, new String[]{"", ""});
    }

    @Override
    protected String getProcessesAndroidId() {
        if (relatedConfig == null) {
            BaseLog.e(TAG, "mRelatedConfig is null!");
            return "";
        } else {
            String[] androidIds = EventDeviceInfoHelper.getProcessesAndroidId(relatedConfig);
            // Returns the second entry, or "" when the helper returns fewer than two.
            return androidIds.length > 1 ? androidIds[1] : "";
        }
    }

    @Override
    public boolean isInABTesting(Context context, int code, boolean needSwitchOn) {
        if (context == null) {
            BaseLog.e(TAG, "isInABTesting context == null");
            return false;
        }

        if (code <= 0) {
            return false;
        }

        if (!AbStatusManager.isAbEnabled(context)) {
            BaseLog.d(TAG, "abt off");
            return false;
        }

        boolean[] ret = new boolean[4];
        boolean[] retJoin = new boolean[4];
        int[] upload = new int[]{code};
        int[] hit = new int[]{0};

        AbBaseCache codes = getCodesBlocking();
        if (codes != null) {
            ret = codes.checkCodeHit(upload, 0, hit, needSwitchOn);
        } else {
            codes = null;
        }

        if (!needSwitchOn && codes != null && (ret[2] || retJoin[2])) {
            jobScheduler.post(new CodeJoinTask(
                    context, codes,
                    ret[1] || retJoin[1] ? new Integer[]{hit[0]} : null,
                    ret[3] || retJoin[3] ? new Integer[]{hit[0]} : null,
                    true,
                    ABTestingManager.sendNewJoiningBroadcast,
                    eventHandler,
                    notifyTask
            ));
        }

        return ret[0] || retJoin[0];
    }

    @Override
    public Map<ABTestingCode, Boolean> isInABTestingBatch(Context context, List<ABTestingCode> codes) {
        if (!relatedConfig.isInitialized()) {
            return new HashMap<>(0);
        }
        if (!AbStatusManager.isAbEnabled(context)) {
            BaseLog.d(TAG, "abt off");
            return new HashMap<>(0);
        }

        Map<ABTestingCode, Boolean> result = new HashMap<>();
        final int size = codes.size();
        boolean[] newJoiningsHousLy = new boolean[size];
        boolean[] newEnableHousLy = new boolean[size];
        boolean[] toBeEnabled = new boolean[1];
        boolean testEnv = relatedConfig.isTestEnvironment();
        AbBaseCache codesBlocking = getCodesBlocking();
        if (codesBlocking != null) {
            codesBlocking.markCodesHit(codes, testEnv, newJoiningsHousLy, newEnableHousLy, toBeEnabled, result);
        } else {
            codesBlocking = null;
        }

        if (toBeEnabled[0] && codesBlocking != null) {
            ArrayList<Integer> newJoiningsArray = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (newJoiningsHousLy[i]) {
                    newJoiningsArray.add(relatedConfig.isTestEnvironment() ? codes.get(i).getTestCode() : codes.get(i).getFinalCode());
                }
            }

            ArrayList<Integer> newEnableArray = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (newEnableHousLy[i]) {
                    newEnableArray.add(relatedConfig.isTestEnvironment() ? codes.get(i).getTestCode() : codes.get(i).getFinalCode());
                }
            }
            jobScheduler.post(new CodeJoinTask(context, codesBlocking,
                    newJoiningsArray.toArray(new Integer[newJoiningsArray.size()]),
                    newEnableArray.toArray(new Integer[newEnableArray.size()]),
                    true,
                    ABTestingManager.sendNewJoiningBroadcast,
                    eventHandler,
                    notifyTask));
        }

        return result;
    }

    /**
     * Runs on the scheduler after a query finds new joins. It pushes the cache's info when
     * saveInfo is set, reports enter statistics for each new code (flag true) and each hourly code
     * (flag false), and then runs onFinish, which callers set to notifyTask so the change is
     * persisted.
     */
    private static class CodeJoinTask implements Runnable {
        private final Context context;
        private final AbBaseCache codeSource;
        private final Integer[] newCodes;
        private final Integer[] hourlyCodes;
        private final boolean saveInfo;
        /**
         * Receives the sendNewJoiningBroadcast setting from callers; when true, each hourly code
         * is also broadcast with jsStrings[0].
         */
        private final boolean mixMode;
        private final Runnable onFinish;
        /**
         * Captured when the task is created rather than when it runs, so the reported time is the
         * moment of the query.
         */
        private final long startTime;
        private final ABTestingEventHandler eventHandler;

        public CodeJoinTask(Context ctx, AbBaseCache cs, Integer[] nC, Integer[] hC, boolean save, boolean mix, ABTestingEventHandler eventHandler, Runnable onFinish) {
            this.context = ctx;
            this.codeSource = cs;
            this.newCodes = nC;
            this.hourlyCodes = hC;
            this.saveInfo = save;
            this.mixMode = mix;
            this.onFinish = onFinish;
            this.startTime = System.currentTimeMillis();
            this.eventHandler = eventHandler;
        }

        @Override
        public void run() {
            String[] jsStrings = codeSource.toJsonStrings();
            if (saveInfo) {
                saveAbInfo(context, jsStrings);
            }
            if (newCodes != null) {
                for (int i = 0; i < newCodes.length; i++) {
                    BaseLog.d(TAG, "====== new joining: " + newCodes[i]);
                    LocalBroadcaster.reportEnterStatistics(eventHandler, context, newCodes[i], true, startTime);
                }
            }

            if (hourlyCodes != null) {
                for (int i = 0; i < hourlyCodes.length; i++) {
                    BaseLog.d(TAG, "====== new joining in this hour: " + hourlyCodes[i]);
                    LocalBroadcaster.reportEnterStatistics(eventHandler, context, hourlyCodes[i], false, startTime);
                    if (mixMode) {
                        LocalBroadcaster.sendNewJoining(context, jsStrings[0], hourlyCodes[i]);
                    }
                }
            }

            if (onFinish != null) {
                onFinish.run();
            }
        }
    }
}
