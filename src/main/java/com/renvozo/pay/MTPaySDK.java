/*
 * Entry point for launching a payment. Callers configure the SDK through setup(...).start(), then
 * pay either through the cashier flow or through payImmediately. The cashier flow fetches the
 * channel list and shows PayChannelFragment so the user can choose a channel. payImmediately
 * fetches the same list, checks that the chosen platform is offered, and hands the payment to
 * MeituPay. Every failure posts a PayResultEvent through EventBusUtil and usually shows a toast.
 * Shared static state is the application context, the MTPayConfigure singleton (tag, channel,
 * theme) and the StatisticsHelper order and trace fields, which are set again before each request.
 */
package com.renvozo.pay;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.MeituPay;
import com.renvozo.pay.internal.manager.MTPayConfigure;
import com.renvozo.pay.internal.manager.PayActionStateManager;
import com.renvozo.pay.internal.manager.PayStateMachine;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.RetrofitHelper;
import com.renvozo.pay.internal.network.SimpleHttpResultCallback;
import com.renvozo.pay.internal.network.api.ApiHost;
import com.renvozo.pay.internal.network.bean.PayChannelInfo;
import com.renvozo.pay.internal.network.bean.UserSubscribeInfos;
import com.renvozo.pay.internal.network.request.PayChannelRequest;
import com.renvozo.pay.internal.network.request.QueryUserSubscribeInfosRequest;
import com.renvozo.pay.internal.statistics.StatisticsHelper;
import com.renvozo.pay.internal.ui.PayChannelFragment;
import com.renvozo.pay.internal.util.EventBusUtil;
import com.renvozo.pay.internal.util.InnerCloseEventUtil;
import com.renvozo.pay.internal.util.LogUtil;
import com.renvozo.pay.internal.util.MTPayUUID;
import com.renvozo.pay.internal.util.ParamsValidator;
import com.renvozo.pay.internal.util.PermissionUtil;
import com.renvozo.pay.internal.util.T;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * MTPay使用入口，
 * 客户端启动一键支付从这里开始
 */
public class MTPaySDK {

    /**
     * Default source tag used by the pay overloads that take no tag of their own.
     */
    public static final String SCHEME_TAG = "mtpay";

    /**
     * @deprecated use {@link MTPaySDK#pay(MTPayOptions)} to replace!
     */
    @Deprecated
    public static void pay(FragmentActivity activity, @NonNull Uri uri) {
        // Delegates with PayMode.PAY, the same default used by the content-based overloads.
        pay(activity, uri, IAPConstans.PayMode.PAY);
    }

    /**
     * @deprecated use {@link MTPaySDK#pay(MTPayOptions)} to replace!
     */
    @Deprecated
    public static void pay(FragmentActivity activity, @NonNull Uri uri, IAPConstans.PayMode payMode) {
        // Any exception thrown in this URI flow is only logged as a warning, so the caller gets no
        // PayResultEvent for it.
        try {
            // T is initialised from the application context first, because the repeat check just
            // below may show a toast right away.
            T.init(activity.getApplicationContext());

            // When the state machine reports a repeated show, the request stops before any network
            // call: the user sees mtpay_repeat_pay and listeners get state 21 with code 103.
            if (PayStateMachine.isRepeatShow()) {
                String msg = activity.getString(R.string.mtpay_repeat_pay);
                T.showShort(msg);
                sendPayResult(21, msg, 103);
                return;
            }
            // Only the "params" query parameter is forwarded as content. setFromUri(true) makes
            // the failure handlers close the URI-handling activity.
            String content = uri.getQueryParameter("params");
            requestPayChannel(new MTPayOptions.Builder()
                    .setActivity(activity)
                    .setContent(content)
                    .setFromUri(true)
                    .setPayMode(payMode)
                    .build());
        } catch (Exception e) {
            LogUtil.w(Log.getStackTraceString(e));
        }
    }

