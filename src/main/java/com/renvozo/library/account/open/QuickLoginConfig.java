/*
 * Groups the appId and appSecret pairs for one-tap login with the three operators into one
 * immutable object. Each operator has its own subclass of AbsOperatorConfig, so passing the
 * configs to the constructor in the wrong order fails to compile. All fields are final and only
 * getters are offered. Any of the three may be null, and its getter then returns null.
 */
package com.renvozo.library.account.open;

/**
 * 一键登录相关配置类
 */
public class QuickLoginConfig {

    /**
     * 电信
     */
    private final CTCC ctcc;

    /**
     * 移动
     */
    private final CMCC cmcc;

    /**
     * 联通
     */
    private final CUCC cucc;

    @Override
    public String toString() {
        // Builds a compact string from each operator's own toString, for example
        // {ctcc:{appId:a,appSecret:b},cmcc:null,cucc:...}. A null operator prints as null, and
        // appSecret is printed exactly as given.
        return "{" +
                "ctcc:" + ctcc +
                ",cmcc:" + cmcc +
                ",cucc:" + cucc +
                '}';
    }

    public QuickLoginConfig(CTCC ctcc, CMCC cmcc, CUCC cucc) {
        this.ctcc = ctcc;
        this.cmcc = cmcc;
        this.cucc = cucc;
    }

    /**
     * 电信
     */
    public CTCC getCtcc() {
        return ctcc;
    }

    /**
     * 移动
     */
    public CMCC getCmcc() {
        return cmcc;
    }

    /**
     * 联通
     */
    public CUCC getCucc() {
        return cucc;
    }

    /**
     * 电信
     */
    public static class CTCC extends AbsOperatorConfig {

        public CTCC(String appId, String appSecret) {
            super(appId, appSecret);
        }

    }

    /**
     * 移动
     */
    public static class CMCC extends AbsOperatorConfig {

        public CMCC(String appId, String appSecret) {
            super(appId, appSecret);
        }

    }

    /**
     * 联通
     */
    public static class CUCC extends AbsOperatorConfig {

        public CUCC(String appId, String appSecret) {
            super(appId, appSecret);
        }

    }

    public static abstract class AbsOperatorConfig {

        /**
         * 应用的appId
         */
        private final String appId;

        /**
         * 应用的appSecret
         */
        private final String appSecret;

        /**
         * Package-private, so only subclasses in this package, such as the three above, can call
         * it.
         */
        AbsOperatorConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        @Override
        public String toString() {
            return "{" +
                    "appId:" + appId +
                    ",appSecret:" + appSecret +
                    '}';
        }
    }

}
