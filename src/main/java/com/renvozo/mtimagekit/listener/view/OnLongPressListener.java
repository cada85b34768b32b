package com.renvozo.mtimagekit.listener.view;

/**
 * 手势长按的接口
 */
public interface OnLongPressListener {

    /**
     * 返回长按状态
     * @param isLongPress 参数 是否长按
     */
    void onLongPress(boolean isLongPress);
}
