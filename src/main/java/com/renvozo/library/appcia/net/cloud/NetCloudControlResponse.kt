/*
 * Any non-zero device_exist, such as 1 or -1, opens the switch; a missing key defaults to 0 and
 * keeps it closed.
 */
package com.renvozo.library.appcia.net.cloud

import com.google.gson.annotations.SerializedName

internal data class NetCloudControlResponse(
    @SerializedName("device_exist")
    val deviceExist: Int = 0,
    @SerializedName("collection_rule")
    val collectionRule: NetCollectionRule = NetCollectionRule()
) {
    fun isDeviceExist(): Boolean {
        return deviceExist != 0
    }
}
