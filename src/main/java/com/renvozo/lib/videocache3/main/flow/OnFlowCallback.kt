package com.renvozo.lib.videocache3.main.flow

/**
 * 错误回调
 */
interface OnFlowCallback {

    /**
     * read file error
     */
    fun onFileReadError() {}

    /**
     * 代理地址重新访问
     */
    fun onRetry() {}

    /**
     * 强制不用代理地址，而回源原地址
     */
    fun onForceRetry() {}

    /**
     * 完成
     */
    fun onComplete() {}
}
