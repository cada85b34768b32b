/*
 * Copies a single sign-on candidate out of a check answer into a read-only bean; clone is the only
 * method here that sets its fields.
 */
package com.renvozo.library.account.bean;

/**
 * An account signed in on another app of the family, offered for single sign-on.
 */
public class AccountSdkSsoBean extends AccountSdkBaseBean {

    private String uid;
    private String client_id;
    private String app_name;
    private String screen_name;
    private String icon;

    public static AccountSdkSsoBean clone(AccountSdkLoginSsoCheckBean.DataBean bean) {
        // bean must not be null, since its getters are called on it directly; each value is copied
        // as returned, nulls included.
        AccountSdkSsoBean sso = new AccountSdkSsoBean();
        sso.uid = bean.getUid();
        sso.client_id = bean.getClient_id();
        sso.app_name = bean.getApp_name();
        sso.screen_name = bean.getScreen_name();
        sso.icon = bean.getIcon();
        return sso;
    }

    public String getUid() {
        return uid;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getIcon() {
        return icon;
    }
}
