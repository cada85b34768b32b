/*
 * Merges values passed from a web page into tracking data. handleH5Config writes them into a
 * window config's pointArgs and flags, while handleH5ConfigForPay builds and returns a map. In
 * both, non-empty big-data JSON replaces the old big data, track params yield to big-data keys,
 * and non-empty businessData and openParams overwrite same-named keys last.
 */
package com.renvozo.library.mtsubxml.h5

import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.gson.JsonUtils
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import java.util.concurrent.ConcurrentHashMap

object MTSubH5ArgsUtils {

    // 将h5传入的埋点、大数据、业务参数写入窗口配置
    fun handleH5Config(
        mtSubWindowConfigTemp: MTSubWindowConfigForServe,
        trackParams: HashMap<String, String>,
        orderBigData: String,
        businessData: String,
        openParams: String,
        oldBigData: HashMap<String, String>,
        shouldMergeData: Boolean
    ) {
        // The old map is serialised to JSON only when the page sent no big data, so a non-empty
        // orderBigData always wins.
        var orderBigDataForInner = orderBigData
        if (orderBigData.isEmpty() && oldBigData.isNotEmpty()) {
            orderBigDataForInner = GsonUtils.Gson().toJson(oldBigData)
        }
        try {
            // Every track param lands in customParams. With shouldMergeData set, it is also copied
            // into transferData unless that key already exists. The catch covers only this loop,
            // so a failure midway keeps the keys already written.
            for ((key, value) in trackParams) {
                mtSubWindowConfigTemp.pointArgs.customParams[key] = value
                if (shouldMergeData && !mtSubWindowConfigTemp.pointArgs.transferData.containsKey(key)) {
                    mtSubWindowConfigTemp.pointArgs.transferData[key] = value
                }
            }
        } catch (throwable: Throwable) {
            SSLog.e("MTSubH5ArgsUtils", throwable, throwable.message)
        }
        if (orderBigDataForInner.isNotEmpty()) {
            // Big data is applied after the track params, so its entries overwrite same-named
            // track values in transferData, and a null parse adds nothing.
            val bigDataMap = JsonUtils.jsonToCMap(orderBigDataForInner)
            if (bigDataMap != null) {
                for ((key, value) in bigDataMap) {
                    mtSubWindowConfigTemp.pointArgs.transferData[key] = value
                }
            }
        }
        if (businessData.isNotEmpty()) {
            mtSubWindowConfigTemp.pointArgs.transferData["businessData"] = businessData
        }
        if (openParams.isNotEmpty()) {
            mtSubWindowConfigTemp.pointArgs.transferData["openParams"] = openParams
        }

        if (shouldMergeData) {
            // 需要合并内部打点数据的，自动填充到请求参数中
            mtSubWindowConfigTemp.isFillBigDataAll = true
            mtSubWindowConfigTemp.isFillBigData = true
        }
    }


    fun handleH5ConfigForPay(
        bigData: String,
        trackParams: HashMap<String, String>,
        businessData: String,
        openParams: String,
        oldBigData: String,
        shouldMergeData: Boolean
    ): ConcurrentHashMap<String, String> {
        var resultBigData = bigData

        // Here oldBigData is already JSON text and is used as-is.
        if (bigData.isEmpty() && oldBigData.isNotEmpty()) {
            resultBigData = oldBigData
        }
        val resultMap: ConcurrentHashMap<String, String> = if(resultBigData.isNotEmpty()) {
            JsonUtils.jsonToCMap(resultBigData) ?: ConcurrentHashMap<String, String>()
        } else {
            ConcurrentHashMap<String, String>()
        }
        if (shouldMergeData) {
            // Big data is the base and track params only fill gaps. For example, big data {a:1}
            // with track params {a:2, b:3} gives a:1 and b:3. When shouldMergeData is false, track
            // params are dropped entirely.
            for ((key, value) in trackParams) {
                if (!resultMap.containsKey(key)) {
                    resultMap[key] = value
                }
            }
        }
        if (businessData.isNotEmpty()) {
            resultMap["businessData"] = businessData
        }
        if (openParams.isNotEmpty()) {
            resultMap["openParams"] = openParams
        }
        return resultMap
    }

}
