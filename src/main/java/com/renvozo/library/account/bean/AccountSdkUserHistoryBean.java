/*
 * Describes one account remembered on the device: how to reach it (phone, email, platform), how it
 * looks in a list (name, avatar, VIP state) and its device password with the switch that turns it
 * off. Apart from isVip and getDevicePassword(boolean), every member reads or writes one field
 * with no checks. The refresh flags and showInRecent stay false until set, while enabled starts
 * true.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user who signed in on this device, kept for the recent and switch-account lists.
 */
public class AccountSdkUserHistoryBean extends AccountSdkBaseBean {

    private String uid;
    private String phone;
    /**
     * phone_cc is text here, while AccountSdkLoginSuccessBean keeps the calling code as an int.
     */
    private String phone_cc;
    private String email;
    private String avatar;
    private String screen_name;
    private String platform;
    private AccountVipBean vip;
    /**
     * Annotated fields map camelCase names to snake_case keys. The fields without an annotation,
     * from refreshDevicePassword to one_click, use their Java names as keys, so renaming one of
     * those changes its key.
     */
    @SerializedName("login_history")
    private String loginHistory;
    @SerializedName("login_method_list")
    private List<LoginMethodBean> loginMethodList;
    @SerializedName("show_login_method_list")
    private boolean showLoginMethodList;
    @SerializedName("device_password")
    private String devicePassword;
    @SerializedName("device_password_enable")
    private boolean devicePasswordEnable;
    private boolean refreshDevicePassword;
    private boolean refreshPhone;
    private boolean refreshVip;
    @SerializedName("show_in_recent")
    private boolean showInRecent;
    /**
     * Gson builds the object through the no-argument constructor, so when the key is missing,
     * enabled keeps true rather than dropping to false.
     */
    private boolean enabled = true;
    private String one_click;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_cc() {
        return phone_cc;
    }

    public void setPhone_cc(String phone_cc) {
        this.phone_cc = phone_cc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public AccountVipBean getVip() {
        return vip;
    }

    /** Whether the user is a VIP member now. */
    public boolean isVip() {
        // A null vip counts as not VIP; otherwise only a status equal to STATUS_VIP counts.
        return vip != null && vip.getStatus() == AccountVipBean.STATUS_VIP;
    }

    public void setVip(AccountVipBean vip) {
        this.vip = vip;
    }

    public String getLoginHistory() {
        return loginHistory;
    }

    public void setLoginHistory(String loginHistory) {
        this.loginHistory = loginHistory;
    }

    public List<LoginMethodBean> getLoginMethodList() {
        // Returns the stored list itself, so changes made through it show in this bean.
        return loginMethodList;
    }

    public void setLoginMethodList(List<LoginMethodBean> loginMethodList) {
        // Keeps the caller's list, not a copy.
        this.loginMethodList = loginMethodList;
    }

    public boolean isShowLoginMethodList() {
        return showLoginMethodList;
    }

    public void setShowLoginMethodList(boolean showLoginMethodList) {
        this.showLoginMethodList = showLoginMethodList;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    /** The device password; with onlyEnabled, null while the device password is turned off. */
    public String getDevicePassword(boolean onlyEnabled) {
        // With onlyEnabled true and the switch off, the answer is null even when a password is
        // stored; with onlyEnabled false, the stored value comes back as is, null included.
        return onlyEnabled && !devicePasswordEnable ? null : devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public boolean isDevicePasswordEnable() {
        return devicePasswordEnable;
    }

    public void setDevicePasswordEnable(boolean devicePasswordEnable) {
        // Turning the switch off keeps the stored password; only getDevicePassword(true) hides it.
        this.devicePasswordEnable = devicePasswordEnable;
    }

    public boolean isRefreshDevicePassword() {
        return refreshDevicePassword;
    }

    public void setRefreshDevicePassword(boolean refreshDevicePassword) {
        this.refreshDevicePassword = refreshDevicePassword;
    }

    public boolean isRefreshPhone() {
        return refreshPhone;
    }

    public void setRefreshPhone(boolean refreshPhone) {
        this.refreshPhone = refreshPhone;
    }

    public boolean isRefreshVip() {
        return refreshVip;
    }

    public void setRefreshVip(boolean refreshVip) {
        this.refreshVip = refreshVip;
    }

    public boolean isShowInRecent() {
        return showInRecent;
    }

    public void setShowInRecent(boolean showInRecent) {
        this.showInRecent = showInRecent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getOne_click() {
        return one_click;
    }

    public void setOne_click(String one_click) {
        this.one_click = one_click;
    }
}
