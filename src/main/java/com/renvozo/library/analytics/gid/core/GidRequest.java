/*
 * Base for typed ID requests. The constructor captures the stored or newly created record, a fresh
 * record of the current device, the first-boot flag and some device and locale facts, and
 * buildJsonData builds a shared body from them. Subclasses supply only the request array through
 * buildRequestItems and the reply parsing through parseResponse; encryption and framing come from
 * EncryptedRequest.
 */
package com.renvozo.library.analytics.gid.core;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.bradalin.dart.GidRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取GID请求, gid的请求仅仅需要buildRequestItems()的实现
 */
abstract class GidRequest<Result> extends EncryptedRequest<Result> {
    protected final GidRecord currentDeviceInfo;
    protected final GidRecord deviceInfo;
    protected final boolean firstLaunch;
    protected final String model;
    protected final String osVersion;
    protected final String resolution;
    protected final String language;

    GidRequest(BaseTConfig config) {
        super(config);
        // GidHelper returns the stored record or creates one; it is the old side of the model
        // comparison in buildJsonData.
        deviceInfo = GidHelper.getOrCreateGidModel(config);
        // Built from the config at construction, so it describes the device at that moment.
        currentDeviceInfo = new GidRecord(config);
        firstLaunch = GidHelper.isFirstBoot(config);

        model = currentDeviceInfo.deviceModel;
        osVersion = DeviceUtil.HardwareUtil.getOSVersion(config);
        resolution = DeviceUtil.HardwareUtil.getResolution(config.getContext(), config);
        language = AppUtil.getLanguageAndCountryCombine();
    }

    @Override
    protected String buildJsonData() {
        String gid = "";
        // 老设备信息
        JSONObject oldInfo = null;
        GidRecord old = deviceInfo;
        // 当前设备信息
        GidRecord info = currentDeviceInfo;
        // 1、如果老设备的model和当前设备的model不相等，gid相关不再回传
        if (!TextUtils.isEmpty(old.deviceModel)&& !TextUtils.equals(old.deviceModel, info.deviceModel)) {
            oldInfo = new JSONObject();
        } else {
            // 2、设备model相等，gid存在则回传
            gid = old.getId();
            oldInfo = JsonUtil.with(new JSONObject())
                    .put("imei", old.imei)
                    .put("iccid", old.iccId)
                    .put("android_id", old.androidId)
                    .put("mac_addr", old.mac)
                    .put("advertising_id", old.adsId)
                    .put("g_uuid", old.guuId)
                    .put("vaid", old.vaid)
                    .put("oaid", old.oaid)
                    .put("aaid", old.aaid)
                    .put("model", old.deviceModel)
                    .get();
        }

        // 构建curInfo
        JSONObject curInfo = JsonUtil.with(new JSONObject())
                .put("imei", info.imei)
                .put("iccid", info.iccId)
                .put("android_id", info.androidId)
                .put("mac_addr", info.mac)
                .put("advertising_id", info.adsId)
                .put("g_uuid", info.guuId)
                .put("vaid", info.vaid)
                .put("oaid", info.oaid)
                .put("aaid", info.aaid)
                .put("model", info.deviceModel)
                .get();

        // The bi block repeats the current model and adds the first-launch flag, system version,
        // resolution and language captured in the constructor.
        JSONObject biJson = JsonUtil.with(new JSONObject())
                .put("first", firstLaunch)
                .put("model", model)
                .put("systemVersion", osVersion)
                .put("resolution", resolution)
                .put("language", language)
                .get();

        JSONObject reqBody = new JSONObject();
        // If any put throws, the keys added before it remain, and the partial body is still
        // returned.
        try {
            reqBody.put("gid", gid);
            reqBody.put("old_info", oldInfo);
            reqBody.put("current_info", curInfo);
            reqBody.put("bi", biJson);
            // Called on every build, so the subclass can stamp per-build values such as a time.
            reqBody.put("request", buildRequestItems());
        } catch (JSONException e) {
            BaseLog.e(logTag, "build req fail", e);
        }
        return reqBody.toString();
    }

    protected abstract JSONArray buildRequestItems();
}
