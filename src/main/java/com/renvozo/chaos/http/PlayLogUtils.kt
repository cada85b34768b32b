/*
 * Holds a single global, replaceable listener for play log text.
 */
package com.renvozo.chaos.http

/**
 * 播放日志上下文回掉使用
 */
object PlayLogUtils {
  /**
   * 为外部提供的日志回调
   */
  var playLogCallback: OnPlayLogCallback? = null

  interface OnPlayLogCallback {
    fun playLog(log: String)
  }
}
