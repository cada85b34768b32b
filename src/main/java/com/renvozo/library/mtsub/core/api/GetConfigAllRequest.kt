/*
 * Fetches all app configs for one org and app. When the object is built, the companion picks a
 * base URL from the current API environment, and the config path is appended to it. The parameter
 * map carries the ids, etag and scene code.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.ac.ACValue
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetConfigAllData
import com.renvozo.library.mtsub.core.config.RuntimeInfo

/**
 * The base URL is resolved once, at construction, so changing RuntimeInfo.apiEnvironment later
 * does not affect a request that already exists.
 */
class GetConfigAllRequest(
    private val orgId: String,
    private val appId: String,
    private val etag: String,
    private val scene_biz_code: String
) : SubRequest(getBaseUrl(RuntimeInfo.apiEnvironment) + "/v1/app-config/all-configs") {


    override fun statisticsEvent(): String = "mtsub_get_app_config_all"

    override fun createFetchRequestParams(): Map<String, String> {
        return HashMap<String, String>(8).apply {
            this["org_id"] = orgId
            this["app_id"] = appId
            this["etag"] = etag
            // The single scene_biz_code value is sent under the plural key scene_biz_codes.
            this["scene_biz_codes"] = scene_biz_code
        }
    }

    companion object {
        fun getBaseUrl(envType: MTSubAppOptions.ApiEnvironment): String {
            // Index of the config base URL in ACValue for each environment
            val index = when (envType) {
                MTSubAppOptions.ApiEnvironment.ONLINE -> {
                    0
                }

                MTSubAppOptions.ApiEnvironment.PRE -> {
                    1
                }

                MTSubAppOptions.ApiEnvironment.BETA -> {
                    2
                }

                MTSubAppOptions.ApiEnvironment.DEV -> {
                    3
                }
            }

            // Any Throwable from the lookup is swallowed and yields an empty string, so the
            // request URL falls back to the bare path.
            return try {
                ACValue.getConfigBaseUrl(index)
            } catch (ignore: Throwable) {
                ""
            }
        }

    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only the outcome it
     * handles.
     */
    interface GetConfigAllRequestCallback {
        fun requestOk(requestBody: GetConfigAllData) {}
        fun requestError(error: ErrorData) {}
    }
}
