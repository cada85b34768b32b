/*
 * Builds the price query for a set of materials. The ids are joined into one comma-separated
 * value, and the optional client details are sent only when they are non-empty.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.MDMaterialReqData

class GetMDMaterialRequest(
    private val appId: String,
    private val materialParams: MDMaterialReqData
) : SubRequest("/v1/meidou/material/price.json") {

    override fun statisticsEvent(): String = "mtsub_md_material_price"

    override fun createFetchRequestParams(): Map<String, String> {
        return HashMap<String, String>(8).apply {
            this["app_id"] = appId
            // For example, ids 12 and 34 become "12,34"; an empty collection sends an empty
            // string.
            this["material_ids"] = materialParams.materialIds.joinToString(",")
            this["biz_client_id"] = materialParams.bizClientId
            // Preview mode is always sent, in its toString form.
            this["biz_preview_mode"] = materialParams.bizPreviewMode.toString()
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
