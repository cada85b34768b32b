package com.renvozo.library.account.bean;

/**
 * A sign-in answer with its meta and its AccountSdkLoginSuccessBean body.
 */
public class AccountSdkLoginResponseBean extends AccountSdkBaseBean {

    private AccountApiResult.MetaBean meta;
    private AccountSdkLoginSuccessBean response;

    public AccountApiResult.MetaBean getMeta() {
        return meta;
    }

    public AccountSdkLoginSuccessBean getResponse() {
        return response;
    }
}
