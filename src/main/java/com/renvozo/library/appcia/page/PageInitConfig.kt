/*
 * Holds the page-timing switch, off by default, and a sampling threshold out of 100, which
 * defaults to 100. Each setter returns the same config so calls can be chained.
 */
package com.renvozo.library.appcia.page

/**
 * 页面采集初始化配置
 */
class PageInitConfig {
    var pageInfoSw = INIT_PAGE_INFO_SWITCH

    var pageSampThreshold = INIT_PAGE_SAMP_THRESHOLD

    fun setPageInfoSw(pageInfoSw: Boolean) = apply {
        this.pageInfoSw = pageInfoSw
    }

    fun setPageSampThreshold(threshold: Int) = apply {
        this.pageSampThreshold = threshold
    }

    companion object {
        const val INIT_PAGE_INFO_SWITCH = false
        const val INIT_PAGE_SAMP_THRESHOLD = 100
    }
}
