/*
 * Gson-mapped description of one membership banner: it holds the JSON fields under Kotlin names
 * and derives from the type code whether the banner shows an image or a video.
 */
package com.renvozo.library.mtsubxml.api

import androidx.annotation.IntDef
import com.google.gson.annotations.SerializedName

/**
 * 会员Banner
 * @param type 1:图片类型, 2:视频类型
 * @param banner_title 标题
 * @param scheme 点击之后跳转的页面path
 * @param tab_button_text Banner DeepLink跳转文案
 */
data class VipSubBanner(
    @SerializedName("id")
    val bannerId: Long = NONE_BANNER_ID,
    @BannerType
    @SerializedName("type")
    val type: Int,
    @SerializedName("cover_pic")
    val coverUri: String,
    @SerializedName("video")
    val videoUri: String? = null,
    @SerializedName("scheme")
    val scheme: String? = null,
    @SerializedName("pageCover")
    val pageCover: String? = null,
    @SerializedName("tab_button_text")
    val tab_button_text: String? = null,
    @SerializedName("banner_title")
    val banner_title: String = "",
    @SerializedName("front_picture_url")
    val front_picture_url: String? = null
) {

    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
        /**
         * Default for bannerId, marking a banner that has no id.
         */
        const val NONE_BANNER_ID = 0L
    }

    /**
     * IntDef limits type to TYPE_IMAGE or TYPE_VIDEO for lint checks only; values read from JSON
     * are not checked at runtime.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(
        TYPE_IMAGE,
        TYPE_VIDEO
    )
    annotation class BannerType

    /**
     * A type other than 1 or 2 makes both isVideo and isImage false.
     */
    val isVideo: Boolean get() = TYPE_VIDEO == type

    val isImage: Boolean get() = TYPE_IMAGE == type

    val httpVideoUri: String?
        get() = videoUri?.replaceFirst("https://", "http://")
}
