/*
 * Wraps a single device password string with a getter and setter; toString prints it in quotes
 * after the class name, showing null when nothing was set.
 */
package com.renvozo.library.account.bean;

/**
 * 设备密码。
 */
public class AccountSdkDevicePasswordBean extends AccountSdkBaseBean {

    /**
     * 设备密码
     */
    private String devicePassword;

    @Override
    public String toString() {
        return "AccountSdkDevicePasswordBean{" +
                "devicePassword='" + devicePassword + '\'' +
                '}';
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getDevicePassword() {
        return devicePassword;
    }
}
