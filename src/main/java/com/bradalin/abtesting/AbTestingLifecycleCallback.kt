/*
 * When the app becomes visible, asks ABTestingManager for A/B codes on a background thread, but
 * only if the device can be identified by an android id or, failing that, a cached gtag.
 */
package com.bradalin.abtesting

import android.content.Context
import android.text.TextUtils
import com.renvozo.library.abtesting.ABTestingManager
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.ThreadUtils

class AbTestingLifecycleCallback(private val appCtx: Context,
    private val abTestingConfig: BaseTConfig) :
    ActivityLifecycleFactory.AppVisibleCallback {
  override fun onAppVisibleChange(isVisible: Boolean) {
    if (isVisible) {
      BaseLog.d("ABAL", "vis:$isVisible")
      ThreadUtils.runOnAsyncBackgroundThread { requestAbTestingCode() }
    }
  }

  /**
   * An empty id list skips the check and the request still goes out. Only an empty first entry
   * with no cached gtag stops it.
   */
  private fun requestAbTestingCode() {
    val deviceInfos = EventDeviceInfoHelper.getProcessesAndroidId(abTestingConfig)
    if (deviceInfos.isNotEmpty()) {
      // 未获取到android id时，需要有缓存的gtag才发起请求
      if (TextUtils.isEmpty(deviceInfos[0])) {
        val cachedGtag = EventDeviceInfoHelper.getCacheGtagNotWait()
        if (cachedGtag.isNullOrEmpty()) {
          BaseLog.e("ABAL", "ab required id null!")
          return
        }
      }
    }
    ABTestingManager.requestABTestingCode(appCtx, false)
  }
}
