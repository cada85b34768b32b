/*
 * An immutable event carrying an integer type, an integer argument and any object, all fixed at
 * construction and read back through getters; toString prints all three for logging.
 */
package com.renvozo.pay.event;

/**
 * 收银台内部 Event（258 关闭处理 Uri 的 Activity，259 关闭渠道选择框）
 */
public class PayInnerEvent extends BaseBusEvent {
    private final int type;
    private final int arg;
    private final Object obj;

    public PayInnerEvent(int type, int arg, Object obj) {
        this.type = type;
        this.arg = arg;
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public int getArg() {
        return arg;
    }

    public Object getObj() {
        return obj;
    }

    @Override
    public String toString() {
        // String concatenation turns a null obj into the text null instead of throwing.
        return "PayInnerEvent{type=" + type + ", arg=" + arg + ", obj=" + obj + '}';
    }
}
