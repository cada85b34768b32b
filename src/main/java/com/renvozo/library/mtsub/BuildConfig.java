package com.renvozo.library.mtsub;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.renvozo.library.mtsub";
    public static final String BUILD_TYPE = "release";
    public static final String CLIENT_SDK_VERSION = "6.17.3";
}
