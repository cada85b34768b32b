/*
 * Entry point that starts a payment for one order. Callers build an instance through Builder with
 * the Activity and order id, then call pay with a platform, a mode and extra info. pay records the
 * launch state, checks the platform and order id, and asks MTPayFactory for a matching IPay, which
 * it then starts. When no payment object can be created, pay instead posts a
 * TYPE_OTHER_PAY_OBJ_CREATE_FAIL result event. A static fallback platform can be stored through
 * setup.
 */
package com.renvozo.pay.internal;

import android.app.Activity;
import android.content.Context;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.channel.IPay;
import com.renvozo.pay.internal.manager.MTPayFactory;
import com.renvozo.pay.internal.manager.PayActionStateManager;
import com.renvozo.pay.internal.util.EventBusUtil;
import com.renvozo.pay.internal.util.LogUtil;
import com.renvozo.pay.internal.util.ParamsValidator;

/**
 * 美图支付入口类
 */
public class MeituPay {

    /**
     * 发起支付的Activity
     */
    private Activity mActivity;

    /**
     * 美图端自己生成的订单号，它是用来跟后端交互的
     */
    private String mOrderId;

    @Deprecated
    public static Context mContext;

    /**
     * 备用的支付渠道
     */
    private static IAPConstans.PayPlatform sFallbackPayPlatform;

    /**
     * 初始化支付功能，设置备用的支付渠道
     *
     * @param payPlatform 支付渠道
     */
    public static void setup(IAPConstans.PayPlatform payPlatform) {
        // Kept in a static field shared by every instance; each later call overwrites it.
        MeituPay.sFallbackPayPlatform = payPlatform;
    }

    private MeituPay(Builder builder) {
        this.mActivity = builder.getActivity();
        this.mOrderId = builder.getOrderId();
    }

    /**
     * 具体执行支付的方法
     */
    public void pay(IAPConstans.PayPlatform payPlatform, IAPConstans.PayMode payMode, String extraInfo) {
        // Runs before validation, so the launch state is set on every call to pay.
        PayActionStateManager.INSTANCE.updateLaunchBillingState(2);
        ParamsValidator.requireNonNull(payPlatform, "PayPlatform must not be null!");
        // mOrderId comes from Builder.setOrderId, so an instance built without calling it fails
        // here.
        ParamsValidator.requireNonNull(mOrderId, "orderId must not be null!");
        IPay payObj = MTPayFactory.createPay(payPlatform, payMode, mActivity, mOrderId, extraInfo);
        LogUtil.d("start pay, plat: " + payPlatform + ",payMode: " + payMode);
        //支付对象创建失败
        if (payObj == null) {
            // No payment object ran, so the user has not been charged; listeners get this type
            // with the message "fatal".
            EventBusUtil.postEvent(new PayResultEvent(PayResultEvent.TYPE_OTHER_PAY_OBJ_CREATE_FAIL, "fatal"));
            return;
        }
        payObj.pay();
    }

    /**
     * 构造Pay对象的辅助类
     */
    public static class Builder {
        private String mOrderId;
        private Activity mActivity;

        /**
         * The Activity is the only value needed at construction; the order id has to be set before
         * pay is called.
         */
        public Builder(Activity mActivity) {
            this.mActivity = mActivity;
        }

        public String getOrderId() {
            return mOrderId;
        }

        /**
         * 设置支付对应唯一标志的id
         *
         * @param _OrderId 美图端自己生成的订单号，它是用来跟后端交互的
         * @return 返回当前构造器方便链式调用
         */
        public Builder setOrderId(String _OrderId) {
            this.mOrderId = _OrderId;
            return this;
        }

        public Activity getActivity() {
            return mActivity;
        }

        public void setActivity(Activity mActivity) {
            this.mActivity = mActivity;
        }

        /**
         * 生成Pay对象
         *
         * @return Pay对象
         */
        public MeituPay create() {
            // The constructor reads the builder's current Activity and order id, so later changes
            // to the builder do not reach this instance.
            return new MeituPay(this);
        }
    }
}
