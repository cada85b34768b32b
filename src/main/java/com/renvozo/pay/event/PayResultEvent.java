/*
 * Event that reports how a payment ended: a result type from the TYPE_ constants, an optional
 * message, an optional finer subType, the configured tag, whether the payment is finished and the
 * last PayActionState reached. Type codes are grouped by tens: 10 for reading the order, 20 to 25
 * for the payment result, 40 to 42 for WeChat, 50 to 51 for Alipay and 60 for creating the payment
 * object. The channel helpers build one event per outcome and post it through EventBusUtil. The
 * setters let fields be adjusted after construction.
 */
package com.renvozo.pay.event;

import com.renvozo.pay.internal.manager.MTPayConfigure;
import com.renvozo.pay.internal.manager.PayActionState;

/**
 * 支付结果Event
 */
public class PayResultEvent extends BaseBusEvent {
    /**
     * 读取订单失败
     */
    public static final int TYPE_READ_ORDER_FAIL = 10;

    /**
     * 支付成功
     */
    public static final int TYPE_RESULT_SUCCESS = 20;

    /**
     * 支付失败,或者支付时发生错误
     */
    public static final int TYPE_RESULT_PAY_FAIL = 21;

    /**
     * 形如从支付界面返回等代表用户不想付了，这个时候外层应该提示用户支付已经取消
     */
    public static final int TYPE_RESULT_PAY_CANCEL = 22;

    /**
     * 网络连接出错
     */
    public static final int TYPE_RESULT_CONNECT_ERROR = 23;

    /**
     * 处理中，取不到准确的返回结果
     */
    public static final int TYPE_RESULT_HANDLING = 24;

    /**
     * 授权错误
     */
    public static final int TYPE_RESULT_AUTH_ERROR = 25;

    /**
     * 微信未安装
     */
    public static final int TYPE_WX_UNINSTALLED = 40;

    /**
     * 微信不支持，可能微信版本太低，需要更新微信
     */
    public static final int TYPE_WX_NOTSUPPORT = 41;

    /**
     * 微信SDK不存在
     */
    public static final int TYPE_NO_WX_SDK = 42;

    /**
     * 支付宝SDK不存在
     */
    public static final int TYPE_NO_ALIPAY_SDK = 51;

    /**
     * 支付宝未安装
     */
    public static final int TYPE_ALIPAY_UNINSTALLED = 50;

    /**
     * 支付对象创建失败，用来标志支付类型错误，此时用户并未付款
     */
    public static final int TYPE_OTHER_PAY_OBJ_CREATE_FAIL = 60;

    /**
     * 重复发起订阅
     */
    public static final int SUB_TYPE_REPEAT_SUB = 205019;

    /**
     * 权限被拒绝
     */
    public static final int SUB_TYPE_PERMISSION_DENIED = 101;

    /**
     * 读取配置文件失败
     */
    public static final int SUB_TYPE_READ_CONFIG_FAIL = 102;

    /**
     * 重复支付中，此时不允许重复支付
     */
    public static final int SUB_TYPE_PAY_REPEAT = 103;

    /**
     * 系统异常
     */
    public static final int SUB_TYPE_PAY_SYS_ERR = 104;
    /**
     * iOS端商品已经购买过
     */
    public static final int SUB_TYPE_IOS_ALREADY = 205044;

    /**
     * 返回的类型，代表支付的结果,对应PayResultEvent的TYPE_xxx常量,用来确定是哪种结果
     */
    private int type;

    /**
     * 如果支付失败，用这个值来表明原因
     */
    private String message;

    /**
     * 子类型，用于更详细的区分
     */
    private int subType;

    /**
     * 当前事件所携带的tag，取自MTPayConfigure的配置
     */
    private String tag;

    /**
     * 当前支付是否已经结束
     */
    private boolean isPayFinish;

    /**
     * 支付过程到达的最后状态
     */
    @PayActionState
    private int payActionState = -1;

    /**
     * Leaves subType at 0, isPayFinish at false and payActionState at -1 until a setter changes
     * them, and copies the tag from MTPayConfigure at this moment.
     */
    public PayResultEvent(int _type, String _message) {
        this.type = _type;
        this.message = _message;
        this.tag = MTPayConfigure.getInstance().getTAG();
    }

    /**
     * Used when a failure needs a finer reason. For example, the Alipay subscribe helper pairs
     * TYPE_RESULT_PAY_FAIL with SUB_TYPE_PAY_REPEAT or SUB_TYPE_PAY_SYS_ERR.
     */
    public PayResultEvent(int _type, String _message, int _subType) {
        this.type = _type;
        this.message = _message;
        this.subType = _subType;
        this.tag = MTPayConfigure.getInstance().getTAG();
    }

    public PayResultEvent(int _type) {
        // Delegates with an empty, non-null message, so getMessage never returns null for events
        // built this way.
        this(_type, "");
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The value is not checked against the TYPE_ constants; any int is stored.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Replaces the tag captured from MTPayConfigure at construction.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isPayFinish() {
        return isPayFinish;
    }

    public void setPayFinish(boolean payFinish) {
        isPayFinish = payFinish;
    }

    /**
     * 更新支付过程的最后状态
     *
     * @param payActionState 支付状态
     */
    public void setPayActionState(@PayActionState int payActionState) {
        // Stored as given. Until this is called, getPayActionState returns the initial -1.
        this.payActionState = payActionState;
    }

    /**
     * 获取支付过程到达的最后状态
     *
     * @return 支付状态
     */
    @PayActionState
    public int getPayActionState() {
        return payActionState;
    }

    @Override
    public String toString() {
        // Lists every field so that one logged event shows the whole outcome. payActionState is
        // wrapped in quotes even though it is an int.
        return "PayResultEvent{" +
                "type=" + type +
                ", message='" + message + '\'' +
                ", subType=" + subType +
                ", tag='" + tag + '\'' +
                ", payActionState='" + payActionState + '\'' +
                ", isPayFinish=" + isPayFinish +
                '}';
    }
}
