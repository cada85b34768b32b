/*
 * Builds the price query for materials priced in virtual currency from MDMaterialReqData. The ids
 * are joined with commas, preview mode is always sent, and client details are sent only when
 * non-empty.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.MDMaterialReqData

class GetMYMaterialRequest(
    private val appId: String,
    private val materialParams: MDMaterialReqData
) : SubRequest("/v1/virtual/currency/material/price.json") {

    override fun statisticsEvent(): String = "mtsub_my_material_price"

    override fun createFetchRequestParams(): Map<String, String> {
        return HashMap<String, String>(8).apply {
            this["app_id"] = appId
            // For example, ids "a" and "b" become "a,b".
            this["material_ids"] = materialParams.materialIds.joinToString(",")
            this["biz_client_id"] = materialParams.bizClientId
            this["biz_preview_mode"] = materialParams.bizPreviewMode.toString()
            // An empty version name leaves biz_version out rather than sending an empty value.
            if (materialParams.bizVersionName.isNotEmpty()) {
                this["biz_version"] = materialParams.bizVersionName
            }
            if (materialParams.bizComponentVersion.isNotEmpty()) {
                this["biz_component_version"] = materialParams.bizComponentVersion
            }
            if (materialParams.bizClientOs.isNotEmpty()) {
                this["biz_client_os"] = materialParams.bizClientOs
            }
            if (materialParams.bizClientModel.isNotEmpty()) {
                this["biz_client_model"] = materialParams.bizClientModel
            }
        }
    }

}
