/*
 * Handles the all-config request result: a success without error_code 304 refreshes configs
 * through MTSubConfigTransfer, and a failure retries with a doubled delay.
 */
package com.renvozo.library.mtsubxml

import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetConfigAllData
import com.renvozo.library.mtsub.core.api.GetConfigAllRequest
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer

class FetchServerConfigCallback(val delayMillis: Long) :
    GetConfigAllRequest.GetConfigAllRequestCallback {

    override fun requestOk(requestBody: GetConfigAllData) {
        //如果是304就不用更新了
        if (requestBody.error_code != "304") {
            MTSubConfigTransfer.getAndSetMTSubXmlConfigs()
        }
    }

    override fun requestError(error: ErrorData) {
        //请求失败后延迟翻倍重试，达到5分钟上限则不再请求
        val delayMillis = (delayMillis shl 1).coerceAtMost(1000 * 60 * 5L)
        if (delayMillis < 1000 * 60 * 5L) {
            //继续递归请求
            MTSubXml.fetchServerConfigWithDelay(delayMillis)
        }
    }

}
