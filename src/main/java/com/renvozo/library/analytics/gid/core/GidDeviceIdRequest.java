/*
 * Builds the encrypted request that sends the stored ID together with the Android ID and app key,
 * and returns the reply as a JSON string with the response status added. Packing and unpacking
 * come from EncryptedRequest, and the body is built from values fixed in the constructor.
 */
package com.renvozo.library.analytics.gid.core;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 获取Gid请求
 */
class GidDeviceIdRequest extends EncryptedRequest<String> {
    private final String androidId;
    private final String imei;
    private String gid;

    GidDeviceIdRequest(BaseTConfig config) {
        super(config);
        // Any failure to load or create the stored record is swallowed, which leaves gid null when
        // the body is built.
        try {
            gid = GidHelper.getOrCreateGidModel(config).getId();
        } catch (Throwable ignore) {
        }
        imei = "";
        androidId = DeviceUtil.IdentifyUtil.getAndroidId(config.getContext(), "", config);
    }

    @Override
    protected String buildJsonData() {
        return JsonUtil.with(new JSONObject())
                .put("gid", gid)
                .put("android_id", androidId)
                .put("appkey", appKey)
                .put("imei", imei)
                .get()
                .toString();
    }

    @Override
    protected String parseResponse(String response, short status) {
        // A missing or empty body is replaced by an empty string before wrapping, and the status
        // is added under "state", so non-success replies still produce a string that carries their
        // state.
        return JsonUtil.with(TextUtils.isEmpty(response) ? "" : response)
                .put("state", status)
                .toString();
    }
}
