/*
 * Builds and holds the single analytics agent for a process from a Teemo.Config. The constructor
 * sets log levels and pay-country options, then builds a TeemoContext. Subclasses shape the
 * context through configureBuilder and receive it in onContextCreated. After that the constructor
 * registers activity lifecycle callbacks, starts the GID server and initializes the broadcast
 * receiver. Most TeemoSettings methods then forward to the context, to EventStoreManager or to the
 * page and event trackers. Trace and diversion methods post their storage work to the JobEngine
 * scheduler, so the caller returns before it runs.
 */
package com.renvozo.library.analytics;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.logging.LogLevel;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.PayCountryUtil;
import com.renvozo.library.analytics.core.provider.ContentUriUtil;
import com.renvozo.library.analytics.gid.GidServer;
import com.renvozo.library.analytics.sdk.collection.EventCollector;
import com.renvozo.library.analytics.sdk.collection.PageCollector;
import com.renvozo.library.analytics.sdk.collection.TEventInfoBuilderWrapper;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.db.trace.TraceInfo;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.bradalin.assembler.ActivityPageInscriber;
import com.bradalin.assembler.ActivityParamCollector;
import com.bradalin.assembler.ActivityTask;
import com.bradalin.assembler.TeemoSettings;

import java.util.HashMap;
import java.util.Map;

abstract class AbstractTeemoAgent implements TeemoSettings, TeemoContext.TeemoContextInitializer {

    /**
     * Process-wide holder shared by all callers of getAgent. The constructor fills it from the
     * config, or getAgent fills it lazily from the content provider. Once it holds an agent, any
     * further construction is refused.
     */
    private static volatile ITeemoHolder sHolder;

    /**
     * Assigned once in the constructor from buildContext, and read by nearly every method below.
     */
    final TeemoContext teemoContext;

    /**
     * Hook whose result becomes the context's GID-changed callback. This base version returns
     * null, so the context gets no such callback unless a subclass overrides the hook.
     */
    Gid.GidChangedCallback createGidChangedCallback(final GidChangedListener gidChangedListener) {
        return null;
    }

    AbstractTeemoAgent(Teemo.Config config) {
        // A second construction throws only when the holder already has an agent bound. A holder
        // with no agent yet does not block it.
        if (sHolder != null && sHolder.getTeemoAgent() != null) {
            throw new UnsupportedOperationException("Teemo should be initialized for once only.");
        }
        // The config's holder replaces any earlier one before setup begins, so the finally block
        // below binds this agent to that holder.
        sHolder = config.mTeemoHolder;
        try {
            TeemoLog.setLevel(config.mLogConsoleLevel.getLevel());
            final LogLevel baseLogLevel = config.mBaseModuleLogConsoleLevel;
            if (baseLogLevel != null) {
                BaseLog.setLevel(baseLogLevel.getLevel());
            }
            // Preloading is stopped only when the config turns it off. The SKU settings on the
            // next line are applied either way.
            if (!config.isPreLoadPCountry)  {
                PayCountryUtil.INSTANCE.stopPreLoad();
            }
            PayCountryUtil.INSTANCE.setGoogleUseSku(config.pCountrySku, config.isSubSku);
            // buildContext and onContextCreated call subclass code while this superclass
            // constructor is still running. Fields that a subclass assigns in its own constructor
            // are therefore not yet set inside those hooks.
            teemoContext = buildContext(config);
            onContextCreated(teemoContext);
            // The lifecycle callbacks come from the context, so this step must follow
            // buildContext.
            ActivityLifecycleFactory.setupActivityLifecycle(config.mApplication, teemoContext.getSDKName(),
                    teemoContext.getActivityLifecycleCallbacks());
            setSessionListener(config.mSessionListener);
            // The GID server takes its app key, RSA key and encryption version from the finished
            // context. It gets its own EventCollector registered under the "AbsClient" tag, and
            // start() is called last, after all settings are in place.
            GidServer.INSTANCE.setup(config.mApplication).setBaseTConfig(teemoContext)
                    .setGidChangedCallback(teemoContext.getGidChangedCallback())
                    .setKey(teemoContext.getAppKey(), teemoContext.getRsaKey(), teemoContext.getEncryptVersion())
                    .registerEventTracker("AbsClient", new EventCollector())
                    .start();
            EventBroadcastReceiver.init(config.mApplication);
        } finally {
            // Runs even if a setup step throws, so the agent is still bound and a later
            // construction attempt hits the guard above.
            sHolder.setTeemoAgent(this);
        }
    }

    /**
     * Called after the base builder settings are applied and before setup(), so a subclass can add
     * settings such as process mode or GID provider.
     */
    abstract void configureBuilder(final TeemoContext.Builder builder);

    /**
     * Receives the built context before lifecycle and GID setup start.
     */
    abstract void onContextCreated(final TeemoContext con);

