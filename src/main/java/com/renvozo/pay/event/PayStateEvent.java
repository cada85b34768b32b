/*
 * An immutable state event with an integer type and a message; the one-argument constructor stores
 * the empty string rather than null, so getMessage returns non-null unless null is passed
 * explicitly. toString prints both for logs.
 */
package com.renvozo.pay.event;

/**
 * 支付过程状态 Event（10 选择渠道，11 获取参数结束，12 开始获取支付参数）
 */
public class PayStateEvent extends BaseBusEvent {
    private final int type;
    private final String message;

    public PayStateEvent(int type) {
        this(type, "");
    }

    public PayStateEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PayStateEvent{type=" + type + ", message='" + message + "'}";
    }
}
