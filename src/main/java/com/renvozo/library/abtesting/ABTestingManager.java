/*
 * Static entry point of the A/B SDK: callers fill a Builder from setup(), and start() hands it to
 * initAgent, which settles test mode and installs one process-wide AbTestingAgent, ABTestingImpl
 * in the main process and SubProcessAgent in others. Once set, the agent is never replaced, so the
 * first start() fixes its type and later calls only re-run initialize on it. Most public methods
 * fetch the agent under the class lock. When start() has not run, they log and return a neutral
 * value (false, empty string, 0, empty map or the caller's default); otherwise they forward their
 * arguments.
 */
package com.renvozo.library.abtesting;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ABTestingManager {
    private static final String TAG = ABTestingManager.class.getSimpleName();
    /**
     * Static switches written by the setters below and visible across the package; like
     * retryCount, they can be set before or after start().
     */
    protected static boolean sendCodesOnChanging = false;
    protected static boolean sendNewJoiningBroadcast = false;
    /**
     * Also written by Builder.setABTestingCallback at the moment that setter is called, not at
     * start().
     */
    protected static ABTestingCallback callback;
    /**
     * Null until initAgent runs; reads and lazy creation both hold the class lock, so racing
     * start() calls still share one instance.
     */
    private static volatile AbTestingAgent agent;
    /**
     * Chooses between getTestCode and getFinalCode in isInABTesting(Context, ABTestingCode); stays
     * false until initAgent resolves it.
     */
    protected static boolean isTestEnvironment = false;
    /**
     * Attempts passed with each code request; 1 by default and kept within 0..5 by setRetryCount.
     */
    private static int retryCount = 1;

    private ABTestingManager() {
    }

    private static AbTestingAgent getAgent() {
        synchronized (ABTestingManager.class) {
            return agent;
        }
    }

    /**
     * An explicit isTest on the Builder wins; when it is null, test mode follows relatedConfig,
     * and with no config it becomes false. The resolved value is written back into the builder, so
     * initialize always sees a non-null isTest.
     */
    protected static void initAgent(Builder builder) {
        BaseTConfig relatedConfig = builder.relatedConfig;
        if (builder.isTest == null)
            builder.isTest = relatedConfig != null && relatedConfig.isTestEnvironment();
        isTestEnvironment = builder.isTest;
        // The process check only decides the type when no agent exists yet; otherwise the existing
        // agent is reused whatever process it was made for.
        final AbTestingAgent agent = AppUtil.isMainProcess(builder.appContext, false, true) ? getMainProcessAgent() : getSubProcessAgent();
        agent.initialize(builder);
    }

    private static AbTestingAgent getMainProcessAgent() {
        synchronized (ABTestingManager.class) {
            if (agent == null) {
                agent = new ABTestingImpl();
            }
            return agent;
        }
    }

    private static AbTestingAgent getSubProcessAgent() {
        synchronized (ABTestingManager.class) {
            if (agent == null) {
                agent = new SubProcessAgent();
            }
            return agent;
        }
    }

    @Deprecated
    public static void registerLifecycle(Application app) {
        //not use
    }

    /**
     * 获取实验code
     *
     * @param context context
     */
    public static void requestABTestingCode(Context context) {
        requestABTestingCode(context, false);
    }

    /**
     * 获取实验code
     *
     * @param context   context
     */
    public static void requestABTestingCode(Context context, boolean isVisitor) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return;
        }
        // isVisitor goes to the agent's second argument, with the current retryCount and
        // shouldRetry false; the agent's boolean result is dropped.
        agent.requestAbTestingCodes(context.getApplicationContext(), isVisitor, retryCount, false);
    }

    /**
     * Same request with isVisitor false and shouldRetry true; the agent's result is returned, and
     * it is false when start() has not run.
     */
    public static boolean requestABTestingCodeByForce(Context context) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return false;
        }
        return agent.requestAbTestingCodes(context.getApplicationContext(), false, retryCount, true);
    }


    public static void notifyNetworkChange(boolean isEnabled, boolean isForced) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return;
        }
        agent.notifyNetworkChange(isEnabled, isForced);
    }

    /**
     * SubProcessAgent always answers false here.
     */
    public static boolean reMixInPredefinedData(boolean isMix) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return false;
        }
        return agent.reMixInPredefinedData(isMix);
    }

    /**
     * 设置包含实验code的广播监听器
     *
     * @param listener ABTestingCallback
     */
    public static void setGlobalCallback(ABTestingCallback listener) {
        // Replaces any earlier callback, including one given to a Builder; null clears it.
        callback = listener;
    }

    /**
     * 设置由客户指定的实验code,key为code，value为是否命中实验
     *
     * @param context   context
     * @param codesAndIns key为code，value为是否命中实验（true：已经命中，false：未命中）
     */
    public static void setIsInABTesting(Context context, SparseBooleanArray codesAndIns) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return;
        }
        agent.setIsInABTesting(context, codesAndIns);
    }

    /**
     * Carries an explicit experiment type; with the two-argument form, SubProcessAgent stores
     * codes as EXPERIMENT_TYPE_SERVER_COMMON.
     */
    public static void setIsInABTesting(Context context, SparseBooleanArray codesAndIns, int type) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return;
        }
        agent.setIsInABTestingWithType(context, codesAndIns, type);
    }

    /**
     * Clamps into 0..5: -3 becomes 0, 9 becomes 5, 3 stays 3. Only requests made after this call
     * see the new value.
     */
    public static void setRetryCount(int retryCount) {
        if (retryCount < 0) {
            retryCount = 0;
        }
        ABTestingManager.retryCount = retryCount > 5 ? 5 : retryCount;
    }

    /**
     * 设置实验变化时是否发送实验Code
     */
    public static void setSendCodesOnChanging(boolean send) {
        sendCodesOnChanging = send;
    }

    public static void setSendNewjoiningBroadcast(boolean send) {
        sendNewJoiningBroadcast = send;
    }

    public static void setFirebaseId(String firebaseId) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return;
        }
        agent.setFirebaseId(firebaseId);
    }

    public static void setUserId(String userId) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return;
        }
        agent.setUserId(userId);
    }

    /**
     * 获取所有命中的实验Code
     *
     * @param context context
     * @return 命中的实验Code
     */
    public static String getABTestingCodes(Context context) {
        return getABTestingCodes(context, false);
    }

    /**
     * 获取所有命中的实验Code
     *
     * @param context   context
     * @return 命中的实验Code
     */
    public static String getABTestingCodes(Context context, boolean isVisitor) {
        // isVisitor fills the contentUpdateAction slot and excludePublicCodes is fixed to false;
        // the type becomes EXPERIMENT_TYPE_ALL one overload down.
        return getABTestingCodes(context, false, isVisitor);
    }

    /**
     * 获取所有命中的实验Code
     *
     * @param context             context
     * @param excludePublicCodes  滤过公测的ABCode
     * @param contentUpdateAction 是否需要触发服务端变Action的条件
     * @return 命中的实验Code
     */
    public static String getABTestingCodes(Context context, boolean excludePublicCodes, boolean contentUpdateAction) {
        return getABTestingCodes(context, excludePublicCodes, contentUpdateAction, ABTestingConstants.EXPERIMENT_TYPE_ALL);
    }

    /**
     * 获取命中的实验Code
     *
     * @param context             context
     * @param excludePublicCodes  滤过公测的ABCode
     * @param contentUpdateAction 是否需要触发服务端变Action的条件
     * @param experimentType      实验类型
     * @return 命中的实验Code
     */
    public static String getABTestingCodes(Context context, boolean excludePublicCodes, boolean contentUpdateAction, @ABTestingConstants.ExperimentType int experimentType) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            // Empty string rather than null, so convertABIntArrayFromABString and similar callers
            // need no null check.
            return "";
        }
        return agent.getAbCodes(context, excludePublicCodes, contentUpdateAction, experimentType);
    }

    /**
     * 获取所有命中的Server端实验Code
     *
     * @param context context
     * @return 命中的实验Code
     */
    public static String getABTestingServerCommonCodes(Context context, boolean isVisitor) {
        // Same slot mapping as getABTestingCodes(Context, boolean): isVisitor becomes
        // contentUpdateAction.
        return getABTestingServerCommonCodes(context, false, isVisitor);
    }

    /**
     * 获取所有命中的Server端实验Code
     *
     * @param context             context
     * @param excludePublicCodes  滤过公测的ABCode
     * @param contentUpdateAction 是否需要触发服务端变Action的条件
     * @return 命中的实验Code
     */
    public static String getABTestingServerCommonCodes(Context context, boolean excludePublicCodes, boolean contentUpdateAction) {
        return getABTestingCodes(context, excludePublicCodes, contentUpdateAction, ABTestingConstants.EXPERIMENT_TYPE_SERVER_COMMON);
    }

    /**
     * 清除实验code
     *
     * @param context context
     */
    public static void clearABTestingCode(Context context) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return;
        }
        agent.clearCodes(context);
    }

    /**
     * 检查是否在对应序号的实验组
     *
     * @param context context
     * @param code    实验code
     * @return 是否在对应的实验组（true：在对应的实验组，false：不在对应的实验组）
     */
    public static boolean isInABTesting(Context context, int code) {
        return isInABTesting(context, code, false);
    }

    /**
     * 检查是否在对应序号的实验组
     *
     * @param context context
     * @param code    实验Code
     * @return 是否在对应的实验组（true：在对应的实验组，false：不在对应的实验组）
     */
    public static boolean isInABTesting(Context context, int code, boolean touch) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return false;
        }
        return agent.isInABTesting(context, code, touch);
    }

    /**
     * 检查是否命中实验
     *
     * @param context context
     * @param codes   同一实验中的所有code，可调用{@link #convertABIntArrayFromABString}方法生成
     * @return 进入的实验code，失败时返回defaultValue
     */
    public static int isInABTesting(Context context, int[] codes, int defaultValue, boolean touch) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return defaultValue;
        }
        // Returns whichever member of codes the agent reports as entered, or defaultValue.
        return agent.enterResult(context, codes, defaultValue, touch);
    }

    /**
     * Parses a JSON object whose ab_codes array holds objects with a code field, keeping
     * positions: {"ab_codes":[{"code":12},{"x":1},5]} gives [12, 0, 0]. Null or empty input,
     * malformed JSON, a missing or null ab_codes, or an ab_codes that is not an array all give an
     * empty array, never null.
     */
    public static int[] convertABIntArrayFromABString(String codes) {
        if (TextUtils.isEmpty(codes)) {
            return new int[0];
        }
        if (BaseLog.getLevel() == 3) {
            BaseLog.d(TAG, "codes=" + codes);
        }
        JSONObject data = null;
        try {
            data = new JSONObject(codes);
            BaseLog.d(TAG, "data=" + data);
        } catch (JSONException e) {
            BaseLog.e(TAG, "", e);
        }
        if (data == null || data.isNull("ab_codes")) {
            return new int[0];
        } else {
            final JSONArray abCodes = data.optJSONArray("ab_codes");
            if (abCodes == null){
                return new int[0];
            }
            // Sized to the JSON array so each slot lines up with its element; optInt also falls
            // back to 0 when the value cannot be read as an int.
            final int[] codesInt = new int[abCodes.length()];
            for (int i = 0; i < abCodes.length(); i++) {
                final JSONObject e = abCodes.optJSONObject(i);
                if (e != null && !e.isNull("code")) {
                    codesInt[i] = e.optInt("code", 0);
                } else {
                    codesInt[i] = 0;
                }
            }
            return codesInt;
        }
    }

    public static int enterResult(Context context, int[] codes, int defaultValue) {
        return isInABTesting(context, codes, defaultValue, false);
    }

    /**
     * 检测实验code是否存在
     *
     * @param context context
     * @param code    ABTestingCode类型
     * @return 是否在对应的实验组（true：在对应的实验组，false：不在对应的实验组）
     */
    public static boolean isInABTesting(Context context, ABTestingCode code) {
        // code must not be null. Before start() isTestEnvironment is false, so getFinalCode is
        // used, and the int overload then returns false for lack of an agent.
        return isInABTesting(context, isTestEnvironment ? code.getTestCode() : code.getFinalCode());
    }

    /**
     * 检查是否在某些序号的实验组
     *
     * @param context context
     * @param codes   实验code
     * @return 每个实验code是否命中
     */
    public static Map<ABTestingCode, Boolean> isInABTesting(Context context, List<ABTestingCode> codes) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return new HashMap<>(0);
        }
        // SubProcessAgent does not handle batches and returns an empty map, the same result as
        // having no agent.
        return agent.isInABTestingBatch(context, codes);
    }

    public static long getLastRequestSuccessTime(Context context) {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return 0L;
        }
        return agent.getLastRequestSuccessTime(context);
    }

    public static String getProcessesAndroidId() {
        final AbTestingAgent agent = getAgent();
        if (agent == null) {
            BaseLog.w(TAG, "null agent!");
            return "";
        }
        return agent.getProcessesAndroidId();
    }

    /**
     * The Builder keeps only the application context, so context must be non-null; nothing takes
     * effect until start().
     */
    public static Builder setup(Context context) {
        return new Builder(context);
    }

    /**
     * Checks run in order: null config, GDPR mode, then the NETWORK switch. The first failing
     * check returns false, and only the null and network cases log a warning.
     */
    public static boolean isConfigValid(BaseTConfig teemoContext) {
        if (teemoContext == null) {
            BaseLog.w(TAG, "ABTesting teemoContext=null");
            return false;
        }
        if (teemoContext.isInGDPR()) {
            return false;
        }
        if (!teemoContext.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w(TAG, "ABTesting cancelled refreshing since current NETWORK switcher is Off");
            return false;
        }
        return true;
    }

    public static final class Builder {
        /**
         * Tri-state: null lets initAgent derive test mode from relatedConfig; setTest(null)
         * restores that.
         */
        protected Boolean isTest = null;
        protected BaseTConfig relatedConfig = null;
        protected JobScheduler jobScheduler = null;
        protected ABTestingEventHandler eventHandler = null;
        protected PreAssignmentBundle[] predefinedData;
        /**
         * Stay null unless their setters run; the setters turn a null argument into an empty
         * string.
         */
        protected String userId = null;
        protected String firebaseId = null;
        protected String appKey;
        protected byte abSdkAesVersion;
        protected String abSdkAesKey;
        protected Context appContext;
        /**
         * initMode and envPType stay null unless set; refreshOnInit and isMix default to false.
         */
        protected ABTestingConstants.INIT_MODES initMode;
        protected ABTestingConstants.ENV_P_TYPE envPType;
        protected boolean refreshOnInit;
        protected boolean isMix;
        protected boolean autoRegisterNewBroadcast = true;
        protected V2PreAssignment[] v2PredefinedData;

        protected Builder(Context context) {
            this.appContext = context.getApplicationContext();
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAbSdkAesVersion(byte abSdkAesVersion) {
            this.abSdkAesVersion = abSdkAesVersion;
            return this;
        }

        public Builder setAbSdkAesKey(String abSdkAesKey) {
            this.abSdkAesKey = abSdkAesKey;
            return this;
        }

        public Builder setInitMode(ABTestingConstants.INIT_MODES initModel) {
            this.initMode = initModel;
            return this;
        }

        public Builder setEnvPType(ABTestingConstants.ENV_P_TYPE pType) {
            this.envPType = pType;
            return this;
        }

        public Builder setRefreshOnInit(boolean refreshOnInit) {
            this.refreshOnInit = refreshOnInit;
            return this;
        }

        public Builder setMix(boolean isMix) {
            this.isMix = isMix;
            return this;
        }

        public Builder setPredefinedData(PreAssignmentBundle... data) {
            predefinedData = data;
            return this;
        }

        public Builder setV2PredefinedData(V2PreAssignment... data) {
            v2PredefinedData = data;
            return this;
        }

        public Builder setAutoRegisterNewBroadcast(boolean autoRegister) {
            autoRegisterNewBroadcast = autoRegister;
            return this;
        }

        public Builder setTest(Boolean isTest) {
            this.isTest = isTest;
            return this;
        }

        /**
         * Writes the global callback immediately instead of storing it, so it applies even if
         * start() never runs, and any later setGlobalCallback overwrites it.
         */
        public Builder setABTestingCallback(ABTestingCallback callback) {
            ABTestingManager.setGlobalCallback(callback);
            return this;
        }

        public Builder setABTestingConfig(BaseTConfig relatedConfig) {
            this.relatedConfig = relatedConfig;
            return this;
        }

        public Builder setWorkThreadScheduler(JobScheduler jobScheduler) {
            this.jobScheduler = jobScheduler;
            return this;
        }

        public Builder setEventHandler(ABTestingEventHandler eventHandler) {
            this.eventHandler = eventHandler;
            return this;
        }

        public Builder setUserId(String userId) {
            if (userId == null) {
                this.userId = "";
            } else {
                this.userId = userId;
            }
            return this;
        }

        public Builder setFirebaseId(String firebaseId) {
            if (firebaseId == null) {
                this.firebaseId = "";
            } else {
                this.firebaseId = firebaseId;
            }
            return this;
        }

        /**
         * Can run more than once; the agent created by the first call is reused and reinitialized
         * with this builder.
         */
        public void start() {
            ABTestingManager.initAgent(this);
        }

    }
}