    /**
     * Nothing is applied until Builder.start(). A null context gives a builder without a context,
     * and start() then sets application to null.
     */
    public static Builder setup(Context context) {
        return new Builder(context == null ? null : context.getApplicationContext());
    }


    /**
     * 兼容之前的老代码
     *
     * @see MTPaySDK#setup(Context)
     */
    @Deprecated
    public static void init(Context context) {
        // Only sets the shared context; unlike Builder.start it configures no timeouts,
        // environment, logging or channel.
        application = context == null ? null : context.getApplicationContext();
    }

    /**
     * 设置支付环境（ONLINE/PRE/BETA），PRE环境时开启日志
     * 兼容之前的老代码，正式强烈建议使用{@link Builder#setEnv(int)}
     * {@link MTPaySDK#setup(Context)}
     */
    @Deprecated
    public static void setupApiEnvironment(int apiEnvironment) {
        ApiHost.initApiEnvironment(apiEnvironment);
        // Logging is turned on only for PRE; any other value turns it off.
        LogUtil.setEnable(apiEnvironment == PRE);
    }

    /**
     * 设置渠道号
     *
     * @param channel 渠道号
     */
    public static void setChannel(String channel) {
        // Builder.start also calls this, so a later start() replaces an earlier channel with the
        // builder's value, even when that value is null.
        MTPayConfigure.getInstance().setCHANNEL(channel);
    }

    /**
     * 设置弹窗主题
     */
    public static void setTheme(@StyleRes int theme) {
        MTPayConfigure.getInstance().setTHEME(theme);
    }

    /**
     * @param callback 自定义的过度加载动画回调，能给一键支付内部loading过度加载自定义
     * @see MTPayCustomLoadingCallback
     */
    public static void setCustomLoadingCallback(MTPayCustomLoadingCallback callback) {
        MTPayConfigure.getInstance().setCustomLoadingCallback(callback);
    }

    /**
     * @see MTPaySDK#pay(FragmentActivity, String, IAPConstans.PayMode)
     */
    public static void pay(FragmentActivity activity, String content) {
        // The content-only overloads chain to each other: this one adds SCHEME_TAG, the next adds
        // PayMode.PAY, and both end in pay(MTPayOptions).
        pay(activity, content, SCHEME_TAG);
    }

    /**
     * @see MTPaySDK#pay(FragmentActivity, String, IAPConstans.PayMode, String)
     */
    public static void pay(FragmentActivity activity, String content, String forSourceTag) {
        pay(activity, content, IAPConstans.PayMode.PAY, forSourceTag);
    }

    /**
     * @param content 拉取支付渠道的所需要的参数
     * @see MTPaySDK#pay(FragmentActivity, String, IAPConstans.PayMode, String)
     */
    public static void pay(FragmentActivity activity, String content, IAPConstans.PayMode payMode) {
        pay(activity, content, payMode, SCHEME_TAG);
    }

    /**
     * @see MTPaySDK#pay(FragmentActivity, String, IAPConstans.PayMode)
     * get pay channel 后 pay 动作
     */
    public static void pay(MTPayOptions option) {
        // T must be initialised here because handleFailed shows a toast when the internet
        // permission is missing. The option's tag is stored globally before the request.
        T.init(option.getActivity().getApplicationContext());
        MTPayConfigure.getInstance().setTAG(option.getTag());
        requestPayChannel(option);
    }

    /**
     * 启动支付，该方法中包括，拉取渠道列表，渠道选择弹窗，支付数据请求
     *
     * @param forSourceTag 产品名
     * @see MTPaySDK#pay(MTPayOptions)
     */
    public static void pay(FragmentActivity activity, String content, IAPConstans.PayMode payMode, String forSourceTag) {
        // No trace id is set here, so the options' own default is used.
        pay(new MTPayOptions.Builder()
                .setActivity(activity)
                .setContent(content)
                .setPayMode(payMode)
                .setTag(forSourceTag)
                .build());
    }

