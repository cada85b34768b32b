/*
 * Alipay payment that signs a subscription and pays in one step. It reuses AliPayHelper's PayTask
 * call and result mapping, and only swaps the parameter request for a PaySubscribeParamsRequest
 * and changes the message and log prefixes.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;

import com.renvozo.pay.internal.network.HttpResultCallback;
import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;
import com.renvozo.pay.internal.statistics.StatisticsHelper;
import com.renvozo.pay.internal.util.LogUtil;

/**
 * 支付宝订阅之后再支付
 */
public class AliPaySubscribeHelper extends AliPayHelper {
    public AliPaySubscribeHelper(Activity _it, AliSubscribeConfig _config) {
        super(_it, _config);
    }

    @Override
    protected String getPayResultMessagePrefix() {
        // Fixed prefix, so unlike the parent class the Huabei flag does not change result messages
        // here.
        return "alipaysubscribe";
    }

    @Override
    public String getRequestMessagePrefix() {
        return "PaySubscribeParamsRequest";
    }

    @Override
    public void requestPayParams(HttpResultCallback l) {
        new PaySubscribeParamsRequest(mConfig.getOrderId(), getPayChannel(),
                mConfig.getTraceId()).postPaySubscribeParams(mActivity.get(), l);
    }

    @Override
    public void trackThirdPayRequest() {
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step4 调用支付宝订阅签约并支付接口---------------");
        }
        StatisticsHelper.trackThirdPayRequest();
    }
}
