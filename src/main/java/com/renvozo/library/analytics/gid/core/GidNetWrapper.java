/*
 * Builds and decodes the encrypted request that fetches the device's ID. The constructor captures
 * the current record, the previously stored record, a device description and a stored update
 * count. buildJsonData turns these into the request body, and parseResponse writes the returned id
 * and status back into the current record, which it then returns. The old identifiers and old id
 * are sent only while the device model is unchanged or unknown.
 */
package com.renvozo.library.analytics.gid.core;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.bradalin.dart.GidRecord;

import org.json.JSONObject;

/**
 * 获取GID请求
 */
public class GidNetWrapper extends EncryptedRequest<GidRecord> {
    private final GidRecord gidInfo;
    private final GidRecord oldInfo;
    private final JSONObject deviceInfo;
    private final String updateCount;
    private final short testStatus;

    public GidNetWrapper(BaseTConfig config, GidRecord gidInfo, GidRecord oldInfo) {
        super(config);
        this.gidInfo = gidInfo;
        this.oldInfo = oldInfo;
        // Device details are read once here, so a request built later still reports the device
        // state at construction.
        deviceInfo = buildDeviceInfo(config);
        // Read from storage as a string and sent unchanged under android_update_count.
        updateCount = config.getStorageManager().get(Persistence.N_ANDROID_UPDATE_COUNT);
        testStatus = 0;
    }

    private JSONObject buildDeviceInfo(BaseTConfig config) {
        // A null config or context gives an empty object, so device_info is then sent as {}.
        if (config == null) {
            return new JSONObject();
        }
        Context context = config.getContext();
        if (context == null) {
            return new JSONObject();
        }
        return JsonUtil.with(new JSONObject())
                .put("device_model", DeviceUtil.HardwareUtil.getDeviceModel(config))
                .put("brand", DeviceUtil.HardwareUtil.getDeviceBrand(config))
                .put("os_type", "Android")
                .put("os_version", DeviceUtil.HardwareUtil.getOSVersion(config))
                .put("carrier", DeviceUtil.NetworkUtil.getCarrier(context, null, config))
                .put("network", DeviceUtil.NetworkUtil.getNetworkType(context, null, config))
                .put("cpu_processor", DeviceUtil.CpuUtil.getProcessor(context, config))
                .put("cpu_abis", DeviceUtil.CpuUtil.getAbis(config))
                .get();
    }

    @Override
    protected GidRecord parseResponse(String response, short status) {
        String gid = "";
        // For status 1 or 2 a non-empty gid is required in the body, otherwise null is returned;
        // for any other status gid stays empty and the record is still updated with that empty id
        // and the status.
        if (status == 1 || status == 2) {
            if (response == null) {
                return null;
            }

            JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(response);
            gid = wrapper.getString("gid", null);
            if (TextUtils.isEmpty(gid)) {
                BaseLog.e("GidNetWrapper", "ParseResponseData get gid from json error.");
                return null;
            }
        }

        // The current record itself is changed and returned, so the caller gets back the same
        // object it passed in.
        gidInfo.updateStatus(gid, status);

        // 按测试状态覆盖状态值
        if (testStatus != 0 && (status == 1 || status == 2)) {
            gidInfo.updateStatus(gidInfo.getId(), testStatus);
            BaseLog.i("GidNetWrapper", "ParseResponseData override gid status; real:%s, test:%s.", status, (int) testStatus);
        }
        return gidInfo;
    }

    @Override
    protected String buildJsonData() {
        String gid = "";
        JSONObject oldInfoJson = null;

        // 1、设备model变化了则不再回传gid
        if (!TextUtils.isEmpty(oldInfo.deviceModel) && !TextUtils.equals(oldInfo.deviceModel, gidInfo.deviceModel)) {
            oldInfoJson = new JSONObject();
        } else {
            // 2、设备model未变化则回传gid
            gid = oldInfo.getId();
            oldInfoJson = JsonUtil.with(new JSONObject())
                    .put("imei", oldInfo.imei)
                    .put("iccid", oldInfo.iccId)
                    .put("android_id", oldInfo.androidId)
                    .put("mac_addr", oldInfo.mac)
                    .put("advertising_id", oldInfo.adsId)
                    .put("g_uuid", oldInfo.guuId)
                    .put("vaid", oldInfo.vaid)
                    .put("oaid", oldInfo.oaid)
                    .put("aaid", oldInfo.aaid)
                    .put("model", oldInfo.deviceModel)
                    .put("deviceInitTime", oldInfo.getDiTime())
                    .get();
        }

        // The current record is sent on every build, with the same keys as the old one, including
        // deviceInitTime.
        JSONObject currentInfoJson = JsonUtil.with(new JSONObject())
                .put("imei", gidInfo.imei)
                .put("iccid", gidInfo.iccId)
                .put("android_id", gidInfo.androidId)
                .put("mac_addr", gidInfo.mac)
                .put("advertising_id", gidInfo.adsId)
                .put("g_uuid", gidInfo.guuId)
                .put("vaid", gidInfo.vaid)
                .put("oaid", gidInfo.oaid)
                .put("aaid", gidInfo.aaid)
                .put("model", gidInfo.deviceModel)
                .put("deviceInitTime", gidInfo.getDiTime())
                .get();

        // device_info and android_update_count are the values captured in the constructor.
        return JsonUtil.with(new JSONObject())
                .put("gid", gid)
                .put("sdk_version", "7.8.0")
                .put("old_info", oldInfoJson)
                .put("current_info", currentInfoJson)
                .put("device_info", deviceInfo)
                .put("android_update_count", updateCount)
                .get()
                .toString();
    }
}
