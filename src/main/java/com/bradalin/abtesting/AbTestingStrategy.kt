/*
 * Contract for the A/B-testing steps. First check that a refresh may run, then build the request,
 * then parse the response into an HttpResult.
 */
package com.bradalin.abtesting

import com.renvozo.library.analytics.base.content.BaseTConfig
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

interface AbTestingStrategy {
    fun buildRequest(config: BaseTConfig?, refresh: Boolean): Request?

    @Throws(IOException::class)
    fun parseResponse(response: Response?): ResponseCallback.HttpResult

    fun canRefresh(config: BaseTConfig?): Boolean
}
