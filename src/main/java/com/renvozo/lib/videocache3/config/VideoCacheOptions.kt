/*
 * Holds a process-wide bit set of download options, where each constant is a distinct bit.
 * applyOption sets bits, clearOption removes them, and the is... checks read them. Two flags
 * disable features, so their checks return true while the bit is clear.
 */
package com.renvozo.lib.videocache3.config

/**
 * 下载过程中的额外功能设置
 */
object VideoCacheOptions {

    /**
     * 关闭HttpHead请求
     */
    const val DISABLE_HEAD_REQUEST = 1L

    /**
     * 允许启用动态预加载
     */
    const val ENABLE_DYNAMIC_PRELOAD = 2L

    /**
     * 禁用 403 错误发生时自动刷新
     */
    const val DISABLE_403_REFRESH = 4L

    var option: Long = 0

    fun applyOption(option: Long) {
        this.option = this.option or option
    }

    fun clearOption(clearOption: Long) {
        // Example: option 7 cleared with 4 gives 7 and not 4 = 3, keeping the other two bits.
        this.option = this.option and clearOption.inv()
    }

    fun isHeadRequestEnable(): Boolean {
        return option and DISABLE_HEAD_REQUEST == 0L
    }

    fun isDynamicPreloadEnable(): Boolean {
        return option and ENABLE_DYNAMIC_PRELOAD != 0L
    }

    fun is403RefreshEnable(): Boolean {
        return option and DISABLE_403_REFRESH == 0L
    }
}
