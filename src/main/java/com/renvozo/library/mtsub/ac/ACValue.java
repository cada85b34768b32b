/*
 * Maps an API environment code to a subscription service host or to a config service host. Both
 * getters write the chosen host into the shared static baseUrl before returning it. A JVM system
 * property named wearwow.server, when set, overrides whichever host was picked.
 */
package com.renvozo.library.mtsub.ac;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ACValue {

    @IntDef(value = {
            ACValue.ApiEnvironment.ONLINE,
            ACValue.ApiEnvironment.PRE,
            ACValue.ApiEnvironment.BETA,
            ACValue.ApiEnvironment.DEBUG
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApiEnvironment {

        int ONLINE = 0;
        int PRE = 1;
        int BETA = 2;
        int DEBUG = 3;

    }

    /**
     * Both getters write to this field, so after getConfigBaseUrl runs it holds a config host, not
     * a subscription host. A code outside 0..3 matches no case and leaves the previous value in
     * place.
     */
    public static String baseUrl = "https://api-sub.example";

    public static long merchantId = 100000;

    public static String RELEASE_BASE_URL = "https://api-sub.example";
    public static String PRE_BASE_URL = "http://pre.api.sub.example";
    public static String BETA_BASE_URL = "http://beta.api.sub.example";
    public static String DEV_BASE_URL = "http://dev.api.sub.example";

    public static String CONFIG_RELEASE_BASE_URL = "https://captain.example";
    public static String CONFIG_PRE_BASE_URL = "http://captain-pre.example";
    public static String CONFIG_BETA_BASE_URL = "http://captain-beta.example";
    /**
     * DEBUG reuses the same host as PRE for config lookups.
     */
    public static String CONFIG_DEV_BASE_URL = "http://captain-pre.example";

    /**
     * 获取服务的域名
     */
    public static String getBaseUrl(@ACValue.ApiEnvironment int apiEnvironment) {
        switch (apiEnvironment) {
            case ApiEnvironment.BETA:
                baseUrl = BETA_BASE_URL;
                break;
            case ApiEnvironment.DEBUG:
                baseUrl = DEV_BASE_URL;
                break;
            case ApiEnvironment.PRE:
                baseUrl = PRE_BASE_URL;
                break;
            case ApiEnvironment.ONLINE:
                baseUrl = RELEASE_BASE_URL;
                break;
        }
        // For example, getBaseUrl(PRE) yields PRE_BASE_URL unless wearwow.server is set, in which
        // case the property's value is returned instead.
        return System.getProperty("wearwow.server", baseUrl);
    }

    /**
     * 获取配置服务的域名
     */
    public static String getConfigBaseUrl(@ACValue.ApiEnvironment int apiEnvironment) {
        switch (apiEnvironment) {
            case ApiEnvironment.BETA:
                baseUrl = CONFIG_BETA_BASE_URL;
                break;
            case ApiEnvironment.DEBUG:
                baseUrl = CONFIG_DEV_BASE_URL;
                break;
            case ApiEnvironment.PRE:
                baseUrl = CONFIG_PRE_BASE_URL;
                break;
            case ApiEnvironment.ONLINE:
                baseUrl = CONFIG_RELEASE_BASE_URL;
                break;
        }
        return System.getProperty("wearwow.server", baseUrl);
    }

    public static boolean isOrig = true;
}