    private TeemoContext buildContext(final Teemo.Config config) {
        // Registers this agent as the context's initializer, so onInitialized is its callback. The
        // builder also receives fresh event and page collectors, the privacy controls and the GDPR
        // flag.
        final TeemoContext.Builder builder = new TeemoContext.Builder(config.mApplication, config.mTeemoHolder)
                .setAppKeys(config.mAppKey, config.mAppPassword, config.mRsaKey, config.mEncryptVersion, config.mAbSdkAesKey, config.mAbSdkAesVersion)
                .setInTest(config.mInTest).setSwitcherDefaultValue(config.mSwitcherDefaultValues).setInitializer(this)
                .setGidChangedCallback(createGidChangedCallback(config.mGidChangedListener)) //初始化GID改变的回调接口
                .setMdidChangedCallback(config.mdidChangedCallback)
                .setEventTracker(new EventCollector()).setPageTracker(new PageCollector())
                .setActivityParamCollector(new ActivityParamCollector(config.mActivityPageRecordTag))
                .setActivityTask(new ActivityTask())
                .setActivityPageInscriber(new ActivityPageInscriber())
                .setBaseMode(config.mIsBaseMode)
                .setPrivacyControll(config.privacyControls)
                .setGDPREnable(config.mIsEnableGDPR);
        configureBuilder(builder);
        return builder.setup();
    }

