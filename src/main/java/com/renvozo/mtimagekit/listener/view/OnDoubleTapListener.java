package com.renvozo.mtimagekit.listener.view;

import android.view.MotionEvent;

/**
 * 双击事件的接口
 */
public interface OnDoubleTapListener {

    /**
     * 返回双击状态
     * @param e 参数 外界事件
     */
    void onDoubleTap(MotionEvent e);
}
