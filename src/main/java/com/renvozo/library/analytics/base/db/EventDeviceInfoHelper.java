package com.renvozo.library.analytics.base.db;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.base.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The device info sent with every event: read once from the device through the registered SDK
 * set-up (what its privacy controls allow), plus the GID and the global params (channel, uid,
 * ads, ...) that the SDKs add.
 */
public final class EventDeviceInfoHelper {
    private static volatile TeemoConfig config;
    /**
     * Values set by the SDKs; they outlive a reset of the device part.
     */
    private static final JSONObject globalParams = new JSONObject();
    private static JSONObject deviceInfo;

    private EventDeviceInfoHelper() {
    }

    public static void registerTeemoConfig(TeemoConfig teemoConfig) {
        config = teemoConfig;
    }

    /**
     * Drops the device part, so it is read again for the next event (after a base-mode or
     * permission change).
     */
    public static synchronized void resetInitInfo() {
        deviceInfo = null;
    }

    public static synchronized void addDeviceGlobalParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            globalParams.put(key, value == null ? "" : value);
        } catch (JSONException ignore) {
            // not reached for a non-empty key
        }
    }

    /**
     * Keeps the GID and its status that the GID server got.
     */
    public static void setCacheGTagToJson(String gid, int status) {
        addDeviceGlobalParam("gid", gid);
        addDeviceGlobalParam("gid_status", String.valueOf(status));
    }

    public static synchronized String getCacheGtagNotWait() {
        final String gid = globalParams.optString("gid", "");
        return TextUtils.isEmpty(gid) ? null : gid;
    }

    public static synchronized String getMemAttr(String key) {
        return globalParams.optString(key, "");
    }

    public static String getAdsAttr() {
        return getMemAttr("ads");
    }

    public static String getUidAttr() {
        return getMemAttr("uid");
    }

    public static synchronized String getChannelAttr(String defValue) {
        return globalParams.optString("channel", defValue);
    }

    /**
     * @return a copy of the device info with the global params over it
     */
    public static synchronized JSONObject getCopyJSONObject() {
        final JSONObject copy = new JSONObject();
        try {
            final JSONObject device = deviceInfo();
            for (JSONObject source : new JSONObject[]{device, globalParams}) {
                final Iterator<String> keys = source.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    copy.put(key, source.get(key));
                }
            }
        } catch (JSONException ignore) {
            // keys come from JSON objects, so they are valid
        }
        return copy;
    }

    private static JSONObject deviceInfo() throws JSONException {
        if (deviceInfo != null) {
            return deviceInfo;
        }
        final JSONObject info = new JSONObject();
        final TeemoConfig c = config;
        final Context context = c == null ? null : c.getContext();
        if (context == null) {
            return info;
        }
        info.put("app_version", AppUtil.getVersionName(context));
        info.put("language", AppUtil.getLanguageAndCountryCombine());
        info.put("timezone", AppUtil.getTimeZoneGMT(c));
        info.put("variant_id", AppUtil.getVariantId(context));
        if (c.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            info.put("brand", DeviceUtil.HardwareUtil.getDeviceBrand(c));
            info.put("device_model", DeviceUtil.HardwareUtil.getDeviceModel(c));
            info.put("os_version", DeviceUtil.HardwareUtil.getOSVersion(c));
        }
        if (c.isPrivacyControlOn(PrivacyControl.C_NETWORK_TYPE)) {
            info.put("network", DeviceUtil.NetworkUtil.getNetworkType(context, null, c));
            info.put("carrier", DeviceUtil.NetworkUtil.getCarrier(context, null, c));
        }
        if (c.isPrivacyControlOn(PrivacyControl.C_ANDROID_ID)) {
            info.put("current_android_id", DeviceUtil.IdentifyUtil.getAndroidId(context, null, c));
            info.put("android_id", getStoreValue(c, Persistence.D_ANDROID_ID, null));
        }
        info.put("g_uuid", getStoreValue(c, Persistence.D_G_UUID, null));
        info.put("oaid", getStoreValue(c, Persistence.DEVICE_ID_OAID, null));
        deviceInfo = info;
        return info;
    }

    /**
     * @return the stored value, or defValue when the config has no ready storage
     */
    public static String getStoreValue(BaseTConfig baseConfig, Persistence<String> key, String defValue) {
        final StorageManager storage = baseConfig == null ? null : baseConfig.getStorageManager();
        if (storage == null || !storage.isInitialized()) {
            return defValue;
        }
        final String value = storage.get(key);
        return value == null ? defValue : value;
    }

    /**
     * @return the stored Android id (first) and the one the device reports now (second)
     */
    public static String[] getProcessesAndroidId(BaseTConfig baseConfig) {
        final String stored = getStoreValue(baseConfig, Persistence.D_ANDROID_ID, null);
        String current = null;
        if (baseConfig != null && baseConfig.getContext() != null) {
            current = DeviceUtil.IdentifyUtil.getAndroidId(baseConfig.getContext(), null, baseConfig);
        }
        return new String[]{TextUtils.isEmpty(stored) ? current : stored, current};
    }

    /**
     * @return the OS info as a JSON object text
     */
    public static String getOsInfoCached(BaseTConfig baseConfig) {
        final JSONObject os = new JSONObject();
        try {
            os.put("os_version", DeviceUtil.HardwareUtil.getOSVersion(baseConfig));
            os.put("system_version", AppUtil.getVendorSystemVersion());
        } catch (JSONException ignore) {
            // fixed keys
        }
        return os.toString();
    }
}
