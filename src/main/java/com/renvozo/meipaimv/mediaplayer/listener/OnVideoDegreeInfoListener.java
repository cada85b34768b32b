package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 获取视频的角度信息
 */
public interface OnVideoDegreeInfoListener {

    /**
     * 角度信息
     *
     * @param degree 角度
     */
    void onDegreeInfo(int degree);

}
