/*
 * Plain data holder for client identity fields, exposed both as public fields and through getters
 * and setters.
 */
package com.renvozo.mtimagekit;

public class MTIKClientInfo {

    public String app_id;
    public String os_type;
    public String country_id;
    public String gid;
    /**
     * Starts as Unknown rather than null, so a value is present even if the setter is never
     * called.
     */
    public MTIKClientInfo.MTIKAppEnvType appEnvType = MTIKClientInfo.MTIKAppEnvType.Unknown;

    public MTIKClientInfo() {
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public MTIKClientInfo.MTIKAppEnvType getAppEnvType() {
        return appEnvType;
    }

    public void setAppEnvType(MTIKClientInfo.MTIKAppEnvType appEnvType) {
        this.appEnvType = appEnvType;
    }

    /**
     * Constants are declared in this order, so their ordinals run from Unknown at 0 to Num at 4.
     */
    public static enum MTIKAppEnvType {
        Unknown,
        Release,
        Beta,
        Pre,
        Num;

        private MTIKAppEnvType() {
        }
    }
}
