/*
 * Records payment-flow analytics events and sends them to the Teemo analytics library. Each public
 * track or mtpay method builds a small string map of event-specific values.
 * postEventDataWithCommonParams then adds shared fields, and postEventData turns the map into an
 * EventParam.Param array for Teemo.trackEvent with a fixed source and type. The shared fields are
 * static and are read at post time, so setOrderInfo, setPayMode, setTraceId, setPayPlatForm and
 * setPayEnv must run before the events that should carry those values. setPayInfo feeds only the
 * pay-result event. Events posted while MTPaySDK.application is null are logged and then dropped.
 */
package com.renvozo.pay.internal.statistics;

import android.content.Context;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.MTPaySDK;
import com.renvozo.pay.internal.manager.PayActionState;
import com.renvozo.pay.internal.network.api.ApiHost;
import com.renvozo.pay.internal.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计服务
 */
@SuppressWarnings("SpellCheckingInspection")
public class StatisticsHelper {

    private static final String KEY_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE";
    private static final String KEY_EVENT_NAME = "KEY_LOG_EVENT_ID";
    private static final String KEY_EVENT_TYPE = "KEY_LOG_EVENT_TYPE";
    private static final String KEY_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS";
    private static final String ACTION_ANALYTICS_EVENT_POST =
            "com.renvozo.library.analytics.ACTION_EVENT_POST";

    /**
     * Source id passed to Teemo.trackEvent for every event sent from this class.
     */
    private static final int EVENT_SOURCE = 1013;

    /**
     * Event type passed to Teemo.trackEvent for every event sent from this class.
     */
    private static final int EVENT_TYPE = 3;

    /**
     * Until the setters run, the shared values stay at their defaults: empty strings, pay mode -1
     * and pay environment 0.
     */
    private static String mOrderInfo = "";
    /**
     * Read only by trackPayResult, not by addCommonParams, so it appears only on the pay-result
     * event.
     */
    private static String mPayInfo = "";
    private static int mPayMode = -1;
    private static String mPayPlatform = "";
    private static String mTraceId = "";
    private static int mPayEnv;

    public static void mtpayStartCashier() {
        postEventDataWithCommonParams(EventId.EVENT_START_CASHIER, new HashMap<>(8));
    }

    public static void mtpayStartNoCashier() {
        postEventDataWithCommonParams(EventId.EVENT_START_NO_CASHIER, new HashMap<>(8));
    }

    public static void mtpayCashierInfoRequestStart() {
        postEventDataWithCommonParams(EventId.EVENT_CASHIER_INFO_REQUEST_START, new HashMap<>(8));
    }

    /**
     * Time is taken as milliseconds and sent as seconds in a double string, for example 1500
     * becomes "1.5" and 250 becomes "0.25". The error code and description are added only on
     * failure, and a null desc is sent as the text "null" through string concatenation.
     */
    public static void mtpayCashierInfoRequestEnd(long time, boolean isSuccess,
                                                  int code, String desc, int httpCode) {
        HashMap<String, String> eventParams = new HashMap<>(8);
        eventParams.put(ParamsKey.KEY_DURATION, time * 1.0 / 1000 + "");
        eventParams.put(ParamsKey.KEY_RESULT, String.valueOf(isSuccess));
        eventParams.put(ParamsKey.KEY_HTTP_CODE, String.valueOf(httpCode));
        if (!isSuccess) {
            eventParams.put(ParamsKey.KEY_ECODE, code + "");
            eventParams.put(ParamsKey.KEY_EDESC, desc + "");
        }
        postEventDataWithCommonParams(EventId.EVENT_CASHIER_INFO_REQUEST_END, eventParams);
    }

    /**
     * Overload for callers that have no HTTP status; it reports ApiHost.DEFAULT_HTTP_CODE instead.
     */
    public static void mtpayCashierInfoRequestEnd(long time, boolean isSuccess, int code,
                                                  String desc) {
        mtpayCashierInfoRequestEnd(time, isSuccess, code, desc,
                ApiHost.DEFAULT_HTTP_CODE);
    }

    /**
     * 点击关闭按钮时
     */
    public static void trackCashierClose() {
        postEventDataWithCommonParams(EventId.EVENT_TAP_CLOSE, new HashMap<>(8));
    }

    /**
     * 统计点击确定支付方式埋点
     */
    public static void trackSelectChannel() {
        postEventDataWithCommonParams(EventId.EVENT_SELECT_CHANNEL, new HashMap<>(8));
    }

    /**
     * 订单请求
     */
    public static void trackOrderRequest() {
        postEventDataWithCommonParams(EventId.EVENT_ORDER_REQUEST_START, new HashMap<>(8));
    }

