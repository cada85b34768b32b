package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetMarketingModule

/**
 * 将 `GetMarketingModule` 数据转为 `List<VipSubBanner>`
 *
 * @param callback 包含了 [VipSubBanner] 的数据集合和 `top_banner_position.title_icon_url`
 */
internal class GetTopBannersVipDataCallback(
    val callback: OnMTSubRequestResultCallback<VipSubApiHelper.VipSubBannerResult>
) : MTSub.RequestCallback<GetMarketingModule> {
    override fun onCallback(requestBody: GetMarketingModule) {
        val banners = ArrayList<VipSubBanner>()
        // A null chain gives an empty list, which is still reported to the caller
        // below.
        requestBody.marketing_info?.top_banner_position?.material_list?.forEach {
            var coverUrl = it.cover_url
            var fileUrl = it.file_url
            // material_type 为 1 时以 file_url 作为封面，且不保留 file_url
            if (it.material_type == 1) {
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
                tab_button_text = it.tab_button_text,
                banner_title = it.banner_title,
            )
        }
        // Success is always reported; a missing title_icon_url is passed on as an empty string.
        val titleIconUrl = requestBody.marketing_info?.top_banner_position?.title_icon_url ?: ""
        callback.onSubRequestSuccess(VipSubApiHelper.VipSubBannerResult(banners, titleIconUrl))
    }

    /**
     * This class never calls onSubRequestComplete, on success or failure.
     */
    override fun onFailure(error: ErrorData) {
        callback.onSubRequestFailed(error)
    }

}
