/*
 * Builds the client-information JSON string that goes with each APM upload. The single static
 * method refreshes the ApmContext first. It then copies app identity, fixed SDK values, device and
 * locale details, hardware levels and user fields into one JSONObject. A base-mode flag from
 * ApmConstants blanks the device and locale fields and leaves out location and advertising id,
 * while hardware and identity fields are sent in either mode.
 */
package com.renvozo.library.optimus.apm.dp;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.ApmConstants;
import com.renvozo.library.optimus.apm.ApmContext;
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.DeviceUtils;

import org.json.JSONObject;

/**
 * Holds only key names and one builder; the key strings are the JSON field names in the output, so
 * renaming a constant's value changes the produced body.
 */
public class ClientInfoEntity {

    private static final String INFO_LOGTYPE = "logType";
    private static final String INFO_APPKEY = "appKey";
    private static final String INFO_APPVERSION = "appVersion";
    private static final String INFO_APP_VERSION_NAME = "appVersionName";
    private static final String INFO_SDKTYPE = "sdkType";
    private static final String INFO_SDKVERSION = "sdkVersion";
    private static final String INFO_DEVICEMODEL = "deviceModel";
    private static final String INFO_RESOLUTION = "resolution";
    private static final String INFO_CARRIER = "carrier";
    private static final String INFO_NETWORK = "network";
    private static final String INFO_OSVERSION = "osVersion";
    private static final String INFO_OSVERSIONCODE = "osVersionCode";
    private static final String INFO_LANGUAGE = "language";
    private static final String INFO_COUNTRY = "country";
    private static final String INFO_CITY = "city";
    private static final String INFO_TIMEZONE = "timezone";
    private static final String INFO_LONGITUDE = "longitude";
    private static final String INFO_LATITUDE = "latitude";

    private static final String INFO_ROM_INFO = "romInfo";
    private static final String INFO_RAM_INFO = "ramInfo";
    private static final String INFO_CPU_LEVEL = "cpuLevel";
    private static final String INFO_GPU_LEVEL = "gpuLevel";

    private static final String INFO_CHANNEL = "channel";
    private static final String INFO_OSTYPE = "osType";
    private static final String INFO_UID = "uid";
    private static final String INFO_GID = "gid";
    private static final String INFO_TOKEN = "token";
    private static final String INFO_PACKAGENAME = "packageName";
    private static final String INFO_LASTUPLOADTIME = "lastUploadTime";
    private static final String INFO_ADVERTISINGID = "advertisingId";
    private static final String INFO_ABINFO = "abInfo";

    /**
     * DataSecurity.process calls this once per upload with that upload's log type. initClientInfo
     * runs first so the getters below read initialized values. Any failure is caught and logged,
     * and the JSON built up to that point is still returned, so the result is never null but may
     * lack later keys.
     */
    static String buildClientInfoBody(ApmContext mContext, String logType) {
        JSONObject obj = new JSONObject();
        mContext.initClientInfo();
        boolean baseMode = ApmConstants.isBaseMode();
        try {
            obj.put(INFO_LOGTYPE, logType);
            obj.put(INFO_APPKEY, mContext.getAppKey());
            obj.put(INFO_APPVERSION, mContext.getAppVersion());
            obj.put(INFO_APP_VERSION_NAME, mContext.getAppVersionName());
            // sdkType and sdkVersion are literals, not read from the context.
            obj.put(INFO_SDKTYPE, "android");
            obj.put(INFO_SDKVERSION, "4.2.0");
            // In base mode the same keys stay present with empty strings, and 0 for osVersionCode,
            // so the JSON shape matches full mode apart from the optional keys below.
            if (baseMode) {
                obj.put(INFO_DEVICEMODEL, "");
                obj.put(INFO_RESOLUTION, "");
                obj.put(INFO_CARRIER, "");
                obj.put(INFO_NETWORK, "");
                obj.put(INFO_OSVERSION, "");
                obj.put(INFO_OSVERSIONCODE, 0);
                obj.put(INFO_LANGUAGE, "");
                obj.put(INFO_COUNTRY, "");
                obj.put(INFO_CITY, "");
                obj.put(INFO_TIMEZONE, "");
            } else {
                obj.put(INFO_DEVICEMODEL, mContext.getDeviceModel());
                obj.put(INFO_RESOLUTION, mContext.getResolution());
                obj.put(INFO_CARRIER, mContext.getCarrier());
                obj.put(INFO_NETWORK, mContext.getNetwork());
                obj.put(INFO_OSVERSION, Build.VERSION.RELEASE);
                obj.put(INFO_OSVERSIONCODE, Build.VERSION.SDK_INT);
                obj.put(INFO_LANGUAGE, mContext.getLanguage());
                obj.put(INFO_COUNTRY, mContext.getCountry());
                obj.put(INFO_CITY, mContext.getCity());
                obj.put(INFO_TIMEZONE, mContext.getTimezone());

                // Longitude, latitude and advertisingId are added only when non-empty, so a
                // missing value drops the key instead of sending an empty string; base mode never
                // adds them.
                if (!TextUtils.isEmpty(mContext.getLongitude())) {
                    obj.put(INFO_LONGITUDE, mContext.getLongitude());
                }
                if (!TextUtils.isEmpty(mContext.getLatitude())) {
                    obj.put(INFO_LATITUDE, mContext.getLatitude());
                }
                if (!TextUtils.isEmpty(mContext.getAdvertisingId())) {
                    obj.put(INFO_ADVERTISINGID, mContext.getAdvertisingId());
                }
            }
            // ROM, RAM, CPU and GPU details are collected from the Application in both modes, so
            // base mode does not hide them.
            Application application = mContext.getApplication();
            obj.put(INFO_ROM_INFO, DeviceUtils.getRomInfo(application));
            obj.put(INFO_RAM_INFO, DeviceUtils.getRamInfo(application));
            obj.put(INFO_CPU_LEVEL, DeviceLevelCollector.INSTANCE.getCPULevel(application));
            obj.put(INFO_GPU_LEVEL, DeviceLevelCollector.INSTANCE.getGPULevel(application));

            obj.put(INFO_CHANNEL, mContext.getChannel());
            obj.put(INFO_OSTYPE, "android");
            obj.put(INFO_UID, mContext.getUid());
            obj.put(INFO_GID, mContext.getGid());
            obj.put(INFO_TOKEN, mContext.getAccessToken());
            obj.put(INFO_PACKAGENAME, mContext.getPackageName());
            obj.put(INFO_LASTUPLOADTIME, mContext.getLastUploadTime());
            obj.put(INFO_ABINFO, mContext.getAbInfo());
        } catch (Throwable e) {
            ApmLogger.e("buildClientInfoBody error.", e);
        }
        return obj.toString();
    }
}