    /**
     * Cashier flow: it marks launch state 1, records the order for statistics, validates content,
     * checks the internet permission, then requests the channel list and shows the channel
     * fragment.
     */
    private static void requestPayChannel(MTPayOptions option) {
        PayActionStateManager.INSTANCE.updateLaunchBillingState(1);
        // Statistics are filled in before the content check, so a request that fails validation is
        // still recorded as a cashier start.
        StatisticsHelper.setOrderInfo(option.getContent());
        StatisticsHelper.setPayMode(option.getPayMode());
        StatisticsHelper.setTraceId(option.getTraceId());
        StatisticsHelper.mtpayStartCashier();
        ParamsValidator.requireNonNull(option.getContent(), "content not be null!");
        //如果没有网络权限直接退出
        if (!PermissionUtil.checkInternetPermission(option.getActivity())) {
            handleFailed(21, option.getActivity().getString(R.string.mtpay_internet_permission), 101, option.isFromUri());
            return;
        }
        StatisticsHelper.mtpayCashierInfoRequestStart();
        // Each callback reports the time since this moment; for example, a response after 350 ms
        // reports a duration of 350.
        long startTime = System.currentTimeMillis();
        //获取支付渠道，请求服务器接口
        new PayChannelRequest(option.getContent(), option.getTraceId()).postPayChannel(option.getActivity(), new SimpleHttpResultCallback<PayChannelInfo>() {

            @Override
            public void onNext(PayChannelInfo payChannelInfo) {
                // On success the fragment gets the content, channel info, URI flag, mode and trace
                // id. It is shown under PayChannelFragment.TAG, and the success statistic is
                // recorded only after show() is called.
                PayChannelFragment.newInstance(
                        option.getContent(),
                        payChannelInfo,
                        option.isFromUri(),
                        option.getPayMode(),
                        option.getTraceId())
                        .show(option.getActivity().getSupportFragmentManager(), PayChannelFragment.TAG);
                StatisticsHelper.mtpayCashierInfoRequestEnd(System.currentTimeMillis() - startTime, true, 0, "PayChannelRequest_success", ApiHost.SUCCESS_HTTP_CODE);
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure is reported with code 102 and uses the overload that records
                // no HTTP code.
                handleCashierFailed(21, "PayChannelRequest_onError_" + e.getMessage(), 102, option.isFromUri(), (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onApiError(ApiException e) {
                // The server's own error code is forwarded as the result code, which lets codes
                // such as 205019 or 205044 pick a specific toast.
                handleCashierFailed(21, "PayChannelRequest_onApiError_" + e.msg, e.code, option.isFromUri(), System.currentTimeMillis() - startTime, option.getContent(), e.httpCode);
            }
        });

    }

    /**
     * Unlike the cashier handlers, this one shows the given message itself as the toast, not a
     * fixed string resource.
     */
    private static void handleFailed(int state, String msg, int code, boolean fromUri) {
        if (fromUri) {
            InnerCloseEventUtil.finishProcessUriActivity();
        }
        T.showShort(msg);
        sendPayResult(state, msg, code);
    }

    /**
     * The failure statistic is recorded and the result event is posted before the toast. The toast
     * needs application from start() or init(); without it no toast appears, but the event is
     * still posted.
     */
    private static void handleCashierFailed(int state, String msg, int code, boolean fromUri, long duration) {
        StatisticsHelper.mtpayCashierInfoRequestEnd(duration, false, state, msg);
        if (fromUri) {
            InnerCloseEventUtil.finishProcessUriActivity();
        }
        sendPayResult(state, msg, code);
        if (MTPaySDK.application != null) {
            // Example: 205019 shows mtpay_repeat_sub, 205044 shows mtpay_ios_already, and any
            // other code, including 102, shows mtpay_net_error.
            if (code == 205019) {
                T.showShort(MTPaySDK.application.getString(R.string.mtpay_repeat_sub));
            } else if (code == 205044) {
                T.showShort(MTPaySDK.application.getString(R.string.mtpay_ios_already));
            } else {
                T.showShort(MTPaySDK.application.getString(R.string.mtpay_net_error));
            }
        }

    }

    /**
     * Overload for server errors and channel mismatches: it also records the HTTP code and, unlike
     * the overload above, shows the toast before posting the event.
     */
    private static void handleCashierFailed(int state, String msg, int code, boolean fromUri, long duration, String payload, int httpCode) {
        StatisticsHelper.mtpayCashierInfoRequestEnd(duration, false, state, msg, httpCode);
        if (fromUri) {
            InnerCloseEventUtil.finishProcessUriActivity();
        }
        if (MTPaySDK.application != null) {
            if (code == 205019) {
                T.showShort(MTPaySDK.application.getString(R.string.mtpay_repeat_sub));
            } else if (code == 205044) {
                T.showShort(MTPaySDK.application.getString(R.string.mtpay_ios_already));
            } else {
                T.showShort(MTPaySDK.application.getString(R.string.mtpay_net_error));
            }
        }
        sendPayResult(state, msg, code);
    }

    private static void sendPayResult(int state, String msg, int code) {
        // Listeners learn about failures only through this PayResultEvent on the event bus; this
        // class posts it only from failure paths.
        EventBusUtil.postEvent(new PayResultEvent(state, msg, code));
    }

    /**
     * Collects SDK settings; none of them take effect until start() runs.
     */
    public static class Builder {

        Context applicationContext;

        int env = ONLINE;

        boolean isBaseMode = false;

        String channel;

        IAPConstans.PayPlatform fallbackPayPlatform;

        /**
         * The final value depends on call order: setEnv(PRE) then allowLog(false) disables
         * logging, while allowLog(false) then setEnv(PRE) enables it.
         */
        boolean logAllow;

        private TimeUnit httpTimeUnit = TimeUnit.MILLISECONDS;
        /**
         * Each default is 10 * 1000 = 10000 ms, that is 10 s. setHttpTimeoutConfig replaces all
         * four values together.
         */
        private long httpConnectTimeout = 10 * 1000;
        private long httpReadTimeout = 10 * 1000;
        private long httpWriteTimeout = 10 * 1000;

        /**
         * A null context is only logged, which leaves applicationContext null for start().
         */
        Builder(Context applicationContext) {
            if (applicationContext != null) {
                this.applicationContext = applicationContext.getApplicationContext();
            } else {
                LogUtil.w("unknown enter context: " + applicationContext);
                return;
            }
        }

        public Builder setEnv(int env) {
            this.env = env;
            // setEnv can switch logging on for PRE but never switches it off for other
            // environments.
            if (env == PRE) {
                logAllow = true;
            }
            return this;
        }

        public Builder allowLog(boolean allow) {
            logAllow = allow;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * 如果直接使用平台直接支付出错情况下回调支付起起拉起，这里指定出错默认使用的支付类型
         */
        public Builder setFallbackPayPlatform(IAPConstans.PayPlatform payPlatform) {
            // Stored until start(), which passes it to MeituPay.setup.
            this.fallbackPayPlatform = payPlatform;
            return this;
        }

        public Builder setBaseMode(boolean baseMode) {
            isBaseMode = baseMode;
            return this;
        }

        public Builder setHttpTimeoutConfig(long connectTimeout, long readTimeout, long writeTimeout, TimeUnit timeUnit) {
            this.httpConnectTimeout = connectTimeout;
            this.httpReadTimeout = readTimeout;
            this.httpWriteTimeout = writeTimeout;
            this.httpTimeUnit = timeUnit;
            return this;
        }

        /**
         * application is assigned first, then the HTTP timeouts, environment, logging, channel,
         * statistics environment and MeituPay fallback. Calling start() again reapplies every
         * value, overwriting earlier settings.
         */
        public void start() {
            MTPaySDK.application = applicationContext;
            RetrofitHelper.setHttpTimeoutConfig(httpConnectTimeout, httpReadTimeout, httpWriteTimeout, httpTimeUnit);
            ApiHost.initApiEnvironment(env);
            LogUtil.setEnable(logAllow);
            MTPaySDK.setChannel(channel);
            StatisticsHelper.setPayEnv(env);
            MeituPay.setup(fallbackPayPlatform);
        }
    }

    /**
     * 直接使用指定支付渠道支付，不弹出渠道选择弹窗
     */
    public static void payImmediately(FragmentActivity activity, String content, final IAPConstans.PayMode payMode, final IAPConstans.PayPlatform platform) {
        // Generates a new UUID as the trace id for each call.
        payImmediately(activity,
                MTPayUUID.INSTANCE.getUUID(), content, payMode, platform);
    }

    /**
     * 直接使用指定支付渠道支付，不弹出渠道选择弹窗
     */
    public static void payImmediately(@NonNull FragmentActivity activity, String traceId, String content, final IAPConstans.PayMode payMode, final IAPConstans.PayPlatform platform) {
        // Uses the tag currently held in MTPayConfigure, that is, the one last stored by
        // pay(MTPayOptions) or payImmediately.
        payImmediately(activity, content, payMode, platform, MTPayConfigure.getInstance().getTAG(), traceId);
    }

    /**
     * 直接使用指定支付渠道支付，不弹出渠道选择弹窗
     */
    public static void payImmediately(@NonNull FragmentActivity activity, String content, final IAPConstans.PayMode payMode, final IAPConstans.PayPlatform platform, String sourceFrom, String traceId) {
        // ALL switches to the cashier flow. sourceFrom is put into these options as their tag.
        if (platform == IAPConstans.PayPlatform.ALL) {
            // 支付platform为ALL时走收银台流程，由用户选择支付渠道
            pay(new MTPayOptions.Builder()
                    .setActivity(activity)
                    .setContent(content)
                    .setPayMode(payMode)
                    .setTag(sourceFrom)
                    .setTraceId(traceId)
                    .build());
            return;
        }


        // Same statistics setup as the cashier flow, but it also records the platform, stores
        // sourceFrom as the global tag and marks the start as a no-cashier payment.
        PayActionStateManager.INSTANCE.updateLaunchBillingState(1);
        StatisticsHelper.setOrderInfo(content);
        StatisticsHelper.setTraceId(traceId);
        StatisticsHelper.setPayMode(payMode);
        StatisticsHelper.setPayPlatForm(platform);
        MTPayConfigure.getInstance().setTAG(sourceFrom);
        StatisticsHelper.mtpayStartNoCashier();
        StatisticsHelper.mtpayCashierInfoRequestStart();
        long startTime = System.currentTimeMillis();
        // The channel list is still fetched so that the server can confirm it offers the requested
        // platform before any payment starts.
        new PayChannelRequest(content, traceId).postPayChannel(activity, new SimpleHttpResultCallback<PayChannelInfo>() {
            @Override
            public void onNext(PayChannelInfo payChannelInfo) {
                // A null or empty payment list goes straight to the mismatch failure below.
                if (payChannelInfo.getPayment() != null && !payChannelInfo.getPayment().isEmpty()) {
                    // 服务端下发的渠道标识
                    String selectedPlatform = platform == IAPConstans.PayPlatform.ALI ? "alipay"
                            : platform == IAPConstans.PayPlatform.WECHAT ? "weixin"
                            : platform == IAPConstans.PayPlatform.HUABEI ? "huabei" : "";
                    // Example: WECHAT maps to "weixin"; if the list contains it, success is
                    // recorded and MeituPay pays with the content as the order id. Otherwise
                    // control falls through to the mismatch failure.
                    if (payChannelInfo.getPayment().contains(selectedPlatform)) {
                        StatisticsHelper.mtpayCashierInfoRequestEnd(System.currentTimeMillis() - startTime, true, 0, "payImmediately_PayChannelRequest_success", ApiHost.SUCCESS_HTTP_CODE);
                        new MeituPay.Builder(activity).setOrderId(content).create().pay(platform, payMode, traceId);
                        return;
                    }
                }
                // Mismatch is reported with code 101 and the success HTTP code, since the request
                // itself succeeded. The URI flag is always false on this path.
                handleCashierFailed(21, "payImmediately_PayChannelRequest_fail_支付渠道不匹配", 101, false, (System.currentTimeMillis() - startTime), content, ApiHost.SUCCESS_HTTP_CODE);
            }

            @Override
            public void onError(Throwable e) {

                // A transport failure in the direct flow uses code 102, as in the cashier flow.
                handleCashierFailed(21, "payImmediately_PayChannelRequest_onError" + e.getMessage(), 102, false, (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onApiError(ApiException e) {
                handleCashierFailed(21, "payImmediately_PayChannelRequest_onError_onApiError" + e.msg, e.code, false, (System.currentTimeMillis() - startTime), content, e.httpCode);
            }
        });
    }

    /**
     * 直接使用指定支付渠道支付，不弹出渠道选择弹窗
     */
    public static void payImmediately(FragmentActivity activity, String content, IAPConstans.PayMode payMode, IAPConstans.PayPlatform platform, String sourceFrom) {
        // Generates a new UUID as the trace id for each call.
        payImmediately(activity, content, payMode, platform, sourceFrom, MTPayUUID.INSTANCE.getUUID());
    }

    /**
     * 查询用户订阅信息列表
     *
     * @deprecated 请不要使用！！！
     */
    @Deprecated
    public static void queryUserSubscribeInfos(Activity activity, String pid, String gid, String channel, String appId, String openId, String uid, SimpleHttpResultCallback<List<UserSubscribeInfos>> callback) {

        // Each callback first runs the base implementation, then forwards to the caller's callback
        // when it is non-null, and records a statistic on completion paths.
        StatisticsHelper.querySubscribeInfos();
        long startTime = System.currentTimeMillis();
        new QueryUserSubscribeInfosRequest(pid, gid, channel, appId, openId, uid).querySubscribeInfos(activity, new SimpleHttpResultCallback<List<UserSubscribeInfos>>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onNext(List<UserSubscribeInfos> userSubscribeInfosList) {
                super.onNext(userSubscribeInfosList);
                if (callback != null) {
                    callback.onNext(userSubscribeInfosList);
                }
                // The result statistic is recorded after the caller's onNext has returned.
                StatisticsHelper.querySubscribeInfoResult(System.currentTimeMillis() - startTime, true, 0, null, ApiHost.SUCCESS_HTTP_CODE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    callback.onError(e);
                }
                // Transport errors are recorded with state 10 and the exception message.
                StatisticsHelper.querySubscribeInfoResult(System.currentTimeMillis() - startTime, false, 10, e.getMessage());
            }

            @Override
            public void onApiError(ApiException e) {
                super.onApiError(e);
                if (callback != null) {
                    callback.onApiError(e);
                }
                // Server errors are recorded with the server's code, message and HTTP code.
                StatisticsHelper.querySubscribeInfoResult(System.currentTimeMillis() - startTime, false, e.code, e.msg, e.httpCode);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (callback != null) {
                    callback.onCompleted();
                }
            }
        });
    }

    //用于关闭支付渠道弹框
    public static void closePayDialog() {
        // Delegates to InnerCloseEventUtil.finishChannelDialogFragment.
        InnerCloseEventUtil.finishChannelDialogFragment();
    }


    //Util class
    private MTPaySDK() {
        // Throws, so no instance can be created, even through reflection.
        throw new UnsupportedOperationException("Not supported!");
    }


    /**
     * Environment values for setEnv and setupApiEnvironment; of these, only PRE turns logging on.
     */
    @Deprecated
    //线上
    public static final int ONLINE = 0;
    @Deprecated
    //预发布
    public static final int PRE = 1;
    @Deprecated
    //测试
    public static final int BETA = 2;

    /**
     * Shared context set by Builder.start() or init(). The cashier failure handlers read it for
     * their toasts and skip the toast when it is null.
     */
    public static Context application;
}
