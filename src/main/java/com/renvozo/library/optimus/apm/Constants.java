/*
 * Keys for APM metadata entries, plus lookups of the stats URL, strategy URL and default upload
 * key from ACValue. Each getter returns an empty string when the lookup fails in production mode,
 * but rethrows in test mode.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.optimus.ac.ACValue;

/**
 * @Title: Constants
 */
public class Constants {

    public static final String META_APP_KEY = "APM_APP_KEY";
    public static final String META_CHANNEL = "APM_CHANNEL";
    public static final String META_VERSION = "APM_VERSION";
    public static final String META_RSA_KEY = "APM_RSA_KEY";
    public static final String META_PASSWORD = "APM_PASSWORD";

    /**
     * Catches Throwable so that an error from ACValue, including a missing class, does not escape
     * in production; with isTest the original throwable is rethrown after the warning.
     */
    public static String getStatUrl(boolean isTest) {
        try {
            return ACValue.getStatUrl(isTest);
        } catch (Throwable t) {
            ApmLogger.w("no stat url");
            if (isTest) {
                throw t;
            }
            return "";
        }
    }

    /**
     * Same fallback rule as getStatUrl: an empty string in production, the original throwable in
     * test mode.
     */
    public static String getStrategyUrl(boolean isTest) {
        try {
            return ACValue.getStrategyUrl(isTest);
        } catch (Throwable t) {
            ApmLogger.w("no strategy url");
            if (isTest) {
                throw t;
            }
            return "";
        }
    }

    /**
     * Same fallback rule again; callers in production must handle an empty key.
     */
    public static String getDefaultUploadKey(boolean isTest) {
        try {
            return ACValue.getDefaultUploadKey(isTest);
        } catch (Throwable t) {
            ApmLogger.w("no upload key");
            if (isTest) {
                throw t;
            }
            return "";
        }
    }
}
