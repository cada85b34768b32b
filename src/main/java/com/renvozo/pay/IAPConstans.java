/*
 * Holds only the pay-mode and pay-platform enums; the private constructor stops the holder from
 * being instantiated.
 */
package com.renvozo.pay;

/**
 * 支付渠道与支付方式
 */
public class IAPConstans {

    /**
     * 支付方式：一次性支付、支付并签约、仅签约
     */
    public enum PayMode {
        PAY, PAY_SUBSCRIBE, SUBSCRIBE
    }

    /**
     * 支付渠道：支付宝、微信、花呗，ALL 由收银台让用户选择
     */
    public enum PayPlatform {
        ALI, WECHAT, HUABEI, ALL
    }

    private IAPConstans() {
    }
}