    /**
     * 订单请求结果
     */
    public static void trackOrderResult(long time, boolean isSuccess, int code, String desc,
                                        int httpCode) {
        // Builds the same map as mtpayCashierInfoRequestEnd: duration in seconds, the result, the
        // HTTP code, and error fields only when the request failed.
        HashMap<String, String> eventParams = new HashMap<>(8);
        eventParams.put(ParamsKey.KEY_DURATION, time * 1.0 / 1000 + "");
        eventParams.put(ParamsKey.KEY_RESULT, String.valueOf(isSuccess));
        eventParams.put(ParamsKey.KEY_HTTP_CODE, String.valueOf(httpCode));
        if (!isSuccess) {
            eventParams.put(ParamsKey.KEY_ECODE, code + "");
            eventParams.put(ParamsKey.KEY_EDESC, desc + "");
        }
        postEventDataWithCommonParams(EventId.EVENT_ORDER_REQUEST_END, eventParams);
    }

    /**
     * 订单请求结果
     */
    public static void trackOrderResult(long time, boolean isSuccess, int code, String desc) {
        trackOrderResult(time, isSuccess, code, desc,
                ApiHost.DEFAULT_HTTP_CODE);
    }

    /**
     * 请求第三方支付
     */
    public static void trackThirdPayRequest() {
        postEventDataWithCommonParams(EventId.EVENT_START_THIRD_PAY, new HashMap<>(8));
    }

    /**
     * 查询订阅详情
     */
    @Deprecated
    public static void querySubscribeInfos() {
        postEventDataWithCommonParams(EventId.EVENT_QUERY_SUBSCRIBE_INFOS_START,
                new HashMap<>(8));
    }

    /**
     * 查询订阅详情结果
     *
     * @param time     耗时
     * @param isSuccess 是否请求成功
     * @param code     结果错误码
     * @param desc     结果描述
     */
    @Deprecated
    public static void querySubscribeInfoResult(long time, boolean isSuccess, int code,
                                                String desc, int httpCode) {
        // Builds the same duration, result and error layout as the other request-end events, under
        // the subscribe-info end event id.
        HashMap<String, String> eventParams = new HashMap<>(8);
        eventParams.put(ParamsKey.KEY_DURATION, time * 1.0 / 1000 + "");
        eventParams.put(ParamsKey.KEY_RESULT, String.valueOf(isSuccess));
        eventParams.put(ParamsKey.KEY_HTTP_CODE, String.valueOf(httpCode));
        if (!isSuccess) {
            eventParams.put(ParamsKey.KEY_ECODE, code + "");
            eventParams.put(ParamsKey.KEY_EDESC, desc + "");
        }
        postEventDataWithCommonParams(EventId.EVENT_QUERY_SUBSCRIBE_INFOS_END, eventParams);
    }

    /**
     * 查询订阅详情结果
     */
    @Deprecated
    public static void querySubscribeInfoResult(long time, boolean isSuccess, int code, String desc) {
        querySubscribeInfoResult(time, isSuccess, code, desc,
                ApiHost.DEFAULT_HTTP_CODE);
    }

    /**
     * Changes the caller's map in place, and any event key that matches a common key is
     * overwritten by the common value.
     */
    private static void postEventDataWithCommonParams(String eventId,
                                                      HashMap<String, String> params) {
        addCommonParams(params);
        postEventData(EVENT_SOURCE, eventId, EVENT_TYPE, params);
    }

    @SuppressWarnings("WeakerAccess")
    private static void addCommonParams(Map<String, String> params) {
        // The time is the wall clock in milliseconds when the event is posted, not when the
        // tracked action happened. The SDK version values are fixed strings.
        params.put(ParamsKey.KEY_TIME, "" + System.currentTimeMillis());
        params.put(ParamsKey.KEY_SDK_VER, "4.0.1");
        params.put(ParamsKey.KEY_SDK_VER_CODE, "40001");
        params.put(ParamsKey.KEY_ORDER_INFO, mOrderInfo);
        // Sent as "-1" until setPayMode has been called.
        params.put(ParamsKey.KEY_PAY_MODE, "" + mPayMode);
        params.put(ParamsKey.KEY_CLIENT_BUSINESS_TRACE_ID, mTraceId);
        params.put(ParamsKey.KEY_PAY_PLATFORM, mPayPlatform);
        params.put(ParamsKey.KEY_PAY_ENV, String.valueOf(mPayEnv));
    }

    public static void setOrderInfo(String orderInfo) {
        // Decoded twice so a value encoded twice comes back in plain form, e.g. "%2520" becomes
        // "%20" and then " ". Null or "" gives "". If the second pass cannot decode the value,
        // the once-decoded value is kept.
        String decoded = toURLDecoder(orderInfo);
        try {
            mOrderInfo = toURLDecoder(decoded);
        } catch (IllegalArgumentException e) {
            mOrderInfo = decoded;
        }
    }

