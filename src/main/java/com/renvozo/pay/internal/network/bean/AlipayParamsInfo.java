/*
 * Read-only bean: one string field with a getter and no setter.
 */
package com.renvozo.pay.internal.network.bean;

/**
 * 支付宝预下单参数：alipay_content 为交给支付宝 SDK 的订单串
 */
public class AlipayParamsInfo {
    private String alipay_content;

    public String getAlipay_content() {
        return alipay_content;
    }
}
