/*
 * A read-only Gson bean of WeChat pre-order parameters: every field has only a getter, and Gson
 * leaves a field null when the JSON lacks its key.
 */
package com.renvozo.pay.internal.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信预下单参数（支付用 appid…sign，签约用 pre_entrustweb_id）
 */
public class WxpayParamsInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the JSON key package is mapped onto packageX through
     * SerializedName; without it that value would never be read.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String pre_entrustweb_id;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPre_entrustweb_id() {
        return pre_entrustweb_id;
    }
}
