/*
 * Picks a concrete IPay implementation from a payment platform and a payment mode. createPay sends
 * ALI and HUABEI to createAliPay, and WECHAT to createWeiXinPay. The two Alipay branches differ
 * only in the isHuabei flag of the AliSubscribeConfig built from orderId and traceId. The WeChat
 * branch passes the ids to the helper directly. Both channel methods choose the same way:
 * PAY_SUBSCRIBE selects the pay-and-subscribe helper, SUBSCRIBE the subscribe-only helper, and any
 * other mode, null included, the plain pay helper.
 */
package com.renvozo.pay.internal.manager;

import android.app.Activity;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.internal.channel.AliPayHelper;
import com.renvozo.pay.internal.channel.AliPaySubscribeHelper;
import com.renvozo.pay.internal.channel.AliSubscribeConfig;
import com.renvozo.pay.internal.channel.AliSubscribeHelper;
import com.renvozo.pay.internal.channel.IPay;
import com.renvozo.pay.internal.channel.WechatPayHelper;
import com.renvozo.pay.internal.channel.WechatPaySubscribeHelper;
import com.renvozo.pay.internal.channel.WechatSubscribeHelper;

/**
 * 支付工厂类
 */

public class MTPayFactory {
    /**
     * Private constructor; only the static factory methods are called.
     */
    private MTPayFactory() {
    }

    /**
     * 创建相应的支付对象
     * 
     * @param payPlatform
     * @param payMode
     * @param activity
     * @param orderId
     * @param traceId
     * @return
     */
    public static IPay<?> createPay(IAPConstans.PayPlatform payPlatform, IAPConstans.PayMode payMode, Activity activity,
            String orderId, String traceId) {
        if (payPlatform == IAPConstans.PayPlatform.ALI) {
            return createAliPay(payMode, activity,
                    new AliSubscribeConfig.Builder().orderId(orderId).traceId(traceId).isHuabei(false).build());
        } else if (payPlatform == IAPConstans.PayPlatform.WECHAT) {
            return createWeiXinPay(payMode, activity, orderId, traceId);
        } else if (payPlatform == IAPConstans.PayPlatform.HUABEI) {
            // HUABEI reuses the Alipay helpers with isHuabei set, e.g. platform HUABEI with mode
            // SUBSCRIBE yields an AliSubscribeHelper whose config has isHuabei true.
            return createAliPay(payMode, activity,
                    new AliSubscribeConfig.Builder().orderId(orderId).traceId(traceId).isHuabei(true).build());
        }
        // Reached for a null or unmatched platform, so callers must handle a null result.
        return null;
    }

    /**
     * 创建相应的aliPay支付对象
     * 
     * @param payMode
     * @param activity
     * @param aliSubscribeConfig 支付参数
     * @return
     */
    public static IPay<?> createAliPay(IAPConstans.PayMode payMode, Activity activity,
            AliSubscribeConfig aliSubscribeConfig) {
        if (payMode == IAPConstans.PayMode.PAY_SUBSCRIBE) {
            return new AliPaySubscribeHelper(activity, aliSubscribeConfig);
        } else if (payMode == IAPConstans.PayMode.SUBSCRIBE) {
            return new AliSubscribeHelper(activity, aliSubscribeConfig);
        }
        // Fallback for every mode other than the two subscribe variants.
        return new AliPayHelper(activity, aliSubscribeConfig);
    }

    /**
     * 创建相应的weiXin支付对象
     * 
     * @param payMode
     * @param activity
     * @param orderId
     * @param traceId
     * @return
     */
    public static IPay<?> createWeiXinPay(IAPConstans.PayMode payMode, Activity activity, String orderId,
            String traceId) {
        if (payMode == IAPConstans.PayMode.PAY_SUBSCRIBE) {
            return new WechatPaySubscribeHelper(activity, orderId, traceId);
        } else if (payMode == IAPConstans.PayMode.SUBSCRIBE) {
            return new WechatSubscribeHelper(activity, orderId, traceId);
        }
        return new WechatPayHelper(activity, orderId, traceId);
    }

}
