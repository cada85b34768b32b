/*
 * Holds the signed-in user's profile, read from JSON keys through Gson's @SerializedName, with a
 * getter and setter for each field and a nested ThirdPartyBean for each entry of the
 * external_platforms map. Most accessors read or write their field directly. The phone-related
 * checks are different: they work out their answers from the phone and assocPhone strings.
 * getAnyPhone, getPhoneEncode and getAssocPhoneEncoded pass those strings through
 * AccountSdkLoginQuickUtil.getPhoneEncode. Both this class and the nested bean implement
 * Serializable.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountVipBean;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 用户信息
 */
public class AccountUserBean implements Serializable {

    /**
     * 关联的手机号
     */
    @SerializedName("assoc_phone")
    private String assocPhone;

    /**
     * 关联的手机号码国际区号
     */
    @SerializedName("assoc_phone_cc")
    private int assocPhoneCc;

    /**
     * 主账号和第三方绑定Id
     */
    @SerializedName("assoc_uid")
    private long assocUid;

    /**
     * 用户头像
     */
    @SerializedName("avatar")
    private String avatar;

    /**
     * https用户头像
     */
    @SerializedName("avatar_https")
    private String avatarHttps;

    /**
     * 生日
     */
    @SerializedName("birthday")
    private String birthday;

    /**
     * 蓝V认证状态
     */
    @SerializedName("blue_v_status")
    private int blueVStatus;

    /**
     * 城市
     */
    @SerializedName("city")
    private int city;

    /**
     * 城市名称
     */
    @SerializedName("city_name")
    private String cityName;

    /**
     * 国家
     */
    @SerializedName("country")
    private int country;

    /**
     * 国家名称
     */
    @SerializedName("country_name")
    private String countryName;

    /**
     * 创建时间
     */
    @SerializedName("created_at")
    private int createdAt;

    /**
     * 描述
     */
    @SerializedName("description")
    private String description;

    /**
     * 邮箱
     */
    @SerializedName("email")
    private String email;

    /**
     * 邮箱是否校验
     */
    @SerializedName("email_verified")
    private boolean emailVerified;

    /**
     * 外部平台列表
     */
    @SerializedName("external_platforms")
    private Map<String, ThirdPartyBean> externalPlatforms;

    /**
     * 性别
     */
    @SerializedName("gender")
    private String gender;

    /**
     * 是否已绑定手机号
     */
    @SerializedName("has_assoc_phone")
    private boolean hasAssocPhone;

    /**
     * 判断用户是否设置了密码
     */
    @SerializedName("has_password")
    private boolean hasPassword;

    /**
     * 是否已绑定手机号
     */
    @SerializedName("has_phone")
    private boolean hasPhone;

    /**
     * 主账号Id
     */
    @SerializedName("id")
    private long id;

    /**
     * 身份认证状态
     */
    @SerializedName("idcard_status")
    private int idcardStatus;

    /**
     * 用户所在地址
     */
    @SerializedName("location")
    private String location;

    /**
     * 登录历史
     */
    @SerializedName("login_history")
    private String loginHistory;

    /**
     * 关联的老账号id
     */
    @SerializedName("old_account_uid")
    private String oldAccountUid;

    /**
     * 推广是否开启
     */
    @SerializedName("overseas_status")
    private int overseasStatus;

    /**
     * 手机号
     */
    @SerializedName("phone")
    private String phone;

    /**
     * 手机号国际区号
     */
    @SerializedName("phone_cc")
    private int phoneCc;

    /**
     * 资料完成度
     */
    @SerializedName("profile_status")
    private int profileStatus;

    /**
     * 省份
     */
    @SerializedName("province")
    private int province;

    /**
     * 省份名称
     */
    @SerializedName("province_name")
    private String provinceName;

    /**
     * 红V加V认证状态
     */
    @SerializedName("red_v_status")
    private int redVStatus;

    /**
     * 用户昵称
     */
    @SerializedName("screen_name")
    private String screenName;

    /**
     * 头像认证界面
     */
    @SerializedName("is_show_after_approval")
    private boolean showAfterApproval;

