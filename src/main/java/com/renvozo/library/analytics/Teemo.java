/*
 * Lets an app configure analytics through Config and then start it, after which static calls hand
 * events, pages, switches and ids to the agent of this process. start stores the application
 * context and makes the agent, the full client in the main process and the base-mode one
 * elsewhere. Until then getAgent gives no agent, so most calls do nothing and queries fall back to
 * false, 0 or empty. sContext, set by start, is shared by the location and GID-token calls.
 */
package com.renvozo.library.analytics;

import android.app.Application;
import android.content.Context;

import com.renvozo.library.analytics.base.content.Constants;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.logging.LogLevel;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.gid.GidServer;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.db.GeoLocationInfo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.bradalin.assembler.TeemoSettings;
import com.bradalin.setup.TeemoConfigFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The Teemo analytics facade: {@link #setup} makes the set-up, {@link Config#start} makes the
 * agent of this process, and the static methods hand events, pages, switches and ids to it.
 */
public final class Teemo {
    private static final String TAG = "Teemo";
    /**
     * Set only in Config.start; volatile so calls from other threads see the application context
     * once it is set.
     */
    private static volatile Context sContext;

    private Teemo() {
    }

    public static Config setup(Application application) {
        return new Config(application);
    }

    /**
     * The agent is read from AbstractTeemoAgent each time and may be null before start, so every
     * caller checks it.
     */
    static TeemoSettings getAgent() {
        return AbstractTeemoAgent.getAgent();
    }

    public static boolean isInitialized() {
        final TeemoContext context = TeemoContext.instance();
        return context != null && context.isInitialized();
    }

    public static void trackEvent(String eventId) {
        // Defaults for a plain event: type 1, source 0, no duration and flags 0.
        trackEvent(1, 0, eventId, 0L, 0);
    }

    public static void trackEvent(String eventId, EventParam.Param... params) {
        trackEvent(1, 0, eventId, 0L, 0, params);
    }

    public static void trackEvent(int type, int source, String eventId, EventParam.Param... params) {
        trackEvent(type, source, eventId, 0L, 0, params);
    }

    public static void trackEvent(int type, int source, String eventId, long duration, int flags,
                                  EventParam.Param... params) {
        final TeemoSettings agent = getAgent();
        if (agent != null) {
            agent.trackEvent(new Event(type, source, eventId, duration, flags, params));
        }
    }

    /**
     * Stores the event at once when called on Teemo's job thread, else posts it like trackEvent.
     */
    public static void trackEventSyncIfInJobThread(int type, int source, String eventId, long duration, int flags,
                                                   long timeout, EventParam.Param... params) {
        // timeout goes to the agent's trackEventSync together with the event.
        final TeemoSettings agent = getAgent();
        if (agent != null) {
            agent.trackEventSync(new Event(type, source, eventId, duration, flags, params), timeout);
        }
    }

    public static void trackPageStart(String pageName, EventParam.Param... params) {
        final TeemoSettings agent = getAgent();
        if (agent != null) {
            agent.startPageTrack(pageName, params);
        }
    }

    public static void trackPageStop(String pageName, EventParam.Param... params) {
        final TeemoSettings agent = getAgent();
        if (agent != null) {
            agent.stopPageTrack(pageName, params);
        }
    }

    public static void setUserId(String userId) {
        final TeemoSettings agent = getAgent();
        if (agent != null) {
            agent.setUid(userId);
        }
    }

    @Deprecated
    public static void setLocation(double latitude, double longitude) {
        // Before start, sContext is null and the location is dropped.
        final Context context = sContext;
        if (context != null) {
            EventStoreManager.setGeoLocationInfo(context, new GeoLocationInfo(latitude, longitude));
        }
    }

    public static void switchOn(Switcher... switchers) {
        final TeemoSettings agent = getAgent();
        if (agent != null) {
            agent.switchOn(true, switchers);
        }
    }

    public static void switchOff(Switcher... switchers) {
        final TeemoSettings agent = getAgent();
        if (agent != null) {
            agent.switchOff(true, switchers);
        }
    }

    /**
     * False when no agent exists yet, whatever the switch's default in Config.
     */
    public static boolean isSwitchOn(Switcher switcher) {
        final TeemoSettings agent = getAgent();
        return agent != null && agent.isSwitchOn(switcher);
    }

    /**
     * @param isBaseMode true to report in base mode, which reads no device ids
     */
    public static void setBaseMode(boolean isBaseMode) {
        final TeemoSettings agent = getAgent();
        if (agent != null) {
            // The flag is passed as is to the agent's setReportEnabled.
            agent.setReportEnabled(isBaseMode);
        }
    }

    /**
     * The app got its permissions: the GID is fetched again and the device info read again.
     */
    public static void onAppGrantedPermissions() {
        // Both are static singletons, so this works before or after start.
        GidServer.INSTANCE.onAppGrantedPermissions();
        EventDeviceInfoHelper.resetInitInfo();
    }

    public static void onKillProcess() {
        final TeemoSettings agent = getAgent();
        if (agent != null) {
            agent.clearCrashInfo();
        }
    }

    /**
     * @return the GID, from the GID file when Teemo is not set up yet; empty when none is known
     */
    public static String getGid() {
        return GidServer.INSTANCE.getGid(sContext);
    }

    public static int getGidStatus() {
        final TeemoSettings agent = getAgent();
        // 0 is returned while there is no agent.
        return agent == null ? 0 : agent.getGidStatus();
    }

    /**
     * @return the GID token, waiting for a fetch when forceRefresh is set; empty when none is had
     */
    public static String getGidToken(boolean forceRefresh) {
        final Context context = sContext;
        // Before start there is no context and an empty token comes back without asking the GID
        // server.
        return context == null ? "" : GidServer.INSTANCE.getGidToken(context, forceRefresh, true, 5000L, false);
    }

    public static String getVersionName() {
        final TeemoContext context = TeemoContext.instance();
        return context == null ? "" : context.getSDKVersionName();
    }

    public static int getVersionCode() {
        final TeemoContext context = TeemoContext.instance();
        return context == null ? 0 : context.getSDKVersionCode();
    }

    /**
     * The set-up of Teemo, filled by the app and read by the agent.
     */
    public static final class Config {
        /**
         * Fields are package-private so the agents made in start read them straight from this
         * object.
         */
        final Application mApplication;
        final ITeemoHolder mTeemoHolder = new ITeemoHolder.SimpleTeemoHolder();
        /**
         * Defaults: console logging from ERROR up, file logging off.
         */
        LogLevel mLogConsoleLevel = LogLevel.ERROR;
        LogLevel mBaseModuleLogConsoleLevel;
        LogLevel mLogFileLevel = LogLevel.OFF;
        boolean isPreLoadPCountry = false;
        String pCountrySku = "";
        boolean isSubSku;
        SessionListener mSessionListener;
        String mAppKey;
        String mAppPassword;
        String mRsaKey;
        short mEncryptVersion;
        String mAbSdkAesKey;
        int mAbSdkAesVersion;
        boolean mInTest;
        /**
         * Switchers without an entry here are left to the agent; NETWORK gets one in the
         * constructor.
         */
        final Map<Switcher, Boolean> mSwitcherDefaultValues = new HashMap<>();
        GidChangedListener mGidChangedListener;
        Mdid.MdidChangedCallback mdidChangedCallback;
        int mActivityPageRecordTag;
        boolean mIsBaseMode;
        /**
         * One flag per PrivacyControl, indexed by ordinal; the constructor turns every one on.
         */
        final boolean[] privacyControls = new boolean[PrivacyControl.values().length];
        boolean mIsEnableGDPR;
        HashMap<String, String> mAppGlobalParams;
        HashMap<String, String> mAppOverallParams;
        /**
         * Reading app exit info and reporting the process environment are on unless changed.
         */
        boolean mIsGetAppExitInfo = true;
        boolean mIsReportProcessEnv = true;
        String mChannel;
        String mDigits;
        String mAdID;
        String mUserId;

        Config(Application application) {
            mApplication = application;
            PrivacyControl.setDefaultPrivacyControls(privacyControls);
            // Setters that run later replace this entry, since a HashMap keeps one value per key.
            mSwitcherDefaultValues.put(Switcher.NETWORK, true);
        }

        public Config setInTestEnv(boolean inTest) {
            mInTest = inTest;
            return this;
        }

        public Config setDefaultNetworkSwitcher(boolean on) {
            mSwitcherDefaultValues.put(Switcher.NETWORK, on);
            return this;
        }

        public Config setSwitcherDefaultValue(Switcher switcher, boolean on) {
            mSwitcherDefaultValues.put(switcher, on);
            return this;
        }

        public Config setActivityPageRecordTag(int tag) {
            mActivityPageRecordTag = tag;
            return this;
        }

        public Config setLogConsoleLevel(LogLevel level) {
            mLogConsoleLevel = level;
            return this;
        }

        public Config setLogFileLevel(LogLevel level) {
            mLogFileLevel = level;
            return this;
        }

        public Config setGidChangedListener(GidChangedListener listener) {
            mGidChangedListener = listener;
            return this;
        }

        public Config setMdidChangedCallback(Mdid.MdidChangedCallback callback) {
            mdidChangedCallback = callback;
            return this;
        }

        public Config setBaseMode(boolean isBaseMode) {
            mIsBaseMode = isBaseMode;
            return this;
        }

        /**
         * Makes the agent of this process, once: the main process gets the full client, others
         * the base-mode one that asks the main process through its provider.
         */
        public void start() {
            // Set before the agent is made, so calls that read sContext work as soon as start
            // runs.
            sContext = mApplication;
            Constants.INSTANCE.appendUData(new TeemoConfigFactory().create());
            // Exactly one agent kind is made per process, chosen by whether this is the main
            // process.
            if (AppUtil.isMainProcess(mApplication)) {
                // The new object is not kept here; callers reach the agent through getAgent.
                new SetupMainClient(this);
            } else {
                new BaseModeAgent(this);
            }
            TeemoLog.i(TAG, "Teemo started");
        }
    }
}
