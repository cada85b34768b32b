/*
 * Top-level cloud-control reply; every field has a default, so a missing response still yields
 * empty rules.
 */
package com.renvozo.library.appcia.net.cloud

import com.google.gson.annotations.SerializedName
import com.renvozo.library.appcia.base.cc.CommMeta

internal data class NetCloudControlData(
    @SerializedName("meta")
    val meta: CommMeta = CommMeta(-1, ""),
    @SerializedName("response")
    val response: NetCloudControlResponse = NetCloudControlResponse()
)
