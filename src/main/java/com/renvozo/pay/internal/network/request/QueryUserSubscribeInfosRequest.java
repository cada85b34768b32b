/*
 * A deprecated request that lists a user's subscriptions. The caller supplies all six values:
 * payer uid, merchant id, a ready-made signature, business type and paging. querySubscribeInfos
 * wraps them in a RequestSubscriber whose callback is typed to a list of UserSubscribeInfos, then
 * enqueues queryUserSubscribeInfos. Unlike the payment requests, it writes no debug log before
 * sending.
 */
package com.renvozo.pay.internal.network.request;

import android.content.Context;

import com.renvozo.pay.R;
import com.renvozo.pay.internal.network.RequestSubscriber;
import com.renvozo.pay.internal.network.RetrofitHelper;
import com.renvozo.pay.internal.network.SimpleHttpResultCallback;
import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.api.ApiHost;
import com.renvozo.pay.internal.network.bean.UserSubscribeInfos;
import com.renvozo.pay.internal.network.request.base.BaseRequest;

import java.util.List;

/**
 * 查询用户订阅关系 request <br/>
 */
@Deprecated
public class QueryUserSubscribeInfosRequest extends BaseRequest {

    /**
     * 订阅关系所有者的用户id
     */
    @Submit
    public String payer_uid;

    /**
     * 商户号
     */
    @Submit
    public String merchant_id;

    /**
     * 签名信息
     */
    @Submit
    public String sign;

    /**
     * 查询的业务类型
     */
    @Submit
    public String business_type;

    /**
     * 页码
     */
    @Submit
    public String page;

    /**
     * 每页条数
     */
    @Submit
    public String page_size;

    /**
     * Paging arrives as strings, so page "1" with pageSize "20" is stored and sent as text, and no
     * number check is made here. The sign is stored exactly as the caller gave it.
     */
    public QueryUserSubscribeInfosRequest(String payerUid,
                                          String merchantId,
                                          String sign,
                                          String businessType,
                                          String page,
                                          String pageSize) {
        this.payer_uid = payerUid;
        this.merchant_id = merchantId;
        this.sign = sign;
        this.business_type = businessType;
        this.page = page;
        this.page_size = pageSize;
    }


    /**
     * 查询用户的订阅信息
     */
    public void querySubscribeInfos(final Context context,
                                    final SimpleHttpResultCallback<List<UserSubscribeInfos>> dataCallback) {
        // The typed callback is handed to the subscriber; the element type of the result list is
        // fixed only by the callback's declared type.
        final RequestSubscriber requestSubscriber =
                new RequestSubscriber(context,
                        dataCallback,
                        generateParams(),
                        context.getString(R.string.mtpay_loading));

        // The service call is built from the subscriber's mReq, so the subscriber must exist
        // first, as in the other requests.
        ApiHost.toEnqueue(RetrofitHelper.getInstance()
                .getService()
                .queryUserSubscribeInfos(requestSubscriber.mReq), requestSubscriber);
    }
}
