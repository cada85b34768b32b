/*
 * Keeps one process-wide flag behind static accessors; volatile makes a write on one thread
 * visible to readers on others.
 */
package com.renvozo.pay.internal.manager;

/**
 * 支付的状态机，记录是否重复显示
 */

public class PayStateMachine {

    private static volatile boolean isRepeatShow;

    private PayStateMachine() {
    }

    public static void setIsRepeatShow(boolean isRepeatShow) {
        PayStateMachine.isRepeatShow = isRepeatShow;
    }

    public static boolean isRepeatShow() {
        return isRepeatShow;
    }
}
