package com.renvozo.account.config;

import com.renvozo.library.account.BuildConfig;

/**
 * Build settings of the account SDK. The hosts come from the setting wearwow.server when it is
 * set, else from the environment: 0 online, 1 pre-release, 2 beta.
 */
public final class InternalAccountConfig {

    private static final String SERVER_PROPERTY = "wearwow.server";

    private InternalAccountConfig() {
    }

    public static boolean isStariiApp() {
        return BuildConfig.STARII_APP;
    }

    public static String getH5ZipVersion() {
        return BuildConfig.H5_ZIP_VERSION;
    }

    public static String getH5ZipName() {
        return BuildConfig.H5_ZIP_NAME;
    }

    public static int getH5Version() {
        return BuildConfig.H5_VERSION;
    }

    public static String[] getDefaultWebViewAuthList() {
        return BuildConfig.WEB_VIEW_AUTH_LIST;
    }

    public static boolean isSsoLoginSupport() {
        return false;
    }

    public static boolean isQuickLoginSupported() {
        return BuildConfig.QUICK_LOGIN_SUPPORTED;
    }

    public static boolean isHistoryLoginSupport() {
        return BuildConfig.HISTORY_LOGIN_SUPPORTED;
    }

    public static int getDefaultMainlandLoginPlan() {
        return BuildConfig.MAINLAND_LOGIN_PLAN;
    }

    /** The API host of the environment. */
    public static String getEnvApiHost(int env) {
        String host = env == 1 ? BuildConfig.URL_API_PRE_HOST
                : env == 2 ? BuildConfig.URL_API_BETA_HOST : BuildConfig.URL_API_ONLINE_HOST;
        return System.getProperty(SERVER_PROPERTY, host);
    }

    /** The web page host of the environment. */
    public static String getEnvHost(int env) {
        String host = env == 1 ? BuildConfig.URL_PRE_HOST
                : env == 2 ? BuildConfig.URL_BETA_HOST : BuildConfig.URL_ONLINE_HOST;
        return System.getProperty(SERVER_PROPERTY, host);
    }
}