    /**
     * 写入全局自定义参数
     */
    private void updateGlobalParams(final Map<String, String> params, final boolean isPersistence) {
        // Entries with an empty or null key are dropped, and null values are stored as "". For
        // example, {"a": null, "": "x", "b": "1"} is written as {"a": "", "b": "1"}. isPersistence
        // is true for setAppGlobalParams and false for setTempAppGlobalParams, and it selects
        // which store is updated.
        final ContentValues cv = new ContentValues();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue() == null ? "" : entry.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            cv.put(key, value);
        }
        EventStoreManager.updateAppGlobalParams(teemoContext.getContext(), isPersistence, cv);
    }

    static TeemoSettings getAgent() {
        // Covers a process where the content provider created the holder before any agent
        // construction set sHolder. The cast requires that holder to implement ITeemoHolder.
        if (sHolder == null && EventContentProvider.gInstance != null) {
            sHolder = (ITeemoHolder) EventContentProvider.gInstance.teemoContextHolder;
        }
        if (sHolder != null && sHolder.getTeemoAgent() != null) {
            return sHolder.getTeemoAgent();
        }

        // With no bound agent, the error is logged and null is returned, so callers must handle a
        // null agent.
        TeemoLog.e("AbsClient_getAgent", "Please, initialize Teemo by calling " +
                "'Teemo.setup(Application).start()' before this invocation!");
        return null;
    }

    /**
     * Empty hook. The constructor calls it with the config's session listener.
     */
    void setSessionListener(final SessionListener listener) {

    }

    @Override
    public void applyPrivacy(PrivacyControl control, boolean enable) {
        teemoContext.setPrivacyControll(control, enable);
    }

    @Override
    public void setReportEnabled(boolean enable) {

    }

    /**
     * Only logs a warning, and no switch state changes. switchOff below behaves the same way.
     */
    @Override
    public void switchOn(boolean confirm, Switcher... switchers) {
        TeemoLog.w("AbsClient", "un-support operation s-On");
    }

    @Override
    public void switchOff(boolean confirm, Switcher... switchers) {
        TeemoLog.w("AbsClient", "un-support operation s-off");
    }

    /**
     * Reads the switch state kept by the context.
     */
    @Override
    public boolean isSwitchOn(Switcher switcher) {
        return teemoContext.isSwitchOn(switcher);
    }

    @Override
    public String getDeviceGuid() {
        return DeviceUtil.IdentifyUtil.getGUUID(teemoContext.getContext(), "", teemoContext);
    }

    /**
     * The advertising ID goes to two places: the global params under "ads", and the GID server.
     */
    @Override
    public void setAdvertisingId(String advertisingId) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "ads", advertisingId);
        GidServer.INSTANCE.setAdvertisingId(advertisingId);
    }

    /**
     * Each of these setters stores its value as a global param under a fixed key:
     * "package_digits", "channel", "uid" or "ab".
     */
    @Override
    public void setPackageDigits(String id) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "package_digits", id);
    }

    @Override
    public void setChannel(String id) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "channel", id);
    }

    /**
     * Empty. The id is not stored.
     */
    @Override
    public void setChannelId(String id) {
    }

    @Override
    public void setUid(String uid) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "uid", uid);
    }

    @Deprecated
    @Override
    public void setAbTestId(String abt) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "ab", abt);
    }

    @Override
    public void startPageTrack(String pageName, final EventParam.Param... params) {
        // With no page tracker the call is silently dropped, and stopPageTrack below behaves the
        // same way.
        final PageTracker pageTracker = teemoContext.getPageTracker();
        if (pageTracker == null) {
            return;
        }
        pageTracker.trackPageStart(pageName, params);
    }

    @Override
    public void stopPageTrack(String pageName, EventParam.Param... params) {
        final PageTracker pageTracker = teemoContext.getPageTracker();
        if (pageTracker == null) {
            return;
        }
        pageTracker.trackPageStop(pageName, params);
    }

    @Override
    public void trackEvent(Event event) {
        // The event is dropped without a log when the context or its event tracker is missing.
        if (teemoContext != null) {
            final EventTracker eventTracker = teemoContext.getEventTracker();
            if (eventTracker != null) {
                eventTracker.track(event);
            }
        }
    }

    @Override
    public void trackEventSync(Event event, long timeout) {
        if (teemoContext != null) {
            final EventTracker eventTracker = teemoContext.getEventTracker();
            if (eventTracker != null) {
                // The timed wait is not used here. The event goes to trackSyncIfSameThread.
                eventTracker.trackSyncIfSameThread(event);
            }
        }
    }

    @Override
    public void setBaseMode2(boolean isBaseMode) {
        // One flag sets every privacy control at once.
        teemoContext.setAllPrivacyControlls(isBaseMode);
    }

    @Override
    public boolean isBaseMode() {
        return teemoContext.isBaseMode();
    }

    @Override
    public void setTempAppGlobalParams(Map<String, String> params) {
        updateGlobalParams(params, false);
    }

    @Override
    public void setAppGlobalParams(HashMap<String, String> params) {
        updateGlobalParams(params, true);
    }

    @Override
    public void deletePersistentGlobalParams(String[] keys) {
        // Deletes from the persistent store. deleteAppGlobalParams below deletes from the
        // temporary store.
        EventStoreManager.deleteAppGlobalParams(teemoContext.getContext(), true, keys);
    }

    @Override
    public void deleteAppGlobalParams(final String... keys) {
        EventStoreManager.deleteAppGlobalParams(teemoContext.getContext(), false, keys);
    }

    @Override
    public void beginTrace(String type, String traceFlag, String info, boolean isSinglePoint, int samplingRate) {
        // Inputs are trimmed on the caller's thread before the job is posted. The type keeps at
        // most 5 characters ("network" becomes "netwo"), the flag at most 100, and the info at
        // most TraceInfo.getMaxInfoLength() characters. Null inputs stay null.
        final String t = type == null ? null : type.length() > 5 ? type.substring(0, 5) : type;
        final String l = traceFlag == null ? null : traceFlag.length() > 100 ? traceFlag.substring(0, 100) : traceFlag;
        final int maxBytes = TraceInfo.getMaxInfoLength();
        final String i = info == null ? null : info.length() > maxBytes ? info.substring(0, maxBytes) : info;
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                EventStoreManager.beginTraceInfo(teemoContext.getContext(), t, l, i, isSinglePoint, samplingRate);
            }
        });
    }

    @Override
    public int endTrace(String... traceFlag) {
        // Each flag keeps at most its first 5 characters ("abcdefg" becomes "abcde"), and null
        // flags stay null. A null array throws NullPointerException here.
        final String[] flags = new String[traceFlag.length];
        for (int i = 0; i < flags.length; i++) {
            String flag = traceFlag[i];
            flags[i] = (flag == null || flag.length() <= 5) ? flag : flag.substring(0, 5);
        }
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                EventStoreManager.endTraceInfo(teemoContext.getContext(), false, flags);
            }
        });

        // Returns how many flags were passed, before the posted job runs, not how many traces were
        // ended.
        return flags.length;
    }

    @Override
    public int endTraceAll() {
        // Ends every trace in a background job. The returned 1 does not depend on the result.
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                EventStoreManager.endTraceInfo(teemoContext.getContext(), true);
            }
        });

        return 1;
    }

    @Override
    public void traceDiversionExposure(String toAppKey, String positionId, String creativeId) {

        // The job skips the event when the context has no Android Context yet. origin_app comes
        // from the context's app key, target_app and creative_id are always added, and position_id
        // is added only when it is non-empty.
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                Context con = teemoContext.getContext();
                if (con == null) {
                    return;
                }
                TEventInfoBuilderWrapper b = new TEventInfoBuilderWrapper()
                        .setEventId("matrix_diversion_exp")
                        .setTime(System.currentTimeMillis())
                        .setEventType(1)
                        .setEventSource(1001)
                        .addParams("origin_app", teemoContext.getAppKey())
                        .addParams("target_app", toAppKey)
                        .addParams("creative_id", creativeId);
                if (!TextUtils.isEmpty(positionId)) {
                    b.addParams("position_id", positionId);
                }
                EventStoreManager.insert(con, b.build());
            }
        });
    }

    @Override
    public void traceDiversionClick(String toAppKey, String positionId, String creativeId, String clickType) {
        // Builds the same kind of record as traceDiversionExposure under "matrix_diversion_click".
        // click_type and position_id are each added only when non-empty.
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                Context con = teemoContext.getContext();
                if (con == null) {
                    return;
                }
                TEventInfoBuilderWrapper b = new TEventInfoBuilderWrapper()
                        .setEventId("matrix_diversion_click")
                        .setTime(System.currentTimeMillis())
                        .setEventType(1)
                        .setEventSource(1001)
                        .addParams("origin_app", teemoContext.getAppKey())
                        .addParams("target_app", toAppKey)
                        .addParams("creative_id", creativeId);
                if (!TextUtils.isEmpty(clickType)) {
                    b.addParams("click_type", clickType);
                }
                if (!TextUtils.isEmpty(positionId)) {
                    b.addParams("position_id", positionId);
                }
                EventStoreManager.insert(con, b.build());
            }
        });
    }

    @Override
    public void clearCrashInfo() {
        try {
            Context con = teemoContext.getContext();
            // Deletes the provider's "crash" rows keyed by this process's pid. Any failure,
            // including a null Context, is logged and swallowed.
            final Uri uri = Uri.parse(ContentUriUtil.getUriString(con, "crash")).buildUpon()
                    .appendQueryParameter("key", String.valueOf(android.os.Process.myPid())).build();
            con.getContentResolver().delete(uri, null, null);
        } catch (Throwable t) {
            TeemoLog.e("AbsClient", "on-kp:" + t);
        }
    }

    /**
     * Passed to the GID provider in getGidStatus. BaseModeAgent returns false.
     */
    protected abstract boolean isGidRequired();

    @Override
    public String getOaid() {
        return teemoContext.getStorageManager().get(Persistence.DEVICE_ID_OAID);
    }

    @Override
    public int getGidStatus() {
        // Returns 0 when the context has no GID provider. Otherwise it fetches the GID using the
        // context's callback and isGidRequired(), and returns its status.
        if (teemoContext.getGidProvider() != null) {
            return teemoContext.getGidProvider().get(teemoContext, teemoContext.getGidChangedCallback(), isGidRequired()).getStatus();
        }
        return 0;
    }

    @Override
    public void presetAutoEventParams(final String event, final EventParam.Param... ps) {
        // Null or empty params, and any event other than "app_start" or "app_end", return without
        // doing anything.
        if (ps == null || ps.length == 0) {
            return;
        }
        if ("app_start".equals(event) || "app_end".equals(event)) {
            JobEngine.scheduler().post(() -> {
                // The job reads TeemoContext.instance() at run time instead of this agent's field.
                final TeemoContext context = TeemoContext.instance();
                String log = null;
                if (context == null) {
                    log = "presetA tcon is null";
                } else {
                    final Context con = context.getContext();
                    if (con != null) {
                        // The URI's key is the pid followed by ":0", and the event name goes in
                        // the "event" query parameter.
                        final Uri uri =
                                Uri.parse(ContentUriUtil.getUriString(con, "setAutoEventParams")).buildUpon()
                                        .appendQueryParameter("key", android.os.Process.myPid() + ":0")
                                        .appendQueryParameter("event", event)
                                        .build();
                        final ContentValues values = new ContentValues();
                        for (EventParam.Param p : ps) {
                            // Params with a null entry, an empty key or an empty value are
                            // skipped.
                            if (p != null && !TextUtils.isEmpty(p.mKey) &&
                                    !TextUtils.isEmpty(p.mValue)) {
                                values.put(p.mKey, p.mValue);
                            }
                        }
                        final ContentResolver resolver = con.getContentResolver();
                        Uri ret = null;
                        try {
                            ret = resolver.insert(uri, values);
                        } catch (Throwable t) {
                            TeemoLog.e("AbsClient", "" + t);
                        }
                        // A thrown exception and a null result both end up at this error log.
                        if (ret == null) {
                            TeemoLog.e("AbsClient", "presetAutoEventParams failed:" + event);
                        }
                        // Returns here so that the warning below only reports a missing context or
                        // Android Context.
                        return;
                    } else {
                        log = "presetA con is null";
                    }
                }
                TeemoLog.w("AbsClient", log);
            });
        }
    }

    @Override
    public void unsupportedTrace(final String type, final String traceFlag, final String info, final String times) {
        TeemoLog.w("AbsClient", "un-support operation s-s-s");
    }

    @Override
    public void onUnsupportedUri(Uri uri) {
        TeemoLog.w("AbsClient", "un-support operation s-s-s");
    }

    /**
     * Empty callback. buildContext registers this agent as the initializer.
     */
    @Override
    public void onInitialized(TeemoContext con) {

    }
}
