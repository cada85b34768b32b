package com.renvozo.library.account;

public final class BuildConfig {

    /**
     * 账号SDK版本号
     */
    public static final String VERSION_NAME = "4.1.6";
    /**
     * 编译类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 预发布接口地址
     */
    public static final String URL_API_PRE_HOST = "https://preapi.account.example";
    /**
     * 线上接口地址
     */
    public static final String URL_API_ONLINE_HOST = "https://api.account.example";
    /**
     * 线上页面地址
     */
    public static final String URL_ONLINE_HOST = "https://account.example";
    /**
     * 预发布页面地址
     */
    public static final String URL_PRE_HOST = "https://preaccount.example";
    /**
     * Beta接口地址
     */
    public static final String URL_API_BETA_HOST = "https://betaapi.account.example";
    /**
     * Beta页面地址
     */
    public static final String URL_BETA_HOST = "https://betaaccount.example";

    /**
     * 是否debug
     */
    public static final boolean DEBUG = false;

    /**
     * 库所在的包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.renvozo.library.account";

    /**
     * 是否支持快速登录
     */
    public static final boolean QUICK_LOGIN_SUPPORTED = true;

    /**
     * 是否支持历史登录
     */
    public static final boolean HISTORY_LOGIN_SUPPORTED = true;

    /**
     * 是否为 STARII 版本
     */
    public static final boolean STARII_APP = false;

    /**
     * 账号SDK H5 的版本号
     */
    public static final int H5_VERSION = 4510;

    /**
     * 账号SDK H5 的版本号
     */
    public static final String H5_ZIP_VERSION = "4.5.1.0";

    /**
     * 账号SDK H5 离线包文件名
     */
    public static final String H5_ZIP_NAME = "v" + BuildConfig.H5_ZIP_VERSION + ".zip";

    public static final String[] WEB_VIEW_AUTH_LIST = new String[]{".vendor-a.example", ".vendor-b.example", ".vendor-c.example"};

    /**
     * 大陆版登录方案
     */
    public static final int MAINLAND_LOGIN_PLAN = 3;
}
