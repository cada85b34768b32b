/*
 * Picks the URL to show: the repository's super-resolution result when it is usable, otherwise the
 * original URL.
 */
package com.renvozo.wearwow.ui.outfittryon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 请求超分 URL，成功则写缓存，否则使用原图 URL；需要时关闭全屏 Loading 后再回调展示 */
internal suspend inline fun OutfitTryOnActivity.resolveEffectiveImageUrl(
    useFullScreenLoading: Boolean,
    uri: String,
    imageUrl: String,
    onEffectiveUrl: (url: String) -> Unit,
) {
    // Runs the request on IO, and the loading is hidden afterwards whatever the outcome.
    val ret = withContext(Dispatchers.IO) { tryOnRepository.requestMtImageSr(uri) }
    if (useFullScreenLoading) hideLoading()
    // A successful response with null or empty data still falls back, and only a usable result is
    // cached.
    val effectiveUrl = if (ret.isSuccess && !ret.data.isNullOrEmpty()) {
        tryOnRepository.putCachedSrImageUrl(uri, ret.data!!)
        ret.data!!
    } else {
        imageUrl
    }
    onEffectiveUrl(effectiveUrl)
}
