/*
 * Carries the configuration of one APM instance: keys, encryption settings, endpoints, app version
 * and optional per-instance overrides of device and identity values. The constructor resolves GDPR
 * status first and then copies values from the builder and its config. Getters for device,
 * identity and A/B fields return the instance override when one is set and otherwise fall back to
 * the process-wide values in ApmConstants, so an override hides later global updates. Endpoint
 * getters fall back to defaults from Constants, chosen by the test flag.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.dp.DataSecurity;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ApmContext {

    private final Application application;

    private String appKey;

    private String channel;

    private String deviceModel;

    private String resolution;

    private String carrier;

    private String language;

    private String timezone;

    private String network;

    private String country;

    private String city;

    private String longitude;

    private String latitude;

    private String uid;

    private String gid;

    /**
     * Instance override of the A/B info; when null, getAbInfo returns the filtered global value.
     */
    private JSONObject abInfo;

    private boolean cacheEnable = true;

    private boolean isTest;

    /**
     * Null until setExtraMap is called; the getter returns the stored map itself.
     */
    private ConcurrentHashMap<String, String> extraMap;

    private String rsaKey;

    private String lastUploadTime;

    private String password;

    /**
     * Stays 0 unless the config or setEncryptVersion supplies another value.
     */
    private int encryptVersion = 0;

    private DataSecurity mDataSecurity;

    private String url;

    private String strategyUrl;

    private String uploadKey;

    private int appVersion = 0;

    private String appVersionName = null;

    /**
     * When true, initClientInfo collects no device information, leaving the getters to return
     * overrides or whatever global values already exist.
     */
    private boolean isSelfConfigured = false;

    private JSONObject strategyObj;

    private String advertisingId;

    private String accessToken;

    /**
     * Throws IllegalArgumentException for a null application. GDPR status is resolved before
     * anything else so that later isGDPR reads see it. With a null config, the keys, password and
     * versions keep their defaults and only an error is logged; the builder fields are copied
     * either way.
     */
    public ApmContext(Application app, Apm.Builder builder) {
        if (app == null) {
            throw new IllegalArgumentException("Application must not be null.");
        }
        ApmConstants.initGDPROnly(app);
        application = app;
        ApmConfig config = builder.mConfig;
        if (config != null) {
            appKey = config.getAppKey();
            channel = config.getChannel();
            password = config.getPassword();
            rsaKey = config.getRsaKey();
            encryptVersion = config.getEncryptVersion();
            appVersion = config.getAppVersion();
            appVersionName = config.getAppVersionName();
        } else {
            ApmLogger.e("fatal error!config null");
        }
        isTest = builder.isTest;
        url = builder.url;
        strategyUrl = builder.strategyUrl;
        uploadKey = builder.uploadKey;
    }

    public void setCacheEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
    }

    /**
     * Delegates to the global collector, which fills only missing values and does nothing in base
     * mode or for a user confirmed in GDPR scope.
     */
    public void initClientInfo() {
        if (isSelfConfigured) {
            return;
        }
        ApmConstants.initDeviceInfo(application);
    }

    public Application getApplication() {
        return application;
    }

    public boolean isGDPR() {
        return ApmConstants.isGDPR();
    }

    public boolean isCacheEnable() {
        return cacheEnable;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setRsaKey(String rsaKey) {
        this.rsaKey = rsaKey;
    }

    public String getRsaKey() {
        return rsaKey;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setEncryptVersion(int version) {
        this.encryptVersion = version;
    }

    public int getEncryptVersion() {
        return encryptVersion;
    }

    public String getLastUploadTime() {
        return lastUploadTime;
    }

    public void setLastUploadTime(String lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean isTest) {
        this.isTest = isTest;
    }

    /**
     * A null or empty url falls back to the default endpoint for the current test flag, so calling
     * setTest after construction also changes the fallback.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            return Constants.getStatUrl(isTest);
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Same fallback rule as getUrl, using the default strategy endpoint.
     */
    public String getStrategyUrl() {
        if (TextUtils.isEmpty(strategyUrl)) {
            return Constants.getStrategyUrl(isTest);
        }
        return strategyUrl;
    }

    public void setStrategyUrl(String strategyUrl) {
        this.strategyUrl = strategyUrl;
    }

    /**
     * Same fallback rule as getUrl, using the default upload key.
     */
    public String getUploadKey() {
        if (TextUtils.isEmpty(uploadKey)) {
            return Constants.getDefaultUploadKey(isTest);
        }
        return uploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public void setSelfConfigured(boolean selfConfigured) {
        isSelfConfigured = selfConfigured;
    }

    public JSONObject getStrategyObj() {
        return strategyObj;
    }

    public void setStrategyObj(JSONObject strategyObj) {
        this.strategyObj = strategyObj;
    }

    public ConcurrentHashMap<String, String> getExtraMap() {
        return extraMap;
    }

    public void setExtraMap(ConcurrentHashMap<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionName(String versionName) {
        appVersionName = versionName;
    }

    /**
     * Kept for API compatibility; the value passed in is ignored.
     */
    @Deprecated
    public void setDeviceId(String deviceId) {
    }

    @Deprecated
    public void setImei(String imei) {
    }

    @Deprecated
    public void setMacAddr(String macAddr) {
    }

    @Deprecated
    public void setIccid(String iccid) {
    }

    /**
     * The override uses a null check, not an emptiness check, so setDeviceModel("") makes this
     * return an empty string rather than the global value. The same rule holds for the other
     * fallback getters below.
     */
    public String getDeviceModel() {
        if (deviceModel != null) {
            return deviceModel;
        }
        return ApmConstants.getDeviceModel();
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getResolution() {
        if (resolution != null) {
            return resolution;
        }
        return ApmConstants.getResolution();
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getCarrier() {
        if (carrier != null) {
            return carrier;
        }
        return ApmConstants.getCarrier();
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getLanguage() {
        if (language != null) {
            return language;
        }
        return ApmConstants.getLanguage();
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimezone() {
        if (timezone != null) {
            return timezone;
        }
        return ApmConstants.getTimezone();
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * The global network value is refreshed by the connectivity listeners, but an instance
     * override freezes it.
     */
    public String getNetwork() {
        if (network != null) {
            return network;
        }
        return ApmConstants.getNetwork();
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * Location fields have no global fallback and stay null until set.
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getUid() {
        if (uid != null) {
            return uid;
        }
        return ApmConstants.getUid();
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGid() {
        if (gid != null) {
            return gid;
        }
        return ApmConstants.getGid();
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getAdvertisingId() {
        if (advertisingId != null) {
            return advertisingId;
        }
        return ApmConstants.getAdvertisingId();
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    /**
     * An instance override is returned as given; the status filtering in ApmConstants applies only
     * to the global value.
     */
    public JSONObject getAbInfo() {
        if (abInfo != null) {
            return abInfo;
        }
        return ApmConstants.getAbInfo();
    }

    public void setABInfo(JSONObject abInfo) {
        this.abInfo = abInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPackageName() {
        return application != null ? application.getPackageName() : "application_null";
    }
}
