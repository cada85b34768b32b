/*
 * Sends the pre-order request for a subscription purchase, also logged as step 3. Its fields and
 * constructor match the one-time pre-order request. postPaySubscribeParams builds a
 * RequestSubscriber from the callback, generateParams() and a loading string, then enqueues
 * createPaySubscribeParams with the same subscriber. The endpoint is what separates a subscription
 * purchase from a one-time one.
 */
package com.renvozo.pay.internal.network.request;

import android.content.Context;

import com.renvozo.pay.R;
import com.renvozo.pay.internal.network.HttpResultCallback;
import com.renvozo.pay.internal.network.RequestSubscriber;
import com.renvozo.pay.internal.network.RetrofitHelper;
import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.api.ApiHost;
import com.renvozo.pay.internal.network.request.base.BaseRequest;
import com.renvozo.pay.internal.util.LogUtil;

/**
 * 金融订阅商品购买预下单 request <br/>
 */
public class PaySubscribeParamsRequest extends BaseRequest {

    @Submit
    public String content;

    /**
     * 支付渠道
     */
    @Submit
    public String pay_channel;

    /**
     * 客户端业务追踪标识，便于日志追踪
     **/
    @Submit
    public String client_business_trace_id;

    public PaySubscribeParamsRequest(String content, String payChannel, String clientBusinessTraceId) {
        this.content = content;
        this.pay_channel = payChannel;
        this.client_business_trace_id = clientBusinessTraceId;
    }

    public void postPaySubscribeParams(Context context, HttpResultCallback dataCallback) {
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step3 金融订阅商品购买预下单---------------");
        }

        // Creates the subscriber that supplies mReq for the call below and that will receive the
        // response.
        RequestSubscriber requestSubscriber = new RequestSubscriber(context, dataCallback, generateParams(),context.getString(R.string.mtpay_loading));

        // Reuses the same subscriber for the call body and for the result, as the other pre-order
        // request does.
        ApiHost.toEnqueue(RetrofitHelper.getInstance().getService().createPaySubscribeParams(requestSubscriber.mReq), requestSubscriber);
    }

}
