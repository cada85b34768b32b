package com.renvozo.library.mtsubxml.ui.banner

import androidx.fragment.app.FragmentActivity

/**
 * Host hooks a VipSubBannerViewHolder uses for image loading, loop mode and loop completion.
 */
interface OnVipSubBannerViewHolderCallback {
    /**
     * 获取Glide宿主
     */
    val bannerGlideOwner: FragmentActivity

    /**
     * 获取Banner是否支持无限轮播
     * @return Boolean true: 开启无线轮播
     */
    fun isBannerLoopEnable(): Boolean

    /**
     * @param holder VipSubBannerViewHolder
     */
    fun onBannerLoopComplete(holder: VipSubBannerViewHolder)
}
