/*
 * A plain holder. Each field is set through its setter and read back unchanged, with no checks, so
 * any field stays null, or from stays 0, until a caller sets it. phoneCC, phoneNum and phoneEncode
 * are kept side by side. Nothing here keeps them consistent, so a caller that changes one must set
 * the others too.
 */
package com.renvozo.library.account.bean;

/**
 * The phone a verification code is asked for, with the account and the flow (from) it serves.
 */
public class AccountSdkVerifyPhoneDataBean extends AccountSdkBaseBean {

    private String phoneCC;
    private String phoneNum;
    private String phoneEncode;
    private String accountId;
    private String accountName;
    /**
     * Defaults to 0 when never set; the bean gives no meaning to any value.
     */
    private int from;
    private String type;
    private String pwd;

    public String getPhoneCC() {
        return phoneCC;
    }

    public void setPhoneCC(String phoneCC) {
        this.phoneCC = phoneCC;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneEncode() {
        return phoneEncode;
    }

    public void setPhoneEncode(String phoneEncode) {
        this.phoneEncode = phoneEncode;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
