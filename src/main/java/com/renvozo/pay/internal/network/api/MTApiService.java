/*
 * Declares four payment endpoints that Retrofit turns into calls, each a form-encoded POST whose
 * fields come from a string map. Paths are resolved against the base URL chosen in RetrofitHelper.
 * Results come wrapped in ObjectResponse or ArrayResponse, and ApiHost.toEnqueue checks their
 * business code before unwrapping the data.
 */
package com.renvozo.pay.internal.network.api;

import com.renvozo.pay.internal.network.bean.PayChannelInfo;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;
import com.renvozo.pay.internal.network.bean.UserSubscribeInfos;
import com.renvozo.pay.internal.network.response.base.ArrayResponse;
import com.renvozo.pay.internal.network.response.base.ObjectResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * mt 的apiservice
 */

public interface MTApiService {

    /**
     * Relative paths without a leading slash, so Retrofit resolves them under the base URL's path
     * rather than its host root.
     */
    String PAY_CHANNEL_URL = "payment/cashier/config_query.json"; // 获取支付渠道配置
    String PAYMENT_PARAMS_URL = "payment/cashier/pay.json"; // 获取支付参数
    /**
     * Same PaymentParamsInfo result as the pay endpoint, posted to the agreement path.
     */
    String PAYMENT_SUBSCRIBE_PARAMS_URL = "payment/cashier/agreement.json"; // 获取支付订阅参数
    /**
     * The only endpoint returning a list, hence ArrayResponse, which ApiHost unwraps to its data
     * for onNext.
     */
    String USER_SUBSCRIBE_INFOS_URL = "payment/cashier/agreement_user_query.json"; // 查询用户订阅信息

    /**
     * 获取支付渠道配置
     * 
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(PAY_CHANNEL_URL)
    Call<ObjectResponse<PayChannelInfo>> createPayChannel(@FieldMap Map<String, String> params);

    /**
     * 获取支付参数接口
     * 
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(PAYMENT_PARAMS_URL)
    Call<ObjectResponse<PaymentParamsInfo>> createPayParams(@FieldMap Map<String, String> params);

    /**
     * 获取订阅支付参数
     * 
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(PAYMENT_SUBSCRIBE_PARAMS_URL)
    Call<ObjectResponse<PaymentParamsInfo>> createPaySubscribeParams(@FieldMap Map<String, String> params);

    /**
     * 查询用户订阅信息的列表
     * 
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(USER_SUBSCRIBE_INFOS_URL)
    Call<ArrayResponse<UserSubscribeInfos>> queryUserSubscribeInfos(@FieldMap Map<String, String> params);
}
