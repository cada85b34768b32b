/*
 * Runs an Alipay one-time payment. requestPayParams posts a PayParamsRequest with the order id,
 * channel and trace id from the config. _executePayTask hands the order string it receives to the
 * Alipay PayTask, which returns its result synchronously. PayResult parses resultStatus from that
 * result map, which is then mapped to exactly one PayResultEvent posted on the event bus. Message
 * prefixes depend on the config's Huabei flag, and subclasses override them together with the
 * request and the log lines.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.network.HttpResultCallback;
import com.renvozo.pay.internal.network.request.PayParamsRequest;
import com.renvozo.pay.internal.statistics.StatisticsHelper;
import com.renvozo.pay.internal.util.EventBusUtil;
import com.renvozo.pay.internal.util.LogUtil;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AliPayHelper extends BaseAliPay {
    public AliPayHelper(Activity _it, AliSubscribeConfig _config) {
        super(_it, _config);
    }

    protected String getPayResultMessagePrefix() {
        // Prefixes every result message so listeners can tell the two payment kinds apart, for
        // example "huabei success: resultStatus={9000};...".
        return mConfig.isHuabei() ? "huabei" : "alipay";
    }

    @Override
    public void requestPayParams(HttpResultCallback l) {
        // The callback l receives the HTTP outcome of the parameter request; mActivity.get()
        // supplies the Context.
        new PayParamsRequest(mConfig.getOrderId(), getPayChannel(),
                mConfig.getTraceId()).postPayParams(mActivity.get(), l);
    }

    @Override
    public String getRequestMessagePrefix() {
        return "PayParamsRequest";
    }

    @Override
    public void trackThirdPayRequest() {
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step4 调用支付宝一次性购买支付接口---------------");
        }
        StatisticsHelper.trackThirdPayRequest();
    }

    @Override
    public boolean isPayPlatformSupportedBySDK() {
        try {
            // 检查支付宝支付SDK是否存在
            Class.forName("com.alipay.sdk.app.PayTask");
            return true;
        } catch (Throwable e1) {
            LogUtil.w(Log.getStackTraceString(e1));
        }
        return false;
    }

    @Override
    public void _executePayTask(final String _orderInfo) {
        PayTask alipay = new PayTask(mActivity.get());
        //同步调用返回支付结果数据
        Map<String, String> result = alipay.payV2(_orderInfo, true);
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getResultStatus();
        // Each known status string maps to one event. Any other value falls to default and is
        // reported as TYPE_RESULT_PAY_FAIL.
        switch (resultStatus) {
            case PayResult.SUCCESS://支付成功
                EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_SUCCESS,
                        getPayResultMessagePrefix() + " success: " + payResult.toString()));
                break;
            case PayResult.PAY_CANCEL://支付取消了
                EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_CANCEL,
                        getPayResultMessagePrefix() + " pay cancel: " + payResult.toString()));
                break;
            case PayResult.CONNECT_ERROR://网络连接出错
                // A connection error is posted as TYPE_RESULT_PAY_FAIL with
                // TYPE_RESULT_CONNECT_ERROR in the subType slot, so a listener checking only the
                // type sees a plain failure.
                EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                        getPayResultMessagePrefix() + " connect error: " + payResult.toString(),
                        PayResultEvent.TYPE_RESULT_CONNECT_ERROR));
                break;
            case PayResult.HANDLING://处理中
                // The outcome is not known yet, so it gets its own type rather than success or
                // failure.
                EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_HANDLING,
                        getPayResultMessagePrefix() + " handling: " + payResult.toString()));
                break;
            case PayResult.PAY_FAIL://支付失败
                EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                        getPayResultMessagePrefix() + " pay fail: " + payResult.toString()));
                break;
            default://其他错误
                EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                        getPayResultMessagePrefix() + " default error: " + payResult.toString()));
                break;
        }
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step5 支付结束---------------");
        }
    }

    /**
     * Holds the three values the Alipay SDK returns. The constants are the resultStatus strings
     * that _executePayTask compares against.
     */
    public static class PayResult {
        //支付成功
        static final String SUCCESS = "9000";
        //支付失败
        static final String PAY_FAIL = "4000";
        //支付处理中
        static final String HANDLING = "8000";
        //网络连接出错
        static final String CONNECT_ERROR = "6002";
        //用户中途取消
        static final String PAY_CANCEL = "6001";

        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            // A null map leaves resultStatus, result and memo all null.
            if (rawResult == null) {
                return;
            }

            // Keys other than resultStatus, result and memo are ignored, and a key that is absent
            // leaves its field null.
            for (String key : rawResult.keySet()) {
                String value = rawResult.get(key);
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = value;
                } else if (TextUtils.equals(key, "result")) {
                    result = value;
                } else if (TextUtils.equals(key, "memo")) {
                    memo = value;
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={"
                    + memo + "};result={" + result + "}";
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }
}
