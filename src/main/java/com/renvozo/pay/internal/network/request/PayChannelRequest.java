/*
 * Requests the channels a merchant can pay with, logged as step 1 of the flow. The constructor
 * stores the content and trace id in @Submit fields. postPayChannel builds a RequestSubscriber
 * from the callback, generateParams() and a loading string. It then enqueues the createPayChannel
 * call through ApiHost, passing that same subscriber.
 */
package com.renvozo.pay.internal.network.request;

import android.content.Context;

import com.renvozo.pay.R;
import com.renvozo.pay.internal.network.RequestSubscriber;
import com.renvozo.pay.internal.network.RetrofitHelper;
import com.renvozo.pay.internal.network.SimpleHttpResultCallback;
import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.api.ApiHost;
import com.renvozo.pay.internal.network.request.base.BaseRequest;
import com.renvozo.pay.internal.util.LogUtil;

/**
 * 查询支付渠道 request <br/>
 */
public class PayChannelRequest extends BaseRequest {

    @Submit
    public String content;

    /**
     * 客户端业务追踪标识，便于日志追踪
     */
    @Submit
    public String client_business_trace_id;

    public PayChannelRequest(String content, String clientBusinessTraceId) {
        this.content = content;
        this.client_business_trace_id = clientBusinessTraceId;
    }

    public void postPayChannel(Context context, SimpleHttpResultCallback dataCallback) {
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step1 请求商户可用支付渠道---------------");
        }

        // The subscriber is built first because its mReq is the argument of the service call on
        // the next line.
        RequestSubscriber requestSubscriber = new RequestSubscriber(context, dataCallback, generateParams(), context.getString(R.string.mtpay_loading));
        // The subscriber is both the source of the request body and the receiver of the result, so
        // the same instance must be used in both places.
        ApiHost.toEnqueue(RetrofitHelper.getInstance().getService().createPayChannel(requestSubscriber.mReq), requestSubscriber);
    }
}
