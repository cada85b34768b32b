/*
 * Per-page extra state: a permission flag plus records of the images and videos already saved,
 * held as lists of the save protocols' request params.
 */
package com.renvozo.webview.core

import com.renvozo.webview.protocol.SaveImageProtocol
import com.renvozo.webview.protocol.video.SaveVideoProtocol

class CommonWebViewExtraData {

    var requestPermission = false

    /**
     * 已经被添加到相册的图片信息记录
     */
    internal val imageList: ArrayList<SaveImageProtocol.RequestParams> = arrayListOf()

    /**
     * 已经被添加到相册的视频信息记录
     */
    internal val videoList: ArrayList<SaveVideoProtocol.RequestParams> = arrayListOf()
}
