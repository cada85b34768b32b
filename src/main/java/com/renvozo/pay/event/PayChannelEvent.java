/*
 * Event that tells outside callers which payment platform and payment mode a payment uses,
 * together with the configured tag. Platform and mode are set once in the constructor and are only
 * read through getters, so an instance does not change after it is created.
 */
package com.renvozo.pay.event;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.internal.manager.MTPayConfigure;

/**
 * 用来通知外部使用方支付渠道和支付方式的Event
 */
public class PayChannelEvent extends BaseBusEvent {
    /**
     * 支付渠道，例如微信支付，支付宝支付等
     */
    private IAPConstans.PayPlatform platform;

    /**
     * 支付方式，例如支付宝一次性扣款支付等
     */
    private IAPConstans.PayMode payMode;

    /**
     * 当前事件所携带的tag，取自MTPayConfigure的配置
     */
    private String tag;

    public PayChannelEvent(IAPConstans.PayPlatform platform, IAPConstans.PayMode payMode) {
        this.platform = platform;
        this.payMode = payMode;
        // The tag is read from the MTPayConfigure singleton when the event is built, so a later
        // change to that configuration does not alter events that already exist.
        this.tag = MTPayConfigure.getInstance().getTAG();
    }

    public IAPConstans.PayPlatform getPlatform() {
        return platform;
    }

    public IAPConstans.PayMode getPayMode() {
        return payMode;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "PayChannelEvent{" +
                "platform=" + platform +
                ", payMode=" + payMode +
                ", tag='" + tag + '\'' +
                '}';
    }
}
