/*
 * Sends the pre-order request for a one-time purchase, logged as step 3. It carries the content,
 * the chosen pay channel and a trace id in @Submit fields. postPayParams builds a
 * RequestSubscriber from the callback, generateParams() and a loading string, then enqueues
 * createPayParams with that subscriber. It differs from the subscription request only in endpoint
 * and log text.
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
 * 金融一次性商品购买预下单 request <br/>
 */
public class PayParamsRequest extends BaseRequest {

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

    /**
     * The camelCase arguments are copied into snake_case fields, since the field names are what
     * the request carries.
     */
    public PayParamsRequest(String content, String payChannel, String clientBusinessTraceId) {
        this.content = content;
        this.pay_channel = payChannel;
        this.client_business_trace_id = clientBusinessTraceId;
    }

    public void postPayParams(Context context, HttpResultCallback dataCallback) {
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step3 金融一次性商品购买预下单---------------");
        }

        // Must run before the enqueue, because createPayParams takes this subscriber's mReq.
        RequestSubscriber requestSubscriber = new RequestSubscriber(context, dataCallback, generateParams(), context.getString(R.string.mtpay_loading));
        ApiHost.toEnqueue(RetrofitHelper.getInstance().getService().createPayParams(requestSubscriber.mReq), requestSubscriber);
    }
}