    /**
     * 静默登录状态
     */
    @SerializedName("silent_login_status")
    private int silentLoginStatus;

    /**
     * 注销状态
     */
    @SerializedName("status_logoff_app")
    private int statusLogoffApp;

    /**
     * 会员信息
     */
    @SerializedName("vip")
    private AccountVipBean vip;

    /**
     * 钱包
     */
    @SerializedName("wallet_flag")
    private AccountSdkLoginSuccessBean.WalletFlagBean walletFlag;

    /**
     * 关联的手机号码：加密之后
     */
    @SerializedName("assoc_phone_encoded")
    private String assocPhoneEncoded;

    /**
     * 判断有没有手机号(任意手机号)
     */
    public boolean hasAnyPhone() {
        // True when either phone or assocPhone is non-empty. TextUtils.isEmpty treats null and ""
        // alike, so a missing JSON key and an empty string both count as no phone. The has_phone
        // and has_assoc_phone flags are not read here.
        return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(assocPhone);
    }

    /**
     * 获取绑定手机号
     */
    public String getAnyPhone() {
        // phone takes priority over assocPhone. With phone "" and assocPhone set, the second
        // branch runs. With both set, only phone is encoded.
        if (!TextUtils.isEmpty(phone)) {
            return AccountSdkLoginQuickUtil.getPhoneEncode(phone);
        }
        if (!TextUtils.isEmpty(assocPhone)) {
            return AccountSdkLoginQuickUtil.getPhoneEncode(assocPhone);
        }
        // Reached only when both numbers are null or empty, so callers get null rather than an
        // encoded empty value. This is exactly the case in which hasAnyPhone returns false.
        return null;
    }

    public void setAssocPhone(String assocPhone) {
        this.assocPhone = assocPhone;
    }

    public String getAssocPhone() {
        return assocPhone;
    }

    public void setAssocPhoneCc(int assocPhoneCc) {
        this.assocPhoneCc = assocPhoneCc;
    }

    public int getAssocPhoneCc() {
        return assocPhoneCc;
    }

    public void setAssocUid(long assocUid) {
        this.assocUid = assocUid;
    }

