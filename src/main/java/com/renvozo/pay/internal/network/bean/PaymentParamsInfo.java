/*
 * Holds the per-channel payment parameters from pre-order: two Alipay parameter sets and one
 * WeChat set. getAlipay(boolean) picks between the Huabei and plain Alipay sets. Only the plain
 * set has a setter.
 */
package com.renvozo.pay.internal.network.bean;

/**
 * 支付预下单参数实体类<br/>
 */
@SuppressWarnings("unused")
public class PaymentParamsInfo {

    private AlipayParamsInfo alipay;
    private AlipayParamsInfo huabei;
    private WxpayParamsInfo weixin;

    /**
     * 返回花呗或普通支付宝的支付参数
     */
    public AlipayParamsInfo getAlipay(final boolean useHuabei) {
        // true returns huabei and false returns alipay; either may be null if the response lacked
        // that key.
        if (useHuabei) {
            return huabei;
        } else {
            return alipay;
        }
    }

    /**
     * Fills only the plain Alipay slot; the huabei slot has no setter.
     */
    public void setAlipay(AlipayParamsInfo alipay) {
        this.alipay = alipay;
    }


    public WxpayParamsInfo getWeixin() {
        return weixin;
    }

    public void setWeixin(WxpayParamsInfo weixin) {
        this.weixin = weixin;
    }
}
