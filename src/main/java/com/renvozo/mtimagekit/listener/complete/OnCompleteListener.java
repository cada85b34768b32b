package com.renvozo.mtimagekit.listener.complete;

/**
 * 完成事件的接口
 */
public interface OnCompleteListener {

    /**
     * 完成通知
     */

    void onComplete();
}
