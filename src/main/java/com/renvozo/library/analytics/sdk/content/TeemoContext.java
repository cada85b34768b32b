/*
 * Holds one process-wide configuration, published through the static sInstance by setup() and read
 * by the collectors through instance(). Setup follows a fixed order. The constructor seeds
 * switcherValues from the builder defaults. startInitialization fills missing keys from resources,
 * starts storage and overlays the persisted switchers. Then onSetupDone, on the Teemo-init thread,
 * registers with the device-info helper, calls the initializer and sends process start to
 * observers. Switcher state is guarded by the instance monitor. The cloud control parses a Base64
 * JSON blob from storage and caches it until notifyDataChange clears it.
 */
package com.renvozo.library.analytics.sdk.content;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.base.R;
import com.renvozo.library.analytics.base.content.Constants;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.BaseModeObserver;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.base.observer.SubjectDelegate;
import com.renvozo.library.analytics.base.observer.SwitcherObserver;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Teemo's set-up in this process: keys, test flag, switchers (kept in storage), privacy controls,
 * base mode, trackers, GID provider, the cloud control and the observers of process start, stored
 * events, app visibility, base mode and switchers. It is built by {@link Builder#setup()}, which
 * sets the storage up and then, on its own thread, hands the context to its initializer.
 */
public final class TeemoContext implements TeemoConfig {
    private static final String TAG = "TeemoContext";
    private static final String SDK_VERSION_NAME = "7.8.0";
    private static final int SDK_VERSION_CODE = 7080;
    private static final int SCHEMA_VERSION = 2;
    /**
     * Assigned in setup() before initialization starts, so instance() can return a context whose
     * isInitialized() is still false. Each later setup() replaces it.
     */
    private static volatile TeemoContext sInstance;
    private static volatile boolean enableCustomDataBasePath;

    private final Application application;
    private final ITeemoContextHolder holder;
    /**
     * Not final, because startInitialization may replace this and the next three key fields with
     * resource values.
     */
    private String appKey;
    private String appPassword;
    private String rsaKey;
    private short encryptVersion;
    private final boolean inTest;
    private final boolean inMainProcess;
    /**
     * Volatile because collector threads read it. setBaseMode only writes it;
     * ObserverCenter.notifyBaseModeChanged is the separate call that tells observers.
     */
    private volatile boolean baseMode;
    private final boolean gdprEnabled;
    /**
     * Indexed by PrivacyControl ordinal. Its length is that of the builder's array, or the enum's
     * count by default.
     */
    private final boolean[] privacyControls;
    private final Map<Switcher, Boolean> switcherDefaults;
    /**
     * Maps switcher names to booleans. It is read and written under this instance's monitor and
     * persisted as its JSON string.
     */
    private final JsonUtil.JsonIgnoreErrorWrapper switcherValues = JsonUtil.with(new JSONObject());
    private final StorageManager storageManager;
    private final EventTracker eventTracker;
    private final PageTracker pageTracker;
    private final Application.ActivityLifecycleCallbacks[] lifecycleCallbacks;
    private final Gid.GidProvider gidProvider;
    private final Gid.GidChangedCallback gidChangedCallback;
    private final Mdid.MdidChangedCallback mdidChangedCallback;
    /**
     * May be null. onSetupDone calls it once, on the Teemo-init thread.
     */
    private final TeemoContextInitializer initializer;
    private final ObserverCenter observerCenter = new ObserverCenter();
    private final CloudControl cloudControl = new CloudControl();
    /**
     * Set at the end of startInitialization under the monitor. setSwitchers writes to storage only
     * once it is true.
     */
    private volatile boolean initialized;

    /**
     * Told once the context is set up, on its set-up thread.
     */
    public interface TeemoContextInitializer {
        void onInitialized(TeemoContext context);
    }

    private TeemoContext(Builder b) {
        application = b.application;
        holder = b.holder;
        appKey = b.appKey;
        appPassword = b.appPassword;
        rsaKey = b.rsaKey;
        encryptVersion = b.encryptVersion;
        inTest = b.inTest;
        inMainProcess = b.inMainProcess;
        baseMode = b.baseMode;
        gdprEnabled = b.gdprEnabled;
        // The builder's array is copied, so later writes by the caller do not reach this context.
        // Without an array, a zeroed one gets the PrivacyControl defaults.
        privacyControls = b.privacyControls != null ? Arrays.copyOf(b.privacyControls, b.privacyControls.length)
                : new boolean[PrivacyControl.values().length];
        if (b.privacyControls == null) {
            PrivacyControl.setDefaultPrivacyControls(privacyControls);
        }
        switcherDefaults = b.switcherDefaults;
        // Only starting values: startInitialization overlays any persisted ones.
        for (Map.Entry<Switcher, Boolean> e : switcherDefaults.entrySet()) {
            switcherValues.put(e.getKey().getName(), e.getValue());
        }
        storageManager = new StorageManager(application, inTest, null, "teemo");
        eventTracker = b.eventTracker;
        pageTracker = b.pageTracker;
        // Snapshot of the builder's list in registration order, which is the order
        // CompositeLifecycle calls them in.
        lifecycleCallbacks = b.lifecycleCallbacks.toArray(new Application.ActivityLifecycleCallbacks[0]);
        gidProvider = b.gidProvider;
        gidChangedCallback = b.gidChangedCallback;
        mdidChangedCallback = b.mdidChangedCallback;
        initializer = b.initializer;
    }

    /**
     * @return the context of this process, or null before Teemo is set up
     */
    public static TeemoContext instance() {
        return sInstance;
    }

    /**
     * Starts Teemo's job thread ahead of the set-up.
     */
    public static void preInit() {
        JobEngine.scheduler();
    }

    /**
     * @return whether events are also mirrored into a test database on external storage
     */
    public static boolean isEnableCustomDataBasePath() {
        return enableCustomDataBasePath;
    }

    @Override
    public void startInitialization() {
        final android.content.res.Resources res = application.getResources();
        // If any key is empty or the version is zero or less, all four are replaced together from
        // resources, the test set or the normal set by inTest. Supplied and resource values are
        // never mixed.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appPassword) || TextUtils.isEmpty(rsaKey) || encryptVersion <= 0) {
            appKey = res.getString(inTest ? R.string.teemo_test_app_key : R.string.teemo_app_key);
            appPassword = res.getString(inTest ? R.string.teemo_test_app_password : R.string.teemo_app_password);
            rsaKey = res.getString(inTest ? R.string.teemo_test_rsa_key : R.string.teemo_rsa_key);
            encryptVersion = (short) res.getInteger(inTest ? R.integer.teemo_test_et_version : R.integer.teemo_et_version);
        }
        TeemoLog.i(TAG, "Start with AppKey: %s%s", appKey, inTest ? " in mode t" : " in mode n");
        // Storage has to be started before the persisted switchers are read below.
        storageManager.startInitialization();
        synchronized (this) {
            // Switchers kept by an earlier run win over the defaults of this set-up.
            final String saved = storageManager.get(Persistence.PERMISSION_SWITCHER);
            if (!TextUtils.isEmpty(saved)) {
                final JsonUtil.JsonIgnoreErrorWrapper old = JsonUtil.with(saved);
                for (Switcher s : Switcher.values()) {
                    // Only names present in the saved JSON override. A switcher missing from that
                    // save keeps its default. E.g. defaults {A:true, B:false} with saved {A:false}
                    // give A false and B false.
                    if (old.get().has(s.getName())) {
                        switcherValues.put(s.getName(), old.getBoolean(s.getName(), false));
                    }
                }
            }
            // The merged map is written back at once, so the stored set gains any switchers it
            // lacked.
            storageManager.put(Persistence.PERMISSION_SWITCHER, switcherValues.toString());
            // Set inside the same lock as the merge, so setSwitchers cannot persist a half-merged
            // map.
            initialized = true;
        }
    }

    @Override
    public synchronized boolean isInitialized() {
        // True only when both this merge and the storage manager are done.
        return initialized && storageManager.isInitialized();
    }

    @Override
    public Context getContext() {
        return application;
    }

    @Override
    public String getSDKName() {
        return Constants.DEFAULT_TEEMO_CONFIG_SDK_NAME;
    }

    @Override
    public String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }

    @Override
    public int getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAppPassword() {
        return appPassword;
    }

    @Override
    public String getRsaKey() {
        return rsaKey;
    }

    @Override
    public short getEncryptVersion() {
        return encryptVersion;
    }

    @Override
    public String getUploadDataUrl() {
        // inTest chooses between the two URLs Constants provides; getCloudControlUrl does the
        // same.
        return inTest ? Constants.INSTANCE.getUData().getTAnUL() : Constants.INSTANCE.getUData().getAnUL();
    }

    public String getCloudControlUrl() {
        return inTest ? Constants.INSTANCE.getUData().getTSccUL() : Constants.INSTANCE.getUData().getSccUL();
    }

    @Override
    public boolean isTestEnvironment() {
        return inTest;
    }

    @Override
    public boolean isInMainProcess() {
        return inMainProcess;
    }

    @Override
    public int getSchemaVersion() {
        return SCHEMA_VERSION;
    }

    @Override
    public boolean isSwitchOn(Switcher switcher) {
        if (switcher == null) {
            return false;
        }
        // Cloud-only switchers ignore the local map and read the cloud control's switches object,
        // where an absent name reads as off.
        if (switcher.isCloudControlOnly()) {
            return cloudControl.isSwitchOn(switcher);
        }
        synchronized (this) {
            // A name never set by default, save or setSwitchers reads as false.
            return switcherValues.getBoolean(switcher.getName(), false);
        }
    }

    public void switchOn(boolean confirm, Switcher... switchers) {
        setSwitchers(true, switchers);
    }

    public void switchOff(boolean confirm, Switcher... switchers) {
        setSwitchers(false, switchers);
    }

    private void setSwitchers(boolean on, Switcher... switchers) {
        // Null or empty input changes nothing and notifies no one.
        if (switchers == null || switchers.length == 0) {
            return;
        }
        synchronized (this) {
            for (Switcher s : switchers) {
                switcherValues.put(s.getName(), on);
            }
            // Before initialization the change stays in memory. startInitialization then applies
            // saved values over it for each saved name and persists the result.
            if (initialized) {
                storageManager.put(Persistence.PERMISSION_SWITCHER, switcherValues.toString());
            }
        }
        // Observers are told outside the lock with the same flag and array, even when no value
        // actually changed. SwitchAndPermissionsCollector reacts by rebuilding its JSON.
        observerCenter.switcherSubject.getObserverDelegate().onSwitcherChanged(on, switchers);
    }

    @Override
    public boolean isBaseMode() {
        return baseMode;
    }

    public void setBaseMode(boolean baseMode) {
        this.baseMode = baseMode;
    }

    @Override
    public boolean isInGDPR() {
        return gdprEnabled;
    }

    /**
     * In base mode only the GID control keeps its value; every other control reads as off.
     */
    @Override
    public boolean isPrivacyControlOn(PrivacyControl control) {
        if (control == null) {
            return false;
        }
        if (baseMode && control != PrivacyControl.C_GID) {
            return false;
        }
        // Outside base mode the stored flag is returned unchanged. Since the array is indexed by
        // ordinal, it has to hold an entry for each control asked about.
        return privacyControls[control.ordinal()];
    }

    /**
     * Writes straight into the array, with no lock and no device-info reset; callPermissionChange
     * is the separate call for that.
     */
    public void setPrivacyControll(PrivacyControl control, boolean enable) {
        privacyControls[control.ordinal()] = enable;
    }

    public void setAllPrivacyControlls(boolean enable) {
        Arrays.fill(privacyControls, enable);
    }

    @Override
    public Gid.GidProvider getGidProvider() {
        return gidProvider;
    }

    @Override
    public Gid.GidChangedCallback getGidChangedCallback() {
        return gidChangedCallback;
    }

    @Override
    public Mdid.MdidChangedCallback getMdidChangedCallback() {
        return mdidChangedCallback;
    }

    @Override
    public StorageManager getStorageManager() {
        return storageManager;
    }

    /**
     * The device info is read again for the next event.
     */
    @Override
    public void onDeviceShortRefreshCallback() {
        EventDeviceInfoHelper.resetInitInfo();
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public PageTracker getPageTracker() {
        return pageTracker;
    }

    /**
     * Returns a new wrapper on each call, all sharing the same snapshot array.
     */
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return new CompositeLifecycle(lifecycleCallbacks);
    }

    public ObserverCenter getObserverCenter() {
        return observerCenter;
    }

    public CloudControlCenter getCloudControlCenter() {
        return cloudControl;
    }

    /**
     * A privacy control or the base mode changed: the device info is read again.
     */
    public void callPermissionChange() {
        EventDeviceInfoHelper.resetInitInfo();
    }

    /**
     * @return whether the cloud control lets debug events through
     */
    public boolean isServerDebugActive() {
        // True exactly when the cloud control's debug_events array has at least one entry.
        return !cloudControl.debugEvents().isEmpty();
    }

    /**
     * Order matters here. The config is registered for device info first, then the initializer
     * runs, so observers it registers are in place before process start is sent with the current
     * pid as the atom value.
     */
    private void onSetupDone() {
        EventDeviceInfoHelper.registerTeemoConfig(this);
        if (initializer != null) {
            initializer.onInitialized(this);
        }
        observerCenter.processSubject.getObserverDelegate().onProcessStart(new ObserverAtom<>(String.valueOf(Process.myPid())));
    }

    /**
     * Registers the observers of each kind; owners get the subject they notify.
     */
    public final class ObserverCenter {
        /**
         * One subject per observer kind. The enclosing class notifies through each subject's
         * getObserverDelegate().
         */
        final SubjectDelegate<ProcessObserver> processSubject = new SubjectDelegate<ProcessObserver>() {
        };
        final SubjectDelegate<EventAddedObserver> eventAddedSubject = new SubjectDelegate<EventAddedObserver>() {
        };
        final SubjectDelegate<AppVisibilityObserver> visibilitySubject = new SubjectDelegate<AppVisibilityObserver>() {
        };
        final SubjectDelegate<BaseModeObserver> baseModeSubject = new SubjectDelegate<BaseModeObserver>() {
        };
        final SubjectDelegate<SwitcherObserver> switcherSubject = new SubjectDelegate<SwitcherObserver>() {
        };

        ObserverCenter() {
        }

        public void registerProcessObserver(ProcessObserver observer) {
            processSubject.addObserver(observer);
        }

        public void registerEventAddedObserver(EventAddedObserver observer) {
            eventAddedSubject.addObserver(observer);
        }

        public void registerEventAddedOwner(ObserverOwner<EventAddedObserver> owner) {
            owner.inject(eventAddedSubject);
        }

        public void registerAppVisibilityObserver(AppVisibilityObserver observer) {
            visibilitySubject.addObserver(observer);
        }

        public void registerAppVisibilityOwner(ObserverOwner<AppVisibilityObserver> owner) {
            owner.inject(visibilitySubject);
        }

        public void registerBaseModeObserver(BaseModeObserver observer) {
            baseModeSubject.addObserver(observer);
        }

        public void registerSwitcherObserver(SwitcherObserver observer) {
            switcherSubject.addObserver(observer);
        }

        /**
         * The route by which base-mode observers hear of a change; setBaseMode does not call it.
         */
        public void notifyBaseModeChanged(boolean isBaseMode) {
            baseModeSubject.getObserverDelegate().onBaseModeChanged(isBaseMode);
        }
    }

    /**
     * The cloud control Teemo got last (kept Base64 in storage): switches, debug events, app-list
     * rules, trace and session limits; each value not sent keeps its default.
     */
    private final class CloudControl implements CloudControlCenter {
        /**
         * Parsed cache, guarded by the CloudControl monitor. Null means parse again on the next
         * read.
         */
        private JSONObject data;

        private synchronized JSONObject data() {
            // Before storage is initialized an empty object is cached and kept until
            // notifyDataChange, so reads made that early see every default.
            if (data == null) {
                data = new JSONObject();
                if (isInitialized()) {
                    final String saved = storageManager.get(Persistence.CLOUD_CONTROL);
                    if (!TextUtils.isEmpty(saved)) {
                        try {
                            // Stored as Base64 of UTF-8 JSON. A decode or parse failure is logged
                            // and leaves the empty object cached.
                            data = new JSONObject(new String(Base64.decode(saved, Base64.DEFAULT), StandardCharsets.UTF_8));
                        } catch (Exception e) {
                            TeemoLog.e(TAG, "cloud control", e);
                        }
                    }
                }
            }
            return data;
        }

        /**
         * A missing or non-array key gives an immutable empty set. Otherwise the result is a new
         * set, with entries turned to strings by optString and duplicates merged.
         */
        private Set<String> set(String key) {
            final JSONArray array = data().optJSONArray(key);
            if (array == null) {
                return Collections.emptySet();
            }
            final Set<String> out = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                out.add(array.optString(i));
            }
            return out;
        }

        Set<String> debugEvents() {
            return set("debug_events");
        }

        @Override
        public synchronized void notifyDataChange() {
            // Only drops the cache; the next read parses storage again, so storage has to hold the
            // new value before this is called.
            data = null;
        }

        @Override
        public boolean isSwitchOn(Switcher switcher) {
            final JSONObject switches = data().optJSONObject("switches");
            return switches != null && switches.optBoolean(switcher.getName(), false);
        }

        @Override
        public boolean isAllowDebug(String eventId) {
            // Each call rebuilds the set from the cached JSON.
            return debugEvents().contains(eventId);
        }

        @Override
        public String getAllDebugEvent() {
            final JSONArray array = data().optJSONArray("debug_events");
            // Returns the raw JSON array text, or an empty string when the key is absent.
            return array == null ? "" : array.toString();
        }

        @Override
        public Set<String> getAppListWhiteList() {
            return set("app_list_white");
        }

        @Override
        public Set<String> getAppListBlackList() {
            return set("app_list_black");
        }

        @Override
        public boolean isAppListOn() {
            return data().optBoolean("app_list", false);
        }

        @Override
        public int getTraceInfoInfoNum(int type) {
            // The argument is the default returned when the key is missing or not readable as an
            // int. E.g. getTraceInfoInfoNum(5) with no trace_info_num gives 5. The three methods
            // below work the same way.
            return data().optInt("trace_info_num", type);
        }

        @Override
        public int getUpdateMinTriggerTime(int type) {
            return data().optInt("update_min_trigger_time", type);
        }

        @Override
        public int getUpdateMinTriggerSize(int type) {
            return data().optInt("update_min_trigger_size", type);
        }

        @Override
        public int getSessionTimeout(int type) {
            return data().optInt("session_timeout", type);
        }
    }

    /**
     * Hands each activity callback to every entry of the snapshot array in order. An exception
     * from one entry stops the rest for that event.
     */
    private static final class CompositeLifecycle implements Application.ActivityLifecycleCallbacks {
        private final Application.ActivityLifecycleCallbacks[] callbacks;

        CompositeLifecycle(Application.ActivityLifecycleCallbacks[] callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivitySaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityDestroyed(activity);
        }
    }

    /**
     * Collects the set-up and makes the context.
     */
    public static final class Builder {
        private final Application application;
        private final ITeemoContextHolder holder;
        private String appKey;
        private String appPassword;
        private String rsaKey;
        private short encryptVersion;
        private boolean inTest;
        private boolean inMainProcess;
        private boolean baseMode;
        private boolean gdprEnabled;
        private boolean[] privacyControls;
        /**
         * Replaced, not merged, by setSwitcherDefaultValue; a null map keeps the current one.
         */
        private Map<Switcher, Boolean> switcherDefaults = new HashMap<>();
        private EventTracker eventTracker;
        private PageTracker pageTracker;
        private final java.util.List<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new java.util.ArrayList<>();
        private Gid.GidProvider gidProvider;
        private Gid.GidChangedCallback gidChangedCallback;
        private Mdid.MdidChangedCallback mdidChangedCallback;
        private TeemoContextInitializer initializer;

        /**
         * holder may be null; setup() then skips the holder and provider steps.
         */
        public Builder(Application application, ITeemoContextHolder holder) {
            this.application = application;
            this.holder = holder;
        }

        /**
         * The A/B keys are not Teemo's: the A/B SDK reads its own.
         */
        public Builder setAppKeys(String appKey, String appPassword, String rsaKey, short encryptVersion,
                                  String abSdkAesKey, int abSdkAesVersion) {
            // An empty key or a non-positive version here makes startInitialization take all four
            // from resources.
            this.appKey = appKey;
            this.appPassword = appPassword;
            this.rsaKey = rsaKey;
            this.encryptVersion = encryptVersion;
            return this;
        }

        public Builder setInTest(boolean inTest) {
            this.inTest = inTest;
            return this;
        }

        public Builder setSwitcherDefaultValue(Map<Switcher, Boolean> values) {
            if (values != null) {
                switcherDefaults = new HashMap<>(values);
            }
            return this;
        }

        public Builder setInitializer(TeemoContextInitializer initializer) {
            this.initializer = initializer;
            return this;
        }

        public Builder setGidChangedCallback(Gid.GidChangedCallback callback) {
            gidChangedCallback = callback;
            return this;
        }

        public Builder setMdidChangedCallback(Mdid.MdidChangedCallback callback) {
            mdidChangedCallback = callback;
            return this;
        }

        public Builder setEventTracker(EventTracker tracker) {
            eventTracker = tracker;
            return this;
        }

        public Builder setPageTracker(PageTracker tracker) {
            pageTracker = tracker;
            return this;
        }

        /**
         * This setter and the next two append to one list, so calling any of them twice adds the
         * callback twice.
         */
        public Builder setActivityParamCollector(Application.ActivityLifecycleCallbacks collector) {
            lifecycleCallbacks.add(collector);
            return this;
        }

        public Builder setActivityTask(Application.ActivityLifecycleCallbacks task) {
            lifecycleCallbacks.add(task);
            return this;
        }

        public Builder setActivityPageInscriber(Application.ActivityLifecycleCallbacks inscriber) {
            lifecycleCallbacks.add(inscriber);
            return this;
        }

        public Builder setBaseMode(boolean baseMode) {
            this.baseMode = baseMode;
            return this;
        }

        /**
         * The array is copied when the context is built, not here, so the caller's changes before
         * setup() still count.
         */
        public Builder setPrivacyControll(boolean[] controls) {
            privacyControls = controls;
            return this;
        }

        public Builder setGDPREnable(boolean enable) {
            gdprEnabled = enable;
            return this;
        }

        public Builder setInMainProcess(boolean inMainProcess) {
            this.inMainProcess = inMainProcess;
            return this;
        }

        public Builder setGidProvider(Gid.GidProvider provider) {
            gidProvider = provider;
            return this;
        }

        /**
         * Makes the context, publishes it to the holder and the event provider, sets its storage
         * up and hands it to the initializer on the "Teemo-init" thread.
         */
        public TeemoContext setup() {
            final TeemoContext context = new TeemoContext(this);
            // Published before initialization. Callers of instance() that need storage should
            // check isInitialized().
            sInstance = context;
            if (holder != null) {
                holder.setTeemoContext(context);
                // If the event provider instance already exists it gets the holder now; if it is
                // null, nothing is set here.
                final EventContentProvider provider = EventContentProvider.gInstance;
                if (provider != null) {
                    provider.teemoContextHolder = holder;
                }
            }
            // Each visibility change is forwarded to the visibility subject's delegate, reaching
            // the observers registered through ObserverCenter.
            ActivityLifecycleFactory.registerAppVisibleCallback(application, context.getSDKName(),
                    new ActivityLifecycleFactory.AppVisibleCallback() {
                        @Override
                        public void onAppVisibleChange(boolean isVisible) {
                            final AppVisibilityObserver delegate = context.observerCenter.visibilitySubject.getObserverDelegate();
                            if (isVisible) {
                                delegate.onAppVisible();
                            } else {
                                delegate.onAppInvisible();
                            }
                        }
                    });
            // Keys, storage and switchers are read here, so the GID and the agent can use them at
            // once; the observers are set up on their own thread.
            context.startInitialization();
            // setup() can return before onSetupDone finishes, so the initializer and process-start
            // observers may still be running when the caller gets the context.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    context.onSetupDone();
                }
            }, "Teemo-init").start();
            return context;
        }
    }
}
