/*
 * Base for bus events: caller is a mutable string, null until setCaller runs.
 */
package com.renvozo.pay.event;

/**
 * EventBus 事件基类，记录发出事件的调用位置
 */
public class BaseBusEvent {
    private String caller;

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }
}
