/*
 * Contract for one payment method: pay() runs the flow, and the base classes call back into the
 * channel, tracking, log prefix, parameter request, SDK check and launch hooks.
 */
package com.renvozo.pay.internal.channel;

import com.renvozo.pay.internal.network.HttpResultCallback;

/**
 * 各种支付方式实现，例如WechatPayHelper
 */
public interface IPay<RequestData> {

    /**
     * 获取支付channel
     */
    String getPayChannel();

    /**
     * 调用第三方支付接口前的统计
     */
    void trackThirdPayRequest();

    /**
     * 请求支付参数请求的message前缀，打印log用
     */
    String getRequestMessagePrefix();

    /**
     * 具体发请求，请求支付参数
     */
    void requestPayParams(HttpResultCallback callback);

    /**
     * 执行具体支付逻辑
     */
    void _executePayTask(RequestData data);


    /**
     * 判断平台支付的sdk是否有导入
     */
    boolean isPayPlatformSupportedBySDK();


    void pay();
}
