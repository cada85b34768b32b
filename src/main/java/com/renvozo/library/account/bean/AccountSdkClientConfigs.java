/*
 * Keeps one process-wide set of account-page switches that callers change through setters and read
 * back through the shared instance. Both getInstance methods return the same object, so a setter
 * called anywhere changes what every later reader sees.
 */
package com.renvozo.library.account.bean;

import com.renvozo.library.account.open.MTAccount;

/**
 * Switches of the account pages that the app sets and the web pages read as "clientConfigs".
 */
public class AccountSdkClientConfigs extends AccountSdkBaseBean {

    /**
     * Built once when the class loads; no other instance is created in this class.
     */
    private static final AccountSdkClientConfigs INSTANCE = new AccountSdkClientConfigs();

    private boolean enable_real_person_auth = true;
    private boolean enable_address_management = true;
    private boolean enable_email = true;
    private boolean show_account_cancellation = true;
    private boolean enable_identity_auth = true;
    /**
     * Starts false, unlike the other enable switches, and has no setter here;
     * AccountSdkPlatform.isThirdLogin reads it through getEnable_yy to decide whether YY_LIVE is
     * allowed.
     */
    private boolean enable_yy = false;
    private boolean abroad;
    private Boolean use_sdk_profile;

    public static AccountSdkClientConfigs getInstance() {
        return INSTANCE;
    }

    /** The same switches; with refreshArea the area follows MTAccount.isAbroad() first. */
    public static AccountSdkClientConfigs getInstance(boolean refreshArea) {
        if (refreshArea) {
            // Overwrites whatever setAbroad stored, so getInstance(true) after setAbroad drops the
            // manual value.
            INSTANCE.abroad = MTAccount.isAbroad();
        }
        return INSTANCE;
    }

    public void setEnable_real_person_auth(boolean enable_real_person_auth) {
        this.enable_real_person_auth = enable_real_person_auth;
    }

    public void setEnable_address_management(boolean enable_address_management) {
        this.enable_address_management = enable_address_management;
    }

    public void setEnable_email(boolean enable_email) {
        this.enable_email = enable_email;
    }

    public void setShow_account_cancellation(boolean show_account_cancellation) {
        this.show_account_cancellation = show_account_cancellation;
    }

    public void setEnable_identity_auth(boolean enable_identity_auth) {
        this.enable_identity_auth = enable_identity_auth;
    }

    public void setAbroad(boolean abroad) {
        this.abroad = abroad;
    }

    public boolean getEnable_yy() {
        return enable_yy;
    }

    /** Null when the app left the choice to the server's show_user_info_form. */
    public Boolean getUse_sdk_profile() {
        return use_sdk_profile;
    }
}
