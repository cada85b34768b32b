/*
 * Builds a playback request: the companion factories create a RequestBuilder from a plain URL, a
 * parsed video-data string, an asset path or a raw resource id, and build() wraps that builder in
 * a Request. The Request keeps a reference to its builder and reads supported resolutions from it
 * lazily, so the builder's videoData and preferred size decide those lists. Resolution lists are
 * derived from the maps returned by DispatchControllerV2.findBestVideoMap or from the bean's h265
 * and h264 maps, with 720 always present and 1080 added only when a map holds its key. Cloning
 * copies every builder field into a new builder.
 */
package com.renvozo.lib.videocache3.main

import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.config.PreLoadConfig
import com.renvozo.lib.videocache3.dispatch.DispatchControllerV2
import com.renvozo.lib.videocache3.statistic.StatisticRecorder

/**
 * 描述一次播放请求，并保存该次播放请求的一些配置
 */
class Request private constructor(val builder: RequestBuilder) {


    /**
     * 支持的分辨率
     */
    val supportVideoResolutionList: List<VideoResolution> by lazy {
        // Computed on first access and then cached, so builder changes made after that first read
        // are not reflected here.
        builder.getSupportVideoSizeList()
    }


    /**
     * 全部支持的分辨率
     */
    val allSupportVideoResolutionList: List<VideoResolution> by lazy {
        builder.getAllSupportVideoSizeList()
    }

    fun clone(): Request {
        // The new builder gets the same object references (videoData, config, recorder, callback),
        // so those objects are shared between the two requests while the simple fields are copied.
        return Request(builder.clone())
    }

    class RequestBuilder(
        val sourceUrl: String,
        val videoData: VideoDataBean?
    ) {

        private var preLoadConfig: PreLoadConfig? = null

        private var percentCallback: DownloadPercentCallback? = null
        
        /**
         * Set only by fromVideoData, where it keeps the raw string that was parsed into videoData.
         */
        internal var videoDataStr: String? = null

        /**
         * 首选的清晰度
         */
        private var preferredVideoSize = VideoResolution.VIDEO_720

        /**
         * Defaults to true unless enableFragmentCache(false) is called.
         */
        internal var fragmentCacheEnable = true

        /**
         * 本地资源标记 , Local:// 开头
         */
        internal var isLocalSource = false

        private var statisticRecorder: StatisticRecorder? = null

        fun preload(config: PreLoadConfig = PreLoadConfig()): RequestBuilder {
            this.preLoadConfig = config
            return this
        }

        fun registerStatistics(statisticRecorder: StatisticRecorder): RequestBuilder {
            this.statisticRecorder = statisticRecorder
            return this
        }

        fun preferredVideoSize(videoResolution: VideoResolution): RequestBuilder {
            this.preferredVideoSize = videoResolution
            return this
        }

        fun enableFragmentCache(enable: Boolean): RequestBuilder {
            this.fragmentCacheEnable = enable
            return this
        }

        fun build(): Request {
            return Request(this)
        }

        fun getStatisticRecorder(): StatisticRecorder? {
            return statisticRecorder
        }

        fun getPreloadRequest(): PreLoadConfig? {
            return preLoadConfig
        }

        fun getPercentCallback(): DownloadPercentCallback? {
            return percentCallback
        }

        /**
         * 是否能下发
         */
        fun canDispatch(): Boolean {
            // Only fromVideoData (or a direct constructor call with a bean) supplies videoData, so
            // URL, asset and raw requests return false.
            return videoData != null
        }

        fun getPreferredVideoSize(): VideoResolution {
            return preferredVideoSize
        }

        /**
         * 当前播放支持的清晰度列表
         */
        fun getSupportVideoSizeList(): List<VideoResolution> {
            // videoData may be null here; whatever map comes back is reduced to 720 plus
            // optionally 1080.
            return optSupportVideoSizeList(
                DispatchControllerV2.findBestVideoMap(
                    videoData,
                    preferredVideoSize
                )
            )
        }

        /**
         * 全部支持的清晰度列表
         */
        fun getAllSupportVideoSizeList(): List<VideoResolution> {
            return optAllSupportVideoSizeList(videoData)
        }

        fun clone(): RequestBuilder {
            val builder = RequestBuilder(sourceUrl, videoData)
            builder.preLoadConfig = getPreloadRequest()
            builder.percentCallback = getPercentCallback()
            builder.preferredVideoSize = getPreferredVideoSize()
            builder.videoDataStr = videoDataStr
            builder.statisticRecorder = statisticRecorder
            builder.fragmentCacheEnable = fragmentCacheEnable
            builder.isLocalSource = isLocalSource
            return builder
        }

    }

    companion object {



        /**
         * 通过url地址创建请求
         */
        @JvmStatic
        fun fromSourceUrl(sourceUrl: String): RequestBuilder {
            // Without videoData, canDispatch is false and both resolution lists fall back to 720
            // only.
            return RequestBuilder(sourceUrl, null)
        }

        /**
         * 通过视频码率信息创建请求
         */
        @JvmStatic
        fun fromVideoData(videoData: String): RequestBuilder? {
            // Any parse exception or a null parse result ends with a null return; the stack trace
            // is printed only when logging is enabled.
            try {
                val data = VideoDataBean.parse(videoData)
                if (data != null) {
                    val builder = RequestBuilder(data.sourceUrl, data)
                    builder.videoDataStr = videoData
                    return builder
                }
            } catch (e: Exception) {
                if (VideoCacheLog.logEnable) {
                    e.printStackTrace()
                }
            }
            return null
        }

        /**
         * 通过Asset文件创建请求
         */
        @JvmStatic
        fun fromAsset(assetPath: String): RequestBuilder {
            val sourceUrl = "Local://asset/$assetPath"
            val builder = RequestBuilder(sourceUrl, null)
            builder.isLocalSource = true
            return builder
        }

        /**
         * 通过rawId创建请求
         */
        @JvmStatic
        fun fromRawResource(resourceId: Int): RequestBuilder {
            val sourceUrl = "Local://raw/$resourceId"
            val builder = RequestBuilder(sourceUrl, null)
            builder.isLocalSource = true
            return builder
        }

        /**
         * 根据当前有的数据进行分辨率兼容
         */
        @JvmStatic
        private fun optSupportVideoSizeList(map: Map<String, String>?): List<VideoResolution> {
            // A null map yields a single-entry list holding 720.
            if (map == null) {
                return listOf(VideoResolution.VIDEO_720)
            }
            val list = ArrayList<VideoResolution>()
            // 720 is always the first entry; 1080 is appended only when the map has a key equal to
            // VIDEO_1080.size as text, so for a map holding that key the result is [720, 1080].
            list.add(VideoResolution.VIDEO_720)
            if (map.containsKey(VideoResolution.VIDEO_1080.size.toString())) {
                list.add(VideoResolution.VIDEO_1080)
            }
            return list
        }

        @JvmStatic
        private fun optAllSupportVideoSizeList(videoBean: VideoDataBean?): List<VideoResolution> {
            if (videoBean == null) {
                return listOf(VideoResolution.VIDEO_720)
            }
            // The set merges the two codec lists and drops duplicates; for example h265 giving
            // [720, 1080] and h264 giving [720] produce two entries. Because a HashSet is used,
            // the returned order is not fixed.
            val set = HashSet<VideoResolution>()
            set.addAll(optSupportVideoSizeList(videoBean.h265))
            set.addAll(optSupportVideoSizeList(videoBean.h264))
            return set.toList()
        }

    }

}