    public static void setPayInfo(String orderInfo, boolean isEncoding) {
        if (isEncoding) {
            mPayInfo = toURLDecoder(orderInfo);
            mPayInfo = unicodeDecode(mPayInfo);
        } else {
            mPayInfo = orderInfo;
        }
    }

    public static void setPayMode(IAPConstans.PayMode payMode) {
        // getPayType maps the mode to the integer code documented on that method.
        mPayMode = getPayType(payMode);
    }

    public static void setTraceId(String traceId) {
        mTraceId = traceId;
    }

    public static void setPayPlatForm(IAPConstans.PayPlatform platForm) {
        // A platform with no mapping stores null, which is then sent as a null parameter value.
        mPayPlatform = getPayChannel(platForm);
    }

    public static void setPayEnv(int payEnv) {
        mPayEnv = payEnv;
    }

    @SuppressWarnings("WeakerAccess")
    public static void trackPayResult(int type, String message, int subType, @PayActionState int state) {
        // Also sends mPayInfo and the action state as a decimal string, on top of the common
        // fields.
        HashMap<String, String> eventParams = new HashMap<>(8);
        eventParams.put(ParamsKey.KEY_ERR_MSG, message);
        eventParams.put(ParamsKey.KEY_ERR_TYPE, type + "");
        eventParams.put(ParamsKey.KEY_ERR_SUBTYPE, subType + "");
        eventParams.put(ParamsKey.KEY_PAY_INFO, mPayInfo);
        eventParams.put(ParamsKey.KEY_PAY_ACTION_STATE, state + "");
        postEventDataWithCommonParams(EventId.EVENT_PAY_RESULT, eventParams);
    }

    public static void trackUnknownWXCallBack(int type, int code, String message) {
        HashMap<String, String> eventParams = new HashMap<>(4);
        eventParams.put(ParamsKey.KEY_ERR_TYPE, "" + type);
        eventParams.put(ParamsKey.KEY_ECODE, "" + code);
        eventParams.put(ParamsKey.KEY_ERR_MSG, message);
        postEventDataWithCommonParams(EventId.EVENT_WX_UNKNOWN_CALLBACK, eventParams);
    }

    public static void trackWechatUnavailable(String orderInfo, String traceId) {
        // Calls addCommonParams directly and then overwrites orderInfo and the trace id with the
        // arguments. The event therefore reports the passed values rather than the stored ones,
        // which is why it does not use postEventDataWithCommonParams.
        HashMap<String, String> eventParams = new HashMap<>(4);
        addCommonParams(eventParams);
        eventParams.put(ParamsKey.KEY_ORDER_INFO, orderInfo);
        eventParams.put(ParamsKey.KEY_CLIENT_BUSINESS_TRACE_ID, traceId);
        postEventData(EVENT_SOURCE, EventId.EVENT_WECHAT_UNAVAILABLE, EVENT_TYPE, eventParams);
    }

