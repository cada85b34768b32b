package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 播放的统计信息收集
 */
public interface OnStatisticsListener {

    /**
     * 初始化源和首次播放完成时触发
     *
     * @param success    是否初始化成功
     * @param isSource   是否正式资源
     * @param videoId    视频Id
     * @param prepareTime   准备耗时
     * @param description   播放器状态描述
     */
    void onStatistics(boolean success, boolean isSource, long videoId, long prepareTime,
        String description);

    /**
     * 统计出错时触发
     *
     * @param type    类型
     * @param videoId 视频Id
     */
    void onStatisticsError(long type, long videoId);
}
