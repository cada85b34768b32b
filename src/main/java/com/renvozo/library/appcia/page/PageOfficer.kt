/*
 * Sets up page timing as a report module during init. It checks the page switch, applies the
 * sampling threshold, flushes leftover cached records on a background thread, and then registers a
 * PageInfoCollector for activity lifecycle events.
 */
package com.renvozo.library.appcia.page

import android.content.Context
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.report.BaseReport

class PageOfficer(pageInitConfig: PageInitConfig) : BaseReport<PageInitConfig>(pageInitConfig) {
    companion object {
        private const val TAG = "PageOfficer"
    }

    override val name: String
        get() = "Page"

    override fun isReady(): Boolean {
        return true
    }

    override fun onInit(context: Context, controlState: MTControlState) {
        // When the switch is off, nothing is flushed or registered, and any cached lines stay in
        // the file.
        if (!controlState.pageInfoSW(config.pageInfoSw)) {
            return
        }
        (controlState.pageSampThreshold(config.pageSampThreshold) ?: PageInitConfig.INIT_PAGE_SAMP_THRESHOLD).let {
            config.setPageSampThreshold(it)
        }
        //1、提前读取文件，上传之前的页面性能数据
        safeCallAppCIABackgroundThread {
            PageInfoCollector.uploadCachedPageInfoIfExist(context)
        }
        //2、注册页面生命周期采集
        val pageCollector = PageInfoCollector(context, config)
        MTActivityMonitor.registerActivityLifecycleCallbacks(pageCollector)
    }
}
