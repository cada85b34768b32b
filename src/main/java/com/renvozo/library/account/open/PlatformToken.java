/*
 * Carries the credentials a login platform returns: access and refresh tokens with their expiry, a
 * uid, the operator serial number and mode for one-tap login, and a nickname and avatar pair for
 * one platform. It is a plain holder with getters and setters for each field, and adds only these
 * fields to AccountSdkBaseBean.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkBaseBean;

public class PlatformToken extends AccountSdkBaseBean {

    /**
     * 用户授权访问数据的token
     */
    private String accessToken = "";

    /**
     * 刷新token的token
     */
    private String refreshToken = "";

    /**
     * accessToken的过期时间
     */
    private String expiresIn = "";

    /**
     * Unlike the token strings above, which start as "", this uid starts at 0, cnBizSeq at null
     * and cnMode at 0. A check for an unset value therefore needs a different test for each field.
     */
    private long yyUid;

    /**
     * 一键登录核对运营商流水号
     */
    private String cnBizSeq;

    /**
     * 一键登录核对运营商流，是否是异网登录
     */
    private int cnMode;

    private String taobao_user_nick = "";

    private String taobao_avatar_url = "";

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    /**
     * expiresIn is held as text; nothing here parses it into a number or a time.
     */
    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getYyUid() {
        return yyUid;
    }

    public void setYyUid(long yyUid) {
        this.yyUid = yyUid;
    }

    public String getCnBizSeq() {
        return cnBizSeq;
    }

    public void setCnBizSeq(String cnBizSeq) {
        this.cnBizSeq = cnBizSeq;
    }

    public int getCnMode() {
        return cnMode;
    }

    public void setCnMode(int cnMode) {
        this.cnMode = cnMode;
    }

    public String getTaobao_user_nick() {
        return taobao_user_nick;
    }

    public String getTaobao_avatar_url() {
        return taobao_avatar_url;
    }

    public void setTaobao_user_nick(String taobao_user_nick) {
        this.taobao_user_nick = taobao_user_nick;
    }

    public void setTaobao_avatar_url(String taobao_avatar_url) {
        this.taobao_avatar_url = taobao_avatar_url;
    }
}
