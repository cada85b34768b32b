package com.renvozo.library.mtsubxml.ui.banner

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.api.VipSubBanner

/**
 * Host hooks for the banner adapter: image loading owner, loop mode, clicks, attach events and
 * auto-advance.
 */
interface OnVipSubBannerAdapterListener {
    /**
     * 获取Glide宿主
     */
    val glideOwner: FragmentActivity

    /**
     * 获取Banner是否支持无限轮播
     * @return Boolean true: 开启无线轮播
     */
    fun isBannerLoopEnable(): Boolean

    fun onBannerItemClick(banner: VipSubBanner, position: Int)


    /**
     * 添加进RecycleView时回调
     * @param banner VipSubBanner
     * @param position Int 位置
     */
    fun onBannerItemAttachedToWindow(banner: VipSubBanner, position: Int)


    /**
     * 触发自动执行下一位
     */
    fun autoScrollToNextBanner()

}
