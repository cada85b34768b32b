package com.renvozo.meipaimv.mediaplayer.listener;

import com.renvozo.lib.videocache3.main.VideoResolution;

/**
 * 拿到视频缓存的分辨率信息
 */
public interface OnVideoResolutionAppliedListener {

    /**
     * 相应回调
     *
     * @param resolution {@link VideoResolution} 视频缓存分辨率信息
     */
    void onVideoResolutionApplied(VideoResolution resolution);

}
