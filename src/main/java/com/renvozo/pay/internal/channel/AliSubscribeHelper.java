/*
 * Signs an Alipay deduction agreement without taking a payment, using the SDK's OpenAuthTask.
 * requestPayParams posts a PaySubscribeParamsRequest, and _executePayTask passes the sign string
 * it receives to OpenAuthTask under the sign_params key. The SDK then calls one shared static
 * callback. That callback turns the result code and the signed JSON response into exactly one
 * PayResultEvent, posts it on the event bus and logs the end of the flow.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.OpenAuthTask;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.network.HttpResultCallback;
import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;
import com.renvozo.pay.internal.statistics.StatisticsHelper;
import com.renvozo.pay.internal.util.EventBusUtil;
import com.renvozo.pay.internal.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝订阅SDK
 */
public class AliSubscribeHelper extends BaseAliPay {

    public AliSubscribeHelper(Activity _it, AliSubscribeConfig _config) {
        super(_it, _config);
    }

    @Override
    public boolean isPayPlatformSupportedBySDK() {
        try {
            //订阅SDK
            Class.forName("com.alipay.sdk.app.OpenAuthTask");
            return true;
        } catch (Throwable e) {
            LogUtil.w(Log.getStackTraceString(e));
        }
        return false;
    }

    @Override
    public void trackThirdPayRequest() {
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step4 调用支付宝订阅只签约接口---------------");
        }
        StatisticsHelper.trackThirdPayRequest();
    }

    /**
     * 回调接口
     */
    private static OpenAuthTask.Callback sOpenAuthTaskCallback = new OpenAuthTask.Callback() {
        // Static, so it holds no reference to a helper or an Activity, and every signing started
        // by any instance reports through this one callback.
        @Override
        public void onResult(int resultCode, String resultText, Bundle bundle) {
            // 解析 bundle
            StringBuilder bundleText = new StringBuilder();
            // Builds a log text from the code, the memo and every bundle entry, such as "
            // resultCode: 9000 memo: ... key: k value: v". This text is appended to whichever
            // event is posted.
            bundleText.append(" resultCode: ").append(resultCode).append(" memo: ").append(resultText);
            if (bundle != null && bundle.keySet() != null) {
                for (String s : bundle.keySet()) {
                    bundleText.append(" key: ").append(s).append(" value: ").append(bundle.get(s));
                }
            }
            String msg = bundleText.toString();
            // Codes not listed here fall to default and become TYPE_RESULT_PAY_FAIL without a
            // subType.
            switch (resultCode) {
                case 9000:// 同步返回需要验证的信息
                    String result = null;
                    if (bundle != null) {
                        // Code 9000 alone does not decide the outcome; the signed JSON under this
                        // key picks success, cancel or failure. A null bundle leaves result null,
                        // which ends up as a failure.
                        result = bundle.getString("alipay_user_agreement_page_sign_response");
                    }
                    if (isSubscribeSuccess(result)) {
                        EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_SUCCESS,
                                "alisubscribe success: " + msg));
                    } else if (isSubscribeCancel(result)) {
                        EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_CANCEL,
                                "alisubscribe cancel: " + msg));
                    } else {
                        EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                                "alisubscribe fail: " + msg));
                    }
                    break;
                // Carries SUB_TYPE_PAY_REPEAT so listeners can tell a repeated request from other
                // failures.
                case 5000:
                    // 重复请求（不是重复签约）
                    EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                            "alisubscribe duplex: " + msg, PayResultEvent.SUB_TYPE_PAY_REPEAT));
                    break;
                case 4000: // 支付宝客户端出错
                    EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                            "alisubscribe sys_err: " + msg, PayResultEvent.SUB_TYPE_PAY_SYS_ERR));
                    break;
                case 4001: // 没安装支付宝
                    // Uses TYPE_ALIPAY_UNINSTALLED as the type itself, not as a subType.
                    EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_ALIPAY_UNINSTALLED,
                            "alisubscribe not_installed: " + msg));
                    break;
                default:
                    EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                            "alisubscribe default: " + msg));
            }
            // Reached after every branch, including default, so the end of the flow is always
            // logged.
            printPayFinish();
        }
    };

    @Override
    public void _executePayTask(final String orderInfo) {
        OpenAuthTask openAuthTask = new OpenAuthTask(mActivity.get());
        Map<String, String> params = new HashMap<>();
        // The whole sign string from the parameter request goes under the single key sign_params.
        params.put("sign_params", orderInfo);
        // The outcome is delivered through sOpenAuthTaskCallback.
        openAuthTask.execute("mtpay_alipaysdk", OpenAuthTask.BizType.Deduct,
                params, sOpenAuthTaskCallback, true);
    }

    private static void printPayFinish() {
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step5 支付结束---------------");
        }
    }

    @Override
    public void requestPayParams(HttpResultCallback l) {
        new PaySubscribeParamsRequest(mConfig.getOrderId(), getPayChannel(),
                mConfig.getTraceId()).postPaySubscribeParams(mActivity.get(), l);
    }

    @Override
    public String getRequestMessagePrefix() {
        return "SubscribeParamsRequest";
    }

    /**
     * 判断相应参数是否代表签约成功
     *
     * @param result 签约结果
     * @return 签约成功返回true，反之false
     */
    private static boolean isSubscribeSuccess(String result) {
        // Null or empty text counts as no success without any parsing. Success needs code "10000",
        // msg "Success" and status "NORMAL" to all match. getString throws JSONException for a
        // missing key, and the catch turns that into false.
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONObject resultJson = new JSONObject(result);
            if (!TextUtils.equals(resultJson.getString("code"), "10000")) {
                return false;
            }
            if (!TextUtils.equals(resultJson.getString("msg"), "Success")) {
                return false;
            }
            return TextUtils.equals(resultJson.getString("status"), "NORMAL");
        } catch (JSONException e) {
            LogUtil.w(Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 判断相应参数是否代表签约取消
     *
     * @param result 签约结果
     * @return 签约取消了返回true，反之false
     */
    private static boolean isSubscribeCancel(String result) {
        // A cancel needs code "60001" and msg "user cancel". Malformed JSON or a missing key
        // yields false, so the callback reports a failure instead.
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONObject resultJson = new JSONObject(result);
            if (!TextUtils.equals(resultJson.getString("code"), "60001")) {
                return false;
            }
            return TextUtils.equals(resultJson.getString("msg"), "user cancel");
        } catch (JSONException e) {
            LogUtil.w(Log.getStackTraceString(e));
        }
        return false;
    }


}
