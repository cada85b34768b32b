/*
 * Holds per-request network diagnostics: DNS, connect and call timestamps, timeouts, failure
 * messages and CDN or server identity, all set by callers. Durations are worked out on demand from
 * start and end pairs, and construction records whether a JVM HTTP proxy is configured.
 */
package com.renvozo.chaos.http

/**
 * HTTP连接细节，包含DNS解析、建立连接、调用等耗时信息。
 */
class HttpConnectDetail {
  /**
   * 从哪个Cdn来，可能有多个CDN配置嘛
   */
  var cdn: String? = null

  /**
   * Http服务器厂商版本
   */
  var server: String? = null

  /**
   * 是否连接失败
   */
  var connectFail: Boolean = false

  /**
   * 连接失败时的错误description
   */
  var connectFailMessage: String? = null

  /**
   * 调用失败时的错误description
   */
  var callFailMessage: String? = null

  /**
   * 连接开始时间
   */
  var connectStart: Long = -1L
  /**
   * 连接结束时间
   */
  var connectEnd: Long = -1L

  var dnsStart: Long = -1L

  var dnsEnd: Long = -1L

  var callStart: Long = -1L
  /**
   * 调用结束时间
   */
  var callEnd: Long = -1L

  var callTimeout: Long = -1L

  var connectTimeout: Int = -1

  var readTimeout: Int = -1
  /*****************************扩展字段****************************/
  /**
   * 正在播放的ip地址
   */
  var playingIPAddress: String? = null

  /**
   * 是否设置了代理
   */
  var hasProxyHost = false

  init {
    try {
      // Reads the standard http.proxyHost property. An empty value counts as no proxy, and any
      // exception leaves hasProxyHost false.
      val proxyHost = System.getProperty("http.proxyHost")
      if (proxyHost != null) {
        hasProxyHost = proxyHost.isNotEmpty()
      }
    } catch (ignored: Throwable) {
    }

  }

  fun getCallDuration(): Long {
    // Returns 0 unless both stamps are set (-1 means unset) and end is strictly later. For
    // example, start 100 and end 350 give 250, while end 100 gives 0. The DNS and connect
    // durations follow the same rule.
    return if (callEnd > 0L && callStart >= 0L && callEnd > callStart)
      callEnd - callStart
    else
      0
  }

  fun getDnsDuration(): Long {
    return if (dnsEnd > 0L && dnsStart >= 0L && dnsEnd > dnsStart)
      dnsEnd - dnsStart
    else
      0
  }

  /**
   * 获取连接建立的耗时
   */
  fun getConnectDuration(): Long {
    return if (connectEnd > 0L && connectStart >= 0L && connectEnd > connectStart)
      connectEnd - connectStart
    else
      0
  }
}
