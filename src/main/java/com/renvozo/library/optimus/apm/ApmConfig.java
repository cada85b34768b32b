/*
 * Holds the upload credentials and app identity: app key, RSA key, password, encryption version,
 * channel, and app version code and name. Process-wide volatile static defaults are filled either
 * by Apm.initApm through setDefaultConfig or, in createDefaultConfig, from manifest meta-data and
 * PackageInfo. createDefaultConfig then copies those defaults into a new ApmConfig. Values loaded
 * from meta-data stay in the statics, so later calls with complete credentials skip the full
 * lookup.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

/**
 * APM配置项
 */
public class ApmConfig {
    /**
     * Written by setDefaultConfig and createDefaultConfig without locking; volatile only makes
     * each single write visible across threads.
     */
    private static volatile String sDefaultAppKey = null;
    private static volatile int sDefaultAppVersion = 0;
    private static volatile String sDefaultAppVersionName = null;
    private static volatile String sDefaultChannel = null;
    private static volatile String sDefaultPassword = null;
    private static volatile int sDefaultEncryptVersion = 0;
    private static volatile String sDefaultRsaKey = null;

    /**
     * Called from Apm.initApm after validation; it overwrites all seven defaults, storing channel
     * and version even when empty or zero.
     */
    static void setDefaultConfig(String uploadKey, String password, String publicKey, int encryptVersion, String
            channel, int appVersion, String appVersionName) {
        sDefaultAppKey = uploadKey;
        sDefaultPassword = password;
        sDefaultRsaKey = publicKey;
        sDefaultEncryptVersion = encryptVersion;
        sDefaultChannel = channel;
        sDefaultAppVersion = appVersion;
        sDefaultAppVersionName = appVersionName;
    }

    /**
     * 创建默认的ApmConfig，保证config对象存在
     */
    public static ApmConfig createDefaultConfig(Application application) {

        // 采用initApm传入的参数优先
        if (TextUtils.isEmpty(sDefaultAppKey) || TextUtils.isEmpty(sDefaultPassword) || TextUtils.isEmpty
                (sDefaultRsaKey) || sDefaultEncryptVersion == 0) {
            // 采用默认的参数

            PackageInfo packageInfo = null;
            // Entered when any of the four required values is missing: every credential and the
            // channel are then reloaded from meta-data, replacing what initApm stored. For
            // example, a set key with encryptVersion 0 gets its key replaced by APM_APP_KEY, or by
            // null if that entry is absent.
            ApplicationInfo appInfo = null;
            try {
                final PackageManager pm = application.getPackageManager();
                final String packageName = application.getPackageName();
                packageInfo = pm.getPackageInfo(packageName, 0);
                // GET_META_DATA is needed for the metaData bundle to be filled in.
                appInfo = application.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
            } catch (Exception e) {
                // On failure packageInfo or appInfo may still be null, and the checks below then
                // leave the matching defaults unchanged.
                ApmLogger.e("createConfig error.", e);
            }

            // Without meta-data the credentials keep their earlier values and the problem is only
            // logged.
            if (appInfo != null && appInfo.metaData != null) {
                sDefaultAppKey = appInfo.metaData.getString("APM_APP_KEY", null);
                if (sDefaultAppKey == null) {
                    ApmLogger.e("App key must not be null.");
                }
                sDefaultChannel = appInfo.metaData.getString("APM_CHANNEL", null);
                sDefaultPassword = appInfo.metaData.getString("APM_PASSWORD", null);
                if (sDefaultPassword == null) {
                    ApmLogger.e("Password must not be null.");
                }
                sDefaultRsaKey = appInfo.metaData.getString("APM_RSA_KEY", null);
                if (sDefaultRsaKey == null) {
                    ApmLogger.e("Rsa key must not be null.");
                }
                // Defaults to 0 when the entry is absent, or when it is stored under a type other
                // than int.
                sDefaultEncryptVersion = appInfo.metaData.getInt("APM_VERSION", 0);
                if (sDefaultEncryptVersion == 0) {
                    ApmLogger.e("Version must set.");
                }
            } else {
                ApmLogger.e("applicationInfo must not be null.");
            }

            // In this branch the version code and name always come from the package, replacing any
            // values from initApm.
            if (packageInfo != null) {
                sDefaultAppVersion = packageInfo.versionCode;
                sDefaultAppVersionName = packageInfo.versionName;
            }

        } else if (TextUtils.isEmpty(sDefaultChannel)
                || sDefaultAppVersion == 0
                || TextUtils.isEmpty(sDefaultAppVersionName)) {

            // Credentials are complete here, so only an empty channel, a zero version code or an
            // empty version name is filled in, and the initApm values are kept.
            try {
                final PackageManager pm = application.getPackageManager();
                final String packageName = application.getPackageName();
                final PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);

                if (packageInfo != null) {
                    // For example, initApm with appVersion 0 and version name "1.2" takes the code
                    // from the package and keeps "1.2".
                    if (sDefaultAppVersion == 0) {
                        sDefaultAppVersion = packageInfo.versionCode;
                    }

                    if (TextUtils.isEmpty(sDefaultAppVersionName)) {
                        sDefaultAppVersionName = packageInfo.versionName;
                    }
                }

                if (appInfo != null && TextUtils.isEmpty(sDefaultChannel)) {
                    // The channel is read from APM_CHANNEL meta-data only when initApm did not
                    // supply one.
                    sDefaultChannel = appInfo.metaData.getString("APM_CHANNEL", null);
                }
            } catch (Exception e) {
                // Values assigned before the exception are kept; for example, a version filled
                // from the package stays even if the channel lookup throws.
                ApmLogger.e("createConfig error.", e);
            }

        }

        // A config is built even if some defaults are still null or 0, so callers always get an
        // object but its fields may be empty.
        ApmConfig ret = new ApmConfig(sDefaultAppKey, sDefaultRsaKey, sDefaultPassword);
        ret.setAppVersion(sDefaultAppVersion);
        ret.setAppVersionName(sDefaultAppVersionName);
        ret.setEncryptVersion(sDefaultEncryptVersion);
        ret.setChannel(sDefaultChannel);
        return ret;
    }

    private String appKey;
    private String rsaKey;
    private String password;
    private int encryptVersion = 0;
    private int appVersion = 0;
    private String appVersionName = null;
    private String channel;

    /**
     * Only the three credentials are set here; encryptVersion, the app version fields and the
     * channel stay 0 or null until their setters run.
     */
    public ApmConfig(String appKey, String rsaKey, String password) {
        setAppKey(appKey);
        setRsaKey(rsaKey);
        setPassword(password);
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getRsaKey() {
        return rsaKey;
    }

    public void setRsaKey(String rsaKey) {
        this.rsaKey = rsaKey;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getEncryptVersion() {
        return encryptVersion;
    }

    public void setEncryptVersion(int encryptVersion) {
        this.encryptVersion = encryptVersion;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
