/*
 * Public extension entry point for the analytics library. It keeps deprecated methods and
 * constants that do nothing or only log, and offers a builder for starting the A/B testing SDK.
 * The caller gets a builder from setupABSDK, chains its setters, then calls startABSDK. Starting
 * copies the collected values into ABTestingManager's builder and wires in the analytics context,
 * the analytics job scheduler and an event handler. That handler passes each A/B statistics event
 * into analytics event tracking.
 */
package com.renvozo.library.analytics.extend;

import android.app.Activity;
import android.content.Context;

import com.renvozo.library.abtesting.ABTestingConstants;
import com.renvozo.library.abtesting.ABTestingEventHandler;
import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.abtesting.PreAssignmentBundle;
import com.renvozo.library.abtesting.V2PreAssignment;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.util.LinkedList;
import java.util.Map;

@SuppressWarnings("unused")
public class TeemoExtend {
    private static final String TAG = "TeemoExtend";
    /**
     * Default value of the builder's retryNum field.
     */
    private static final int AB_INIT_RETRY_NUM = 20;

    @Deprecated
    public static final String ACTION_ANALYTICS_EVENT_POST = "com.renvozo.library.analytics.ACTION_EVENT_POST";
    @Deprecated
    static final String KEY_EVENT_NAME = "KEY_LOG_EVENT_ID";
    @Deprecated
    static final String KEY_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS";
    @Deprecated
    static final String KEY_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE";
    @Deprecated
    static final String KEY_EVENT_TYPE = "KEY_LOG_EVENT_TYPE";

    @Deprecated
    public static void bindWebViewTrackPage(Activity activity, Object webView) {
        // do nothing anymore！
    }

    @Deprecated
    public static void openMonitor() {
        // Only logs a warning; no monitor is set up.
        BaseLog.w(TAG, "can't set monitor now");
    }

    @Deprecated
    public static void startReceiverBroadcast() {
        // do nothing anymore!
    }

    /**
     * 启动A/B TESTING SDK。
     *
     * @param context 上下文，可以听过Activity.getApplicationContext()来获取全局ApplicationContext
     * @return A/B TESTING setting Builder
     */
    public static ABTestBuilder setupABSDK(Context context) {
        // Only creates the builder; nothing starts until startABSDK is called on it.
        return new ABTestBuilder(context);
    }

    /**
     * 启动A/B TESTING SDK的Builder。
     */
    public static final class ABTestBuilder {
        /**
         * Fields that are not set keep Java defaults: null for object fields, false for booleans
         * and 0 for the version byte, except autoRegisterNewBroadcast, which starts true. They are
         * passed on as they stand.
         */
        protected String abSdkAesKey;
        protected byte abSdkAesVersion;
        protected Context appContext;
        protected String appKey;
        protected boolean autoRegisterNewBroadcast = true;
        protected com.renvozo.library.abtesting.ABTestingConstants.ENV_P_TYPE envPType;
        protected com.renvozo.library.abtesting.ABTestingConstants.INIT_MODES initMode;
        /**
         * Boxed, so it can be left null as well as set to true or false, and it is passed on in
         * that form.
         */
        protected Boolean isTest;
        protected boolean mixPreExp;
        protected com.renvozo.library.abtesting.PreAssignmentBundle[] predefinedData;
        protected boolean refreshOnInit;
        @Deprecated
        protected int retryNum = AB_INIT_RETRY_NUM;
        protected com.renvozo.library.abtesting.V2PreAssignment[] v2PredefinedData;

        protected ABTestBuilder(Context appContext) {
            // Only the application context is kept, so an Activity passed here is not held; a null
            // context throws NullPointerException.
            this.appContext = appContext.getApplicationContext();
        }

        /**
         * 设置AesKey。
         *
         * @param abSdkAesKey 默认为空。
         * @return A/B TESTING setting Builder.
         */
        public ABTestBuilder setAbSdkAesKey(String abSdkAesKey) {
            this.abSdkAesKey = abSdkAesKey;
            return this;
        }

        /**
         * 设置AesVersion。
         *
         * @param abSdkAesVersion 默认为0。
         * @return A/B TESTING setting Builder.
         */
        public ABTestBuilder setAbSdkAesVersion(byte abSdkAesVersion) {
            this.abSdkAesVersion = abSdkAesVersion;
            return this;
        }

        /**
         * 设置AppKey。
         *
         * @param appKey 应用的Appkey。
         * @return A/B TESTING setting Builder.
         */
        public ABTestBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 设置是否自动监听Analytics开启session的广播。
         *
         * @param autoRegisterNewBroadcast 是否自动注册，{@code true} 注册，{@code false} 不注册。
         * @return A/B TESTING setting Builder.
         */
        public ABTestBuilder setAutoRegisterNewBroadcast(boolean autoRegisterNewBroadcast) {
            this.autoRegisterNewBroadcast = autoRegisterNewBroadcast;
            return this;
        }

