/*
 * Holds the image selection options the page sends, read by Gson through the SerializedName keys,
 * or copied from ChooseMediaProtocol's media chooser parameters. Defaults apply to anything not
 * supplied.
 */
package com.renvozo.webview.protocol

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.utils.UnProguard

/**
 * 相册、相机图片选择 通用参数
 *
 */
class ChooseImageParams() : UnProguard {
    @SerializedName("useSystemAlbum")
    var useSystemAlbum = false

    /**
     * Private, so it only reaches callers as a lower bound inside maxCount.
     */
    @SerializedName("count")
    private var count = 1

    @SerializedName("sizeType")
    internal var sizeType = "original"

    @SerializedName("sourceType")
    internal var sourceType = arrayOf("album", "camera")

    @SerializedName("countRange")
    internal var countRange = arrayOf(1, 1)

    @SerializedName("extraBizData")
    var extraBizData = ""

    @SerializedName("camera")
    var camera = "back"

    @SerializedName("sameSelected")
    var sameSelected = false

    //由业务线自己决定是否显示Tips
    @SerializedName("showUploadTips")
    var showUploadTips = false

    /**
     * Copies five fields only; useSystemAlbum, count, sizeType and sourceType keep their defaults.
     */
    constructor(mediaChooserParams: ChooseMediaProtocol.MediaChooserParams) : this() {
        countRange = mediaChooserParams.countRange
        sameSelected = mediaChooserParams.sameSelected
        showUploadTips = mediaChooserParams.showUploadTips
        extraBizData = mediaChooserParams.extraBizData
        camera = mediaChooserParams.camera
    }

    val minCount: Int
        get() = countRange[0]

    /**
     * The upper bound is raised to count when count is larger, for example countRange [1, 2] with
     * count 3 gives 3.
     */
    val maxCount: Int
        get() = countRange[1].coerceAtLeast(count)

    /**
     * Any value other than "back", including an empty string, selects the front camera.
     */
    val frontCamera: Boolean
        get() = camera != "back"
}
