package com.renvozo.library.account.bean;

/**
 * A third-party sign-in waiting for a phone to be bound: its platform and sign-in answer.
 */
public class AccountSdkBindDataBean extends AccountSdkBaseBean {

    private String platform;
    private AccountSdkLoginSuccessBean loginData;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public AccountSdkLoginSuccessBean getLoginData() {
        return loginData;
    }

    public void setLoginData(AccountSdkLoginSuccessBean loginData) {
        this.loginData = loginData;
    }
}
