/*
 * Regex strings from the server for URLs and status codes; absent keys become empty lists.
 */
package com.renvozo.library.appcia.net.cloud

import com.google.gson.annotations.SerializedName

internal data class NetCollectionRule(
    @SerializedName("domain")
    val domain: List<String> = emptyList(),
    @SerializedName("status_code")
    val statusCode: List<String> = emptyList()
)
