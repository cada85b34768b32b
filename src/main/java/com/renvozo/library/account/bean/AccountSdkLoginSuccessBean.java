/*
 * Carries a sign-in answer filled from JSON by Gson: the token pair with their expiry values, the
 * signed-in user, and flags that tell the caller which follow-up step applies, such as binding a
 * phone or showing the profile form. Most fields map by their snake_case names, and the camelCase
 * ones carry SerializedName to match the server keys. The user and the suggested info can be
 * rendered back to JSON strings, and per-client tokens are attached afterwards through
 * setModuleClientBean and read back as a list.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.util.AccountSdkJsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answer of a sign-in: the tokens, the user and what the app must do next (bind a phone, fill in the profile).
 */
public class AccountSdkLoginSuccessBean extends AccountCommonBean {

    /**
     * Token fields are plain strings kept as received; expires_at and refresh_expires_at stay 0
     * when the answer leaves them out, since long fields default to zero.
     */
    private String access_token;
    private long expires_at;
    private String refresh_token;
    private long refresh_expires_at;
    private long refresh_time;
    private String webview_token;
    private String open_access_token;
    private String platform;
    private String client_id;
    /**
     * uid is a long here, while AccountSdkMTAppClientInfo and AccountSdkUserHistoryBean keep uid
     * as a String, so copying between them needs a conversion.
     */
    private long uid;
    private AccountUserBean user;
    /**
     * Declared as Object, so Gson fills it with a generic tree of maps, lists, strings and numbers
     * rather than a typed bean; getSuggested_info_ex turns that tree back into JSON.
     */
    private Object suggested_info;
    private String device_login_pwd;
    private String register_token;
    private int is_register;
    private boolean need_verify_email;
    /**
     * These flags default to false, so an answer that omits one of them reads as no follow-up of
     * that kind.
     */
    private boolean register_process;
    private boolean need_phone;
    private boolean show_user_info_form;
    private boolean bind_phone_suggest;
    /**
     * Without SerializedName Gson would look for the key assocUid; the annotation binds the
     * camelCase field to assoc_uid, and the same holds for the five annotated fields below, so
     * removing one leaves that field at its default.
     */
    @SerializedName("assoc_uid")
    private long assocUid;
    @SerializedName("assoc_phone")
    private String assocPhone;
    @SerializedName("assoc_phone_cc")
    private int assocPhoneCc;
    @SerializedName("assoc_phone_encoded")
    private String assocPhoneEncoded;
    @SerializedName("external_user_info")
    private ExternalUserInfo externalUserInfo;
    @SerializedName("type_event")
    private int typeEvent;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public String getWebview_token() {
        return webview_token;
    }

    public void setWebview_token(String webview_token) {
        this.webview_token = webview_token;
    }

    public String getOpen_access_token() {
        return open_access_token;
    }

    public void setOpen_access_token(String open_access_token) {
        this.open_access_token = open_access_token;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public AccountUserBean getUser() {
        return user;
    }

    public void setUser(AccountUserBean user) {
        this.user = user;
    }

    public Object getSuggested_info() {
        return suggested_info;
    }

    public void setSuggested_info(Object suggested_info) {
        this.suggested_info = suggested_info;
    }

    public String getDevice_login_pwd() {
        return device_login_pwd;
    }

    public void setDevice_login_pwd(String device_login_pwd) {
        this.device_login_pwd = device_login_pwd;
    }

    public boolean isRegister_process() {
        return register_process;
    }

    public void setRegister_process(boolean register_process) {
        this.register_process = register_process;
    }

    public boolean isNeed_phone() {
        return need_phone;
    }

    public void setNeed_phone(boolean need_phone) {
        this.need_phone = need_phone;
    }

    public boolean isShow_user_info_form() {
        return show_user_info_form;
    }

    public void setShow_user_info_form(boolean show_user_info_form) {
        this.show_user_info_form = show_user_info_form;
    }

    public boolean isBind_phone_suggest() {
        return bind_phone_suggest;
    }

    public void setBind_phone_suggest(boolean bind_phone_suggest) {
        this.bind_phone_suggest = bind_phone_suggest;
    }

    public long getAssocUid() {
        return assocUid;
    }

    public void setAssocUid(long assocUid) {
        this.assocUid = assocUid;
    }

    public String getAssocPhone() {
        return assocPhone;
    }

    public void setAssocPhone(String assocPhone) {
        this.assocPhone = assocPhone;
    }

    public int getAssocPhoneCc() {
        return assocPhoneCc;
    }

    public void setAssocPhoneCc(int assocPhoneCc) {
        this.assocPhoneCc = assocPhoneCc;
    }

    public String getAssocPhoneEncoded() {
        return assocPhoneEncoded;
    }

    public void setAssocPhoneEncoded(String assocPhoneEncoded) {
        this.assocPhoneEncoded = assocPhoneEncoded;
    }

    public ExternalUserInfo getExternalUserInfo() {
        return externalUserInfo;
    }

    public void setExternalUserInfo(ExternalUserInfo externalUserInfo) {
        this.externalUserInfo = externalUserInfo;
    }

    public int getTypeEvent() {
        return typeEvent;
    }

    public void setTypeEvent(int typeEvent) {
        this.typeEvent = typeEvent;
    }

    /** 1 when this sign-in registered a new account. */
    public int getIs_register() {
        return is_register;
    }

    /** Token of an email registration that still waits for the email to be verified. */
    public String getRegister_token() {
        return register_token;
    }

    public boolean isNeed_verify_email() {
        return need_verify_email;
    }

    /** Per-client tokens, kept in memory only. */
    private transient Map<String, AccountModuleClientBean> moduleClientBean;

    /** The user as JSON, as it is stored. */
    public String getUser_ex() {
        // Serializes on every call, so changes made to the user after parsing show up in the
        // string; a null user gives null rather than the text null.
        return user == null ? null : AccountSdkJsonUtil.toJson(user);
    }

    /** The suggested info as JSON, as it is stored. */
    public String getSuggested_info_ex() {
        // Same rule as getUser_ex: null stays null, and anything else is rendered by
        // AccountSdkJsonUtil.
        return suggested_info == null ? null : AccountSdkJsonUtil.toJson(suggested_info);
    }

    public void setModuleClientBean(Map<String, AccountModuleClientBean> moduleClientBean) {
        // Stores the caller's map itself, not a copy, so later changes to that map are seen by
        // getModuleClientBeanList.
        this.moduleClientBean = moduleClientBean;
    }

    public List<AccountModuleClientBean> getModuleClientBeanList() {
        // Returns a fresh list of the map's values in the map's iteration order, so editing the
        // list does not touch the map. The result is null until a map is set, because the field is
        // transient and both Gson and Java serialization skip it.
        return moduleClientBean == null ? null : new ArrayList<>(moduleClientBean.values());
    }

    /** Name and avatar of the third-party account a sign-in came from. */
    public static class ExternalUserInfo extends AccountSdkBaseBean {
        /**
         * The server sends screen_name; the annotation maps it to the camelCase field, while
         * avatar needs none because its name already matches.
         */
        @SerializedName("screen_name")
        private String screenName;
        private String avatar;

        public String getScreenName() {
            return screenName;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /** Wallet flags of the user. */
    public static class WalletFlagBean extends AccountSdkBaseBean {
    }
}
