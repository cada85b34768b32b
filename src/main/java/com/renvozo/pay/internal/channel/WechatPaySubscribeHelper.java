/*
 * WeChat pay-and-sign subscription: reuses WechatPayHelper's PayReq launch but asks the subscribe
 * endpoint for the parameters, with its own step log and prefix.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;

import com.renvozo.pay.internal.network.HttpResultCallback;
import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;
import com.renvozo.pay.internal.statistics.StatisticsHelper;
import com.renvozo.pay.internal.util.LogUtil;

/**
 * 微信支付带订阅
 */
public class WechatPaySubscribeHelper extends WechatPayHelper {

    public WechatPaySubscribeHelper(Activity activity, String orderId, String mTraceId) {
        super(activity, orderId, mTraceId);
    }

    @Override
    public void requestPayParams(HttpResultCallback callback) {
        // Only the request differs from the parent; the response still goes through
        // BaseWeChatPay.onNext and is launched as a PayReq.
        PaySubscribeParamsRequest paramsRequest = new PaySubscribeParamsRequest(mOrderId, getPayChannel(), mTraceId);
        paramsRequest.postPaySubscribeParams(mActivity.get(), callback);
    }

    @Override
    public void trackThirdPayRequest() {
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step4 调用微信订阅签约并支付接口---------------");
        }
        StatisticsHelper.trackThirdPayRequest();
    }

    @Override
    public String getRequestMessagePrefix() {
        return "PaySubscribeParamsRequest";
    }
}
