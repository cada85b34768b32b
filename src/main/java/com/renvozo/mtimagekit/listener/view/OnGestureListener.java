package com.renvozo.mtimagekit.listener.view;

import android.view.MotionEvent;

/**
 * 手势的监听
 */
public interface OnGestureListener {

    /**
     * 手指按下
     */
    default void onActionDown(MotionEvent event) {

    }

    /**
     * 手指抬起
     */
    default void onActionUp(MotionEvent event) {

    }

    /**
     * 手指在屏幕移动
     */
    default void onActionMove(MotionEvent event) {

    }

    /**
     * 多个手指按下
     */
    default void onActionPointerDown(MotionEvent event) {

    }

    /**
     * 多个手指抬起
     */
    default void onActionPointerUp(MotionEvent event) {

    }
}
