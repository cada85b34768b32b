/*
 * Converts a marketing-module response into a list of banners for the wrapped callback. It reports
 * success then complete, or failure then complete, directly on the thread that delivers the
 * response.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetMarketingModule

/**
 * 将 `GetMarketingModule` 数据转为 `List<VipSubBanner>`
 *
 * @param callback 包含了 [VipSubBanner] 的数据集合
 */
internal class GetTopBannersDataCallback(
    val callback: OnMTSubRequestResultCallback<List<VipSubBanner>>
) : MTSub.RequestCallback<GetMarketingModule> {
    override fun onCallback(requestBody: GetMarketingModule) {
        val banners = ArrayList<VipSubBanner>()
        // A null anywhere in this chain leaves the list empty, and success is still reported with
        // that empty list.
        requestBody.marketing_info?.top_banner_position?.material_list?.forEach {
            var coverUrl = it.cover_url
            var fileUrl = it.file_url
            // material_type 为 1 时以 file_url 作为封面，且不保留 file_url
            if (it.material_type == 1) {
                // Example: with cover_url c, file_url f and type 1, the banner gets coverUri f and
                // an empty videoUri, while pageCover keeps c.
                fileUrl = ""
                coverUrl = it.file_url
            }
            banners += VipSubBanner(
                bannerId = it.promote_material_id,
                type = it.material_type,
                coverUri = coverUrl,
                videoUri = fileUrl,
                scheme = it.skip_url,
                pageCover = it.cover_url,
                front_picture_url = it.front_picture_url
            )
        }
        callback.onSubRequestSuccess(banners)
        callback.onSubRequestComplete()
    }

    override fun onFailure(error: ErrorData) {
        callback.onSubRequestFailed(error)
        callback.onSubRequestComplete()
    }

}
