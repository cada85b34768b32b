/*
 * A mutable channel row: two int fields, a platform, a checked flag and a tip.
 */
package com.renvozo.pay.internal.network.bean;

import com.renvozo.pay.IAPConstans;

/**
 * 收银台中的一个支付渠道条目
 */
public class PayItemInfo {
    public int title;
    public int resId;
    public IAPConstans.PayPlatform plat;
    public boolean isChecked;
    public String marketingTip;
}