    public long getAssocUid() {
        return assocUid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatarHttps(String avatarHttps) {
        this.avatarHttps = avatarHttps;
    }

    public String getAvatarHttps() {
        return avatarHttps;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBlueVStatus(int blueVStatus) {
        this.blueVStatus = blueVStatus;
    }

    public int getBlueVStatus() {
        return blueVStatus;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getCity() {
        return city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public int getCountry() {
        return country;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setExternalPlatforms(Map<String, ThirdPartyBean> externalPlatforms) {
        this.externalPlatforms = externalPlatforms;
    }

    /**
     * Returns the map as stored, keyed as in the external_platforms JSON object. It stays null
     * when that key was absent and nothing was set.
     */
    public Map<String, ThirdPartyBean> getExternalPlatforms() {
        return externalPlatforms;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Stores the flag, but isHasAssocPhone ignores it and checks assocPhone instead. Changing only
     * this value does not change what isHasAssocPhone reports.
     */
    public void setHasAssocPhone(boolean hasAssocPhone) {
        this.hasAssocPhone = hasAssocPhone;
    }

    public boolean isHasAssocPhone() {
        // Computed from assocPhone at call time, so after setAssocPhone(null) this returns false
        // whatever has_assoc_phone said in the JSON.
        return !TextUtils.isEmpty(assocPhone);
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    /**
     * Stores the flag, but isHasPhone reads phone instead, so this value alone does not decide
     * isHasPhone.
     */
    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    public boolean isHasPhone() {
        // Computed from phone at call time. It matches the first half of hasAnyPhone.
        return !TextUtils.isEmpty(phone);
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setIdcardStatus(int idcardStatus) {
        this.idcardStatus = idcardStatus;
    }

    public int getIdcardStatus() {
        return idcardStatus;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setOldAccountUid(String oldAccountUid) {
        this.oldAccountUid = oldAccountUid;
    }

    public String getOldAccountUid() {
        return oldAccountUid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * 获取加密的手机号
     */
    public String getPhoneEncode() {
        // Unlike getAnyPhone, passes phone to the encoder without checking for null or empty. The
        // result for a missing number is whatever AccountSdkLoginQuickUtil.getPhoneEncode returns
        // for it.
        return AccountSdkLoginQuickUtil.getPhoneEncode(phone);
    }

    public void setPhoneCc(int phoneCc) {
        this.phoneCc = phoneCc;
    }

    public int getPhoneCc() {
        return phoneCc;
    }

    public void setProfileStatus(int profileStatus) {
        this.profileStatus = profileStatus;
    }

    public int getProfileStatus() {
        return profileStatus;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getProvince() {
        return province;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setWalletFlag(AccountSdkLoginSuccessBean.WalletFlagBean walletFlag) {
        this.walletFlag = walletFlag;
    }

    public AccountSdkLoginSuccessBean.WalletFlagBean getWalletFlag() {
        return walletFlag;
    }

    public AccountVipBean getVip() {
        return vip;
    }

    public void setVip(AccountVipBean vip) {
        this.vip = vip;
    }

    public int getRedVStatus() {
        return redVStatus;
    }

    public void setRedVStatus(int redVStatus) {
        this.redVStatus = redVStatus;
    }

    public int getOverseasStatus() {
        return overseasStatus;
    }

    public void setOverseasStatus(int overseasStatus) {
        this.overseasStatus = overseasStatus;
    }

    public boolean isShowAfterApproval() {
        return showAfterApproval;
    }

    public void setShowAfterApproval(boolean showAfterApproval) {
        this.showAfterApproval = showAfterApproval;
    }

    public int getSilentLoginStatus() {
        return silentLoginStatus;
    }

    public void setSilentLoginStatus(int silentLoginStatus) {
        this.silentLoginStatus = silentLoginStatus;
    }

    public String getLoginHistory() {
        return loginHistory;
    }

    public void setLoginHistory(String loginHistory) {
        this.loginHistory = loginHistory;
    }

    public int getStatusLogoffApp() {
        return statusLogoffApp;
    }

    public void setStatusLogoffApp(int statusLogoffApp) {
        this.statusLogoffApp = statusLogoffApp;
    }

    public boolean isStatusLogoffApp() {
        // Only the value 1 counts as true; 0, 2 or any other code gives false. getStatusLogoffApp
        // still returns the raw int.
        return statusLogoffApp == 1;
    }

    /**
     * 获取加密的关联手机号
     */
    public String getAssocPhoneEncoded() {
        // A non-empty assoc_phone_encoded from the data wins. Only when it is null or "" is
        // assocPhone encoded locally. For example, assocPhoneEncoded "" with assocPhone set takes
        // this branch.
        if (TextUtils.isEmpty(assocPhoneEncoded)) {
            return AccountSdkLoginQuickUtil.getPhoneEncode(assocPhone);
        }
        return assocPhoneEncoded;
    }

    /**
     * A non-empty value set here takes over from local encoding in getAssocPhoneEncoded. Setting
     * null or "" brings the fallback back.
     */
    public void setAssocPhoneEncoded(String assocPhoneEncoded) {
        this.assocPhoneEncoded = assocPhoneEncoded;
    }

    /***
     * 第三方账号
     */
    public static class ThirdPartyBean implements Serializable {

        /**
         * Kept as a String, unlike the long id of the outer account bean.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("screen_name")
        private String screenName;

        @SerializedName("avatar")
        private String avatar;

        /**
         * 是否是认证账号
         */
        @SerializedName("verified")
        private boolean verified;

        /**
         * Stored independently of verified. Nothing in this class ties the two together, so a
         * reason can be present while verified is false.
         */
        @SerializedName("verified_reason")
        private String verifiedReason;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getScreenName() {
            return screenName;
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isVerified() {
            return verified;
        }

        public void setVerified(boolean verified) {
            this.verified = verified;
        }

        public String getVerifiedReason() {
            return verifiedReason;
        }

        public void setVerifiedReason(String verifiedReason) {
            this.verifiedReason = verifiedReason;
        }
    }
}