    private static void postEventData(int eventSource, String eventId, int eventType,
                                     HashMap<String, String> eventParams) {
        // Logging happens before the context check, so dropped events still show in the log.
        LogUtil.d("eventSource = [" + eventSource + "], eventId = [" + eventId + "], eventType = [" +
                eventType + "], eventParams = [" +
                eventParams + "]");
        Context application = MTPaySDK.application;
        // With no application context the event is discarded without reaching Teemo.
        if (null == application) {
            return;
        }

        // params stays null for a null or empty map. Every caller in this class adds common fields
        // first, so the map is not empty when it arrives here.
        EventParam.Param[] params = null;
        if (null != eventParams && !eventParams.isEmpty()) {
            params = new EventParam.Param[eventParams.size()];
            int index = 0;
            // The array order follows HashMap iteration order, not the order the keys were put in.
            for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                params[index] = new EventParam.Param(entry.getKey(), entry.getValue());
                index++;
            }
        }
        Teemo.trackEvent(eventType, eventSource, eventId, params);

    }

    /**
     * 0为单次支付，1为自动订阅，2为非自动订阅
     */
    private static int getPayType(IAPConstans.PayMode mode){
        // A null mode makes the switch throw NullPointerException.
        switch (mode) {
            case PAY_SUBSCRIBE:
                return 1;
            case SUBSCRIBE:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 获取支付渠道
     */
    private static String getPayChannel(IAPConstans.PayPlatform platform) {
        // A null platform makes the switch throw NullPointerException, and any other unmatched
        // platform returns null.
        switch (platform) {
            case WECHAT:
                return "weixin";
            case ALI:
                return "alipay";
            case HUABEI:
                return "huabei";
            default:
                return null;
        }
    }

    /**
     * unicode解码
     *
     * @param unicodeStr 字符串
     * @return 解码后字符串
     */
    private static String unicodeDecode(String unicodeStr) {
        if (unicodeStr == null) {
            return null;
        }
        StringBuffer retBuf = new StringBuffer();
        int maxLoop = unicodeStr.length();
        for (int i = 0; i < maxLoop; i++) {
            if (unicodeStr.charAt(i) == '\\') {
                if (((i < maxLoop - 5) && ((unicodeStr.charAt(i + 1) == 'u') || (
                        unicodeStr.charAt(i + 1) == 'U')))) {
                    try {
                        retBuf.append((char) Integer.parseInt(unicodeStr.substring(i + 2, i + 6), 16));
                    } catch (NumberFormatException localNumberFormatException) {
                        retBuf.append(unicodeStr.charAt(i));
                        continue;
                    }
                    // Together with the loop's i++, this skips all six characters of the escape.
                    i += 5;
                } else {
                    retBuf.append(unicodeStr.charAt(i));
                }
            } else {
                retBuf.append(unicodeStr.charAt(i));
            }
        }
        return retBuf.toString();
    }


    /**
     * 对字符串进行url解码
     */
    private static String toURLDecoder(String str) {
        // Returns "" for null or empty input, and also when the charset is unsupported.
        String decode = "";
        if ((str != null) && (!str.equals(""))) {
            try {
                // The bytes use the platform default charset and are read back as UTF-8.
                String temp = new String(str.getBytes(), "UTF-8");
                // URLDecoder turns '+' into a space and %XX into bytes. A malformed % sequence
                // throws IllegalArgumentException, which is not caught here, and setOrderInfo
                // catches it on its second pass.
                decode = URLDecoder.decode(temp, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.w(e.toString());
            }
        }
        return decode;
    }

    /**
     * 事件ID事件名
     */
    static class EventId{
        private static final String EVENT_CASHIER_INFO_REQUEST_START = "mtpay_cashier_info_request_start";
        private static final String EVENT_CASHIER_INFO_REQUEST_END = "mtpay_cashier_info_request_end";
        private static final String EVENT_ORDER_REQUEST_START = "mtpay_order_request_start";
        private static final String EVENT_ORDER_REQUEST_END = "mtpay_order_request_end";
        private static final String EVENT_PAY_RESULT = "mtpay_pay_result";
        private static final String EVENT_SELECT_CHANNEL = "mtpay_select_channel";
        private static final String EVENT_START_CASHIER = "mtpay_start_cashier";
        private static final String EVENT_START_NO_CASHIER = "mtpay_start_no_cashier";
        private static final String EVENT_START_THIRD_PAY = "mtpay_start_third_pay";
        private static final String EVENT_TAP_CLOSE = "mtpay_tap_close";
        private static final String EVENT_WX_UNKNOWN_CALLBACK = "mtpay_wx_unknown_cb";
        private static final String EVENT_WECHAT_UNAVAILABLE = "mtpay_wechat_unavailable";
        @Deprecated
        private static final String EVENT_QUERY_SUBSCRIBE_INFOS_START =
                "mtpay_query_subscribe_infos_start";
        @Deprecated
        private static final String EVENT_QUERY_SUBSCRIBE_INFOS_END =
                "mtpay_query_subscribe_infos_end";
    }

    /**
     * Parameter keys used in the event maps. The common keys are filled on every event by
     * addCommonParams.
     */
    static class ParamsKey {
        private static final String KEY_ECODE = "ecode";
        private static final String KEY_EDESC = "edesc";
        private static final String KEY_HTTP_CODE = "httpCode";
        private static final String KEY_DURATION = "duration";
        private static final String KEY_RESULT = "result";
        private static final String KEY_TIME = "time";
        private static final String KEY_SDK_VER = "sdk_ver";
        private static final String KEY_SDK_VER_CODE = "sdk_ver_code";
        private static final String KEY_ORDER_INFO = "orderInfo";
        private static final String KEY_PAY_INFO = "payInfo";
        private static final String KEY_PAY_MODE = "payMode";
        private static final String KEY_ERR_MSG = "err_msg";
        private static final String KEY_ERR_TYPE = "err_type";
        private static final String KEY_ERR_SUBTYPE = "err_subtype";
        private static final String KEY_CLIENT_BUSINESS_TRACE_ID = "client_business_trace_id";
        private static final String KEY_PAY_PLATFORM = "payPlatform";
        private static final String KEY_PAY_ENV = "payEnv";
        private static final String KEY_PAY_ACTION_STATE = "payActionState";
    }
}