        /**
         * 设置ENV_P。
         *
         * @param envPType 环境参数。
         * @return A/B TESTING setting Builder.
         */
        public ABTestBuilder setEnvPType(ABTestingConstants.ENV_P_TYPE envPType) {
            this.envPType = envPType;
            return this;
        }

        /**
         * 设置初始化模式。
         *
         * @param initMode    模式。
         * @return A/B TESTING setting Builder.
         */
        public ABTestBuilder setInitMode(ABTestingConstants.INIT_MODES initMode) {
            this.initMode = initMode;
            return this;
        }

        /**
         * 设置预期内的数据可以混用。
         *
         * @param mixPreExp 是否混用。
         * @return A/B TESTING setting Builder.
         */
        public ABTestBuilder setMixPreExp(boolean mixPreExp) {
            this.mixPreExp = mixPreExp;
            return this;
        }

        /**
         * 设置预设分组数据。
         *
         * @param predefinedData 预设数据：{@link PreAssignmentBundle}
         * @return A/B TESTING setting Builder.
         */
        public ABTestBuilder setPredefinedData(PreAssignmentBundle... predefinedData) {
            // Calling this with no arguments stores an empty array, not null, because of the
            // varargs parameter.
            this.predefinedData = predefinedData;
            return this;
        }

        /**
         * 设置刷新数据。
         *
         * @param refreshOnInit 是否立即刷新。
         * @return A/B TESTING setting Builder.
         */
        public ABTestBuilder setRefreshOnInit(boolean refreshOnInit) {
            this.refreshOnInit = refreshOnInit;
            return this;
        }

        /**
         * 设置重试次数。
         *
         * @param retryNum 重试次数。
         * @return A/B TESTING setting Builder.
         */
        @Deprecated
        public ABTestBuilder setRetryNum(int retryNum) {
            this.retryNum = retryNum;
            return this;
        }

        /**
         * 设置是否测试。
         *
         * @param isTest 是否为测试。
         * @return A/B TESTING setting Builder.
         */
        public ABTestBuilder setTest(Boolean isTest) {
            // Accepts null, which is passed through to the A/B builder unchanged.
            this.isTest = isTest;
            return this;
        }

        /**
         * 设置预设2.0分组数据。
         *
         * @param v2PredefinedData 预设数据：{@link com.renvozo.library.abtesting.V2PreAssignment}
         * @return A/B TESTING setting Builder.
         */
        public ABTestBuilder setV2PredefinedData(com.renvozo.library.abtesting.V2PreAssignment... v2PredefinedData) {
            // As with setPredefinedData, calling this with no arguments stores an empty array.
            this.v2PredefinedData = v2PredefinedData;
            return this;
        }

        /**
         * 启动A/B TESTING SDK。
         */
        public void startABSDK() {
            // Each call runs a full setup with the values set so far, so the builder should be
            // complete before this call.
            internalStartABSDK(this);
        }
    }

    /**
     * 内部启动ABSDK的方法。
     *
     * @param builder A/B TESTING Builder
     */
    private static void internalStartABSDK(ABTestBuilder builder) {
        // The builder's values go one by one into ABTestingManager's own builder, which is then
        // configured and started below.
        ABTestingManager.Builder absdkBuilder = ABTestingManager.setup(builder.appContext)
                .setRefreshOnInit(builder.refreshOnInit)
                .setInitMode(builder.initMode)
                .setPredefinedData(builder.predefinedData)
                .setV2PredefinedData(builder.v2PredefinedData)
                .setMix(builder.mixPreExp).setEnvPType(builder.envPType)
                .setAppKey(builder.appKey).setAbSdkAesKey(builder.abSdkAesKey)
                .setAbSdkAesVersion(builder.abSdkAesVersion)
                .setAutoRegisterNewBroadcast(builder.autoRegisterNewBroadcast)
                .setTest(builder.isTest);
        // The A/B SDK gets the analytics context as its configuration and the same job scheduler
        // that the analytics code uses for its background work.
        absdkBuilder.setABTestingConfig(TeemoContext.instance());
        absdkBuilder.setWorkThreadScheduler(JobEngine.scheduler());
        absdkBuilder.setEventHandler(new ABTestingEventHandler() {
            @Override
            public void onStaticsEvent(Context context, String uniqueId, int category,
                                       int major,
                                       long value, Map<String, String> metric) {
                // Each metric entry becomes one parameter, in the map's key iteration order; for
                // example metric {"a":"1","b":"2"} gives two parameters, a=1 and b=2.
                LinkedList<EventParam.Param> params = new LinkedList<EventParam.Param>();
                for (String key : metric.keySet()) {
                    params.add(new EventParam.Param(key, metric.get(key)));
                }
                // Category, major, uniqueId and value come from the A/B event; the two arguments
                // between uniqueId and value are always passed as 0.
                Teemo.trackEventSyncIfInJobThread(category, major, uniqueId, 0L, 0, value,
                        params.toArray(new EventParam.Param[0]));
            }
        });
        // Start is called last, so the configuration, the scheduler and the event handler are all
        // set before the SDK begins.
        absdkBuilder.start();
    }

}
