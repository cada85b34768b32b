/*
 * Warms the Glide cache with every top-banner material in a marketing-module response, so later
 * displays of them need no fresh load; failures are ignored.
 */
package com.renvozo.library.mtsubxml.api

import com.bumptech.glide.Glide
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetMarketingModule
import com.renvozo.library.mtsub.core.config.RuntimeInfo

class PreloadTopBannersCallback : MTSub.RequestCallback<GetMarketingModule> {

    override fun onCallback(requestBody: GetMarketingModule) {
        // Any null link in this chain skips all preloading.
        val materialList = requestBody.marketing_info?.top_banner_position?.material_list
        materialList?.forEach {
            val context = RuntimeInfo.applicationContext
            // Without an application context, no request is made for that item.
            if (context != null) {
                Glide.with(context).load(it.cover_url).preload()
                Glide.with(context).load(it.file_url).preload()
                Glide.with(context).load(it.front_picture_url).preload()
            }
        }
    }

    override fun onFailure(error: ErrorData) {
    }
}
