/*
 * Parameters a page sends to both privacy-status calls; status is read only by the setter.
 */
package com.renvozo.webview.protocol.permission

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

class PermissionRequestParams : UnProguard {

    @SerializedName("type")
    var type = ""

    @SerializedName("status")
    var status: Boolean? = null
}
