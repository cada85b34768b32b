package com.renvozo.mtimagekit.listener.view;

import android.view.MotionEvent;

/**
 * 手势长按的接口,主要用于裁边(或抠图) 可区分事件来自于哪个手指
 */
public interface OnLongPressPointListener {

    /**
     * 返回长按状态
     * @param isLongPress 参数 是否长按
     * @param e 参数 外界事件
     */
    void onLongPress(boolean isLongPress, MotionEvent e);
}
