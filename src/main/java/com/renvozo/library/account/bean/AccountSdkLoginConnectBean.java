/*
 * Carries what a login or token refresh returns: access and refresh tokens with their expiry
 * times, the time of the refresh request, a device login password with its expiry text, helper
 * strings, module-client results and further tokens. Two timing values, past and deltaT, sit
 * beside the server fields and are set through their own setters. toString reads expires_at,
 * refresh_expires_at and refresh_time as seconds since the epoch. It prints them as local
 * date-time text, along with the timing values and, on Android API 28 and above, the current
 * process name.
 */
package com.renvozo.library.account.bean;

import android.app.Application;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 登录返回的token等相关信息
 */
public class AccountSdkLoginConnectBean extends AccountSdkBaseBean {
    private String platform;//该用户的注册来源
    private String access_token;//用户的access_token(请保存用户的 access_token 初始化 sdk)
    /**
     * toString multiplies this by 1000, so it is kept in seconds since the epoch; 0 prints as the
     * epoch start shifted into the local time zone.
     */
    private long expires_at; //access_token 失效时间
    private String refresh_token; //用来刷新令牌
    private long refresh_expires_at;//refresh_token 的失效时间
    private int is_register;//是否是刚刚完成注册
    private long refresh_time;//刷新Token时请求的时间戳

    /**
     * Gson fills this from device_login_pwd. Its expiry below is kept as a String, not a long like
     * the token expiries, so toString does not format it.
     */
    @SerializedName("device_login_pwd")
    private String deviceLoginPwd;

    @SerializedName("device_login_pwd_expired_at")
    private String deviceLoginPwdExpiredAt;

    private String suggested_info_ex;//用户信息辅助数据，如非必要，SDK使用者可以忽略此字段
    private String user_ex;//用户信息辅助数据，如非必要，SDK使用者可以忽略此字段
    private List<AccountModuleClientBean> moduleClients;//非空时表示 module-clients 初始化失败
    private String webview_token; //webview token
    private String client_id;     //client_id
    private String open_access_token; //open access token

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

    public int getIs_register() {
        return is_register;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSuggested_info_ex() {
        return suggested_info_ex;
    }

    public void setSuggested_info_ex(String suggested_info_ex) {
        this.suggested_info_ex = suggested_info_ex;
    }

    public String getUser_ex() {
        return user_ex;
    }

    public void setUser_ex(String user_ex) {
        this.user_ex = user_ex;
    }

    public List<AccountModuleClientBean> getModuleClients() {
        return moduleClients;
    }

    public void setModuleClients(List<AccountModuleClientBean> moduleClients) {
        this.moduleClients = moduleClients;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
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

    public String getDeviceLoginPwd() {
        return deviceLoginPwd;
    }

    public void setDeviceLoginPwd(String deviceLoginPwd) {
        this.deviceLoginPwd = deviceLoginPwd;
    }

    public String getDeviceLoginPwdExpiredAt() {
        return deviceLoginPwdExpiredAt;
    }

    public void setDeviceLoginPwdExpiredAt(String deviceLoginPwdExpiredAt) {
        this.deviceLoginPwdExpiredAt = deviceLoginPwdExpiredAt;
    }

    @Override
    public String toString() {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe; it
        // formats in the device's default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "AccountSdkLoginConnectBean{" +
                "access_token='" + access_token + '\'' +
                ", expires_at=" + dateFormat.format(new Date(expires_at * 1000)) +
                ", refresh_expires_at=" + dateFormat.format(new Date(refresh_expires_at * 1000)) +
                ", refresh_time=" + dateFormat.format(new Date(refresh_time * 1000)) +
                ", past=" + past +
                ", currentProcess" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : "") +
                ", deltaT=" + deltaT +
                '}';
    }

    /**
     * 调用刷新接口到设置access_token的时间差：单位sec
     */
    private long past;
    /**
     * 请求开始到结束的时间差：单位ms
     */
    private long deltaT;

    /**
     * Nothing in this class computes past or deltaT; callers measure them and store them here so
     * toString can show them.
     */
    public void setPast(long past) {
        this.past = past;
    }

    public long getPast() {
        return past;
    }

    public void setDeltaT(long deltaT) {
        this.deltaT = deltaT;
    }

    public long getDeltaT() {
        return deltaT;
    }
}
