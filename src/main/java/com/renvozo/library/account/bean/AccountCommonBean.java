package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Answer body that may carry a captcha challenge's parameters (such as captcha_type).
 */
public class AccountCommonBean extends AccountSdkBaseBean {

    @SerializedName("captcha_data")
    private Map<String, String> captchaData;

    public Map<String, String> getCaptchaData() {
        return captchaData;
    }
}
