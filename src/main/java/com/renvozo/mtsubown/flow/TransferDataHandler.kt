/*
 * Builds the transfer data for an order and uploads it to get a transfer_id before the flow moves
 * on. process first assembles base data: the sandbox flag, the device type and the pad flag, plus
 * country codes unless privacyControl is set. A request without transferData gets a new one that
 * holds only that base data. An existing transferData has its big_data JSON unpacked: openParams
 * moves into base data as open_params, businessData moves into business_data, and the rest is
 * written back to big_data.
 */
package com.renvozo.mtsubown.flow

import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.TransferData
import com.renvozo.library.mtsub.bean.TransferIdData
import com.renvozo.library.mtsub.core.api.SubRequest
import com.renvozo.library.mtsub.core.api.TransferDataRequest
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.utils.SystemUtils
import com.renvozo.library.mtsub.flow.FlowHandler
import org.json.JSONObject

class TransferDataHandler : FlowHandler<OwnFlowRequest> {
    override fun process(request: OwnFlowRequest) {
        //上传transferData数据
        var openid = ""

        val transBaseDataJson = JSONObject()
        // is_sandbox is sent as a string, not a boolean.
        transBaseDataJson.put(
            "is_sandbox",
            SubRequest.sSandBox.toString()
        )
        transBaseDataJson.put("device_type", 1)
        transBaseDataJson.put("oper_system", SystemUtils.isPad(RuntimeInfo.applicationContext))
        // Country codes are only collected when privacyControl is false.
        if (!RuntimeInfo.privacyControl) {
            val countryInfoJson = JSONObject()
            countryInfoJson.put("register_country_code", "CN")
            countryInfoJson.put(
                "sim_country_code",
                SystemUtils.getCountryCode(RuntimeInfo.applicationContext)
            )
            countryInfoJson.put("system_country_code", SystemUtils.getCountryCode())
            transBaseDataJson.put("country_info", countryInfoJson)
        }

        if (request.request.transferData == null) {
            // business_data and big_data start empty here, so the openParams and businessData
            // handling does not apply.
            request.request.transferData = TransferData(transBaseDataJson.toString(), "", "")
        } else {
            request.request.transferData?.apply {
                SSLog.d(
                    "TransferDataHandler", "transferData," +
                            "transferData[,base_data:$base_data,business_data:$business_data,big_data:$big_data]"
                )
            }
            val transferData = request.request.transferData
            // An empty big_data is left as it is, but base_data and business_data below are still
            // overwritten.
            if (transferData != null && transferData.big_data.length > 0) {
                val hashMap = GsonUtils.safeParse(
                    transferData.big_data,
                    HashMap::class.java
                ) as HashMap<String, Any>?
                if (hashMap != null) {
                    // openParams holds its own JSON string inside big_data, so it is parsed a
                    // second time. Each entry whose value is a JSON object or array string becomes
                    // a nested JSONObject, and other values are copied as they are.
                    if (hashMap.containsKey("openParams")) {
                        hashMap["openParams"]?.let { openParams ->
                            val openParamsHashMap = GsonUtils.safeParse(
                                openParams.toString(),
                                HashMap::class.java
                            ) as HashMap<String, Any>?
                            val openParamsJsonObject = JSONObject()
                            openParamsHashMap?.forEach {
                                if (isJSONString(it.value.toString())) {
                                    //如果是json
                                    val temp = GsonUtils.safeParse(
                                        it.value.toString(),
                                        HashMap::class.java
                                    ) as HashMap<String, Any>?
                                    val tempJson = JSONObject()
                                    temp?.forEach { it1 ->
                                        tempJson.put(
                                            it1.key.toString(),
                                            it1.value
                                        )
                                    }
                                    openParamsJsonObject.put(it.key.toString(), tempJson)

                                } else {
                                    openParamsJsonObject.put(it.key.toString(), it.value)
                                }
                            }

                            transBaseDataJson.put("open_params", openParamsJsonObject)
                        }
                        // Removed even when its value is null, so openParams is never left in
                        // big_data.
                        hashMap.remove("openParams")
                    }

                    if (hashMap.containsKey("businessData")) {
                        // Becomes the value that replaces business_data; without this key,
                        // business_data ends up empty.
                        openid = hashMap["businessData"].toString()
                        hashMap.remove("businessData")
                    }
                }
                val gson = GsonUtils.Gson()
                // big_data now holds only the keys left after openParams and businessData were
                // taken out.
                transferData.big_data = gson.toJson(hashMap)
            }

            // transBaseDataJson already holds open_params here, because it is turned into a string
            // only after the unpacking above.
            request.request.transferData?.base_data = transBaseDataJson.toString()
            request.request.transferData?.business_data = openid

        }

        // Both branches above leave transferData set, so the non-null assertion holds.
        TransferDataRequest(request.request.transferData!!).subRequestPost(
            object : MTSub.RequestCallback<TransferIdData> {
                override fun onCallback(requestBody: TransferIdData) {
                    request.request.transfer_id = requestBody.transfer_id
                    request.onNext()
                }

                // A failed upload does not stop the flow; transfer_id is left unchanged.
                override fun onFailure(error: ErrorData) {
                    request.onNext()
                }
            }, TransferIdData::class.java
        )

    }

    /**
     * True only when input parses to a JSON object or array. Primitives return false, and text
     * that fails to parse is caught and also returns false.
     */
    private fun isJSONString(input: String): Boolean {
        return try {
            val parser = JsonParser()
            val element = parser.parse(input)
            element.isJsonObject || element.isJsonArray
        } catch (e: JsonSyntaxException) {
            false
        }
    }
}
