/*
 * Builds the JSON body for a GID update call and turns the server's answer into a GidToken,
 * filling the EncryptedRequest hooks. The init block gathers device hardware and network fields
 * and reads the stored update count once. buildJsonData then pairs the stored record with the
 * current one, attaching those fields. parseResponse keeps a token only for status 1 or 2.
 */
package com.renvozo.library.analytics.gid.core

import android.text.TextUtils
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.bradalin.dart.GidRecord
import com.bradalin.dart.GidToken
import org.json.JSONObject

/**
 * The constructor takes the current record before the old one, so callers must pass them in that
 * order.
 */
class GidUpdateRequest internal constructor(
    gidConfig: BaseTConfig,
    private val currentInfo: GidRecord?,
    private val oldInfo: GidRecord?
) : EncryptedRequest<GidToken?>(gidConfig) {
    private val deviceInfo: JSONObject

    // android-update-count
    private val androidUpdateCount: String
    private val gidStatus: Short

    /**
     * Gives an empty object when the config or its context is null, so the payload still carries a
     * device_info key.
     */
    private fun buildDeviceInfo(config: BaseTConfig?): JSONObject {
        if (config == null) return JSONObject()
        val context = config.context ?: return JSONObject()
        return JsonUtil.with(JSONObject())
            .put("device_model", DeviceUtil.HardwareUtil.getDeviceModel(config))
            .put("brand", DeviceUtil.HardwareUtil.getDeviceBrand(config))
            .put("os_type", "Android")
            .put("os_version", DeviceUtil.HardwareUtil.getOSVersion(config))
            .put("carrier", DeviceUtil.NetworkUtil.getCarrier(context, null, config))
            .put("network", DeviceUtil.NetworkUtil.getNetworkType(context, null, config))
            .put("cpu_processor", DeviceUtil.CpuUtil.getProcessor(context, config))
            .put("cpu_abis", DeviceUtil.CpuUtil.getAbis(config))
            .get()
    }

    override fun parseResponse(response: String?, status: Short): GidToken {
        // Only states 1 and 2 carry a token in the response body.
        if (status == 1.toShort() || status == 2.toShort()) {
            // A null body gives a state-0 token with no expiry or text.
            if (response == null) return GidToken(0, 0, "")
            val obj = JsonUtil.with(response)
            val expires = obj.getLong("expires", -1)
            val token = obj.getString("token", "")
            // Expiry arrives in seconds and is stored in milliseconds, so 3600 becomes 3600000. A
            // missing token or an expiry of 0 or less drops the status and yields a state-0 token.
            return if (token.isEmpty() || expires <= 0) GidToken(
                0,
                0,
                ""
            ) else GidToken(status, expires * 1000L, token)
        }
        // Other statuses keep their code but carry no token, so the caller can still branch on the
        // status.
        return GidToken(status, 0, "")
    }

    override fun buildJsonData(): String {
        var gid: String
        var oldObj: JSONObject
        val newObj: JSONObject
        val oldRecord = oldInfo
        val newRecord = currentInfo
        // If either record is missing, gid and both info objects are sent empty.
        if (oldRecord != null && newRecord != null) {
            // A model change counts only when the old model is non-empty. Old "A" with new "B"
            // clears gid and old_info, while an empty old model keeps the stored gid.
            if (!TextUtils.isEmpty(oldRecord.deviceModel) &&
                !TextUtils.equals(oldRecord.deviceModel, newRecord.deviceModel)
            ) {
                // Device changed, clear old data.
                gid = ""
                oldObj = JSONObject()
            } else {
                gid = oldRecord.id ?: ""
                oldObj = JsonUtil.with(JSONObject())
                    .put("imei", oldRecord.imei)
                    .put("iccid", oldRecord.iccId)
                    .put("android_id", oldRecord.androidId)
                    .put("mac_addr", oldRecord.mac)
                    .put("advertising_id", oldRecord.adsId)
                    .put("g_uuid", oldRecord.guuId)
                    .put("vaid", oldRecord.vaid)
                    .put("oaid", oldRecord.oaid)
                    .put("aaid", oldRecord.aaid)
                    .put("model", oldRecord.deviceModel)
                    .get()
            }

            newObj = JsonUtil.with(JSONObject())
                .put("imei", newRecord.imei)
                .put("iccid", newRecord.iccId)
                .put("android_id", newRecord.androidId)
                .put("mac_addr", newRecord.mac)
                .put("advertising_id", newRecord.adsId)
                .put("g_uuid", newRecord.guuId)
                .put("vaid", newRecord.vaid)
                .put("oaid", newRecord.oaid)
                .put("aaid", newRecord.aaid)
                .put("model", newRecord.deviceModel)
                .get()
        } else {
            gid = ""
            oldObj = JSONObject()
            newObj = JSONObject()
        }
        val payload = JsonUtil.with(JSONObject())
            .put("gid", gid)
            .put("sdk_version", "7.8.0")
            .put("old_info", oldObj)
            .put("current_info", newObj)
            .put("device_info", deviceInfo)
            .put("android_update_count", androidUpdateCount)
            .get()
        return payload.toString()
    }

    init {
        deviceInfo = buildDeviceInfo(gidConfig)
        // The count is sent as stored text, and "0" is used when nothing is stored.
        androidUpdateCount = gidConfig.storageManager.get(Persistence.N_ANDROID_UPDATE_COUNT) ?: "0"
        gidStatus = 0
    }
}
