/*
 * Checks whether the Qing-CDN SDK can be used and, when it cannot, rewrites dispatch URL prefixes
 * that point at WHITE_HOST so that they use another host. isSupport probes for the SDK class once
 * and caches the result in support, and dealDispatchResult relies on it. dealDispatchResult first
 * looks for a prefix without WHITE_HOST, then swaps the WHITE_HOST part of each matching prefix
 * for that host, or for the source URL's host if none was found. transform falls back to the input
 * URL on an error or an empty result.
 */
package com.renvozo.chaos.dispatcher.qingcdn

import com.baishan.qingcdnsdk.BSYQingCDNSDK
import com.danikula.videocache.GlobalContext
import com.renvozo.chaos.dispatcher.bean.DispatchBean
import com.renvozo.chaos.dispatcher.bean.UrlBean
import com.renvozo.chaos.utils.Logg
import java.net.URI
import java.net.URISyntaxException
import kotlin.jvm.JvmStatic

/**
 * Note: Qing-CDN 代理
 */
object QingCDNProxy {

  /**
   * qing-cdn 对http-code的定义
   */
  const val TIMEOUT_RESPONSE_CODE = 605

  const val WHITE_HOST = "cdn.video.example"

  /**
   * True only when the whole host exactly equals WHITE_HOST, case-sensitively; a subdomain or a
   * different letter case does not match.
   */
  @JvmStatic
  fun hitABTest(host: String): Boolean {
    return WHITE_HOST == host
  }

  /**
   * 是否支持青cdn
   */
  private var support = -1

  @JvmStatic
  fun isSupport(): Boolean {
    // support is -1 before the first call, then 1 if the SDK class loads or 0 if it does not. The
    // class is probed only once, but while support is 1 the SDK enable flag is asked again on
    // every call.
    return when (support) {
      -1 -> {
        support = try {
          Class.forName("com.baishan.qingcdnsdk.BSYQingCDNSDK")
          1
        } catch (throwable: Throwable) {
          throwable.printStackTrace()
          0
        }
        if (support == 1) BSYQingCDNSDK.isQingCdnEnable(GlobalContext.context) else false
      }
      1 -> BSYQingCDNSDK.isQingCdnEnable(GlobalContext.context)
      else -> false
    }
  }

  /**
   * 做域名转换
   */
  @JvmStatic
  fun transform(url: String, timeout: Int): String {
    return try {
      val newUrls = BSYQingCDNSDK.getInstance().transform(arrayOf(url), timeout)
      if (newUrls.isEmpty()) url else newUrls[0]
    } catch (e: Throwable) {
      Logg.w("transform url fail.", e)
      return url
    }
  }

  /**
   * 根据后端的调度接口处理
   */
  @JvmStatic
  @Throws(URISyntaxException::class)
  fun dealDispatchResult(sourceUrl: String?, dispatchBean: DispatchBean) {
    // 1、遍历查询返回结果，将非白山云的host记下来
    // 2、再次遍历，将白山云的host下方换成非白山云的host
    if (sourceUrl != null && !isSupport()) {
      var nonHost: String? = null
      if (dispatchBean.urls?.isNotEmpty() == true) {
        for (urlBean in dispatchBean.urls!!) {
          if (urlBean.url_prefix != null
              && urlBean.url_prefix?.indexOf(WHITE_HOST) == -1) {
            nonHost = urlBean.url_prefix!!.replace("http://", "")
                .replace("https://", "")
                .replace("/", "")
            break
          }
        }
      }
      if (dispatchBean.urls?.isNotEmpty() == true) {
        for (urlBean in dispatchBean.urls!!) {
          if (urlBean.url_prefix != null
              && urlBean.url_prefix?.indexOf(WHITE_HOST)!! > -1) {
            val oldPrefix = urlBean.url_prefix
            val index: Int = urlBean.url_prefix!!.indexOf(WHITE_HOST)
            if (nonHost == null) {
              urlBean.url_prefix = urlBean.url_prefix!!.substring(0, index) + URI(sourceUrl).host + "/"
            } else {
              urlBean.url_prefix = urlBean.url_prefix!!.substring(0, index) + nonHost + "/"
            }
            Logg.w("disable qingcdn." + "oldPrefix:" + oldPrefix
                + ", " + "new:" + urlBean.url_prefix)
          }
        }
      }
    }
  }
}
