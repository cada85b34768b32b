package com.renvozo.library.account.sso;

import com.renvozo.library.account.bean.AccountSdkBaseBean;

/**
 * What an app shares for single sign-on: its client id and its access token, both encoded.
 */
public class AccountSSOBean extends AccountSdkBaseBean {

    private String client_id;
    private String access_token;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
