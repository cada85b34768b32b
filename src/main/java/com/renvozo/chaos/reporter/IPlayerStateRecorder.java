package com.renvozo.chaos.reporter;

import com.renvozo.chaos.player.IPlayerLifecycle;

/**
 * 针对接口 {@link IPlayerLifecycle} 的状态观测和记录。
 * 一般是给数据上报使用
 *
 * @see IPlayerLifecycle
 */
public interface IPlayerStateRecorder extends IPlayerLifecycle {

    /**
     * 当播放器进入播放进度刷新
     *
     * @param progress 当前的进度
     */
    @Override
    public void onProgress(long progress);

    /**
     * 设置播放器的数据源时调用
     *
     * @param url 就是调用此方法时候给的数据url
     */
    public void onDataSourceSet(String url, String absolutePath);

}
