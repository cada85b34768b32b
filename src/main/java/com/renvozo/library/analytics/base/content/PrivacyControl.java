package com.renvozo.library.analytics.base.content;

import java.util.Arrays;

/**
 * The device data an app allows the analytics SDKs to read; flags are kept in arrays indexed by
 * ordinal.
 */
public enum PrivacyControl {
    C_GID,
    C_HARDWARE_ACCESSORIES,
    C_NETWORK_TYPE,
    C_ANDROID_ID,
    C_TIMEZONE,
    C_ADVERTISING_ID,
    C_MSA_IDS,
    C_MAC_ADDR,
    C_COUNTRY_CODE,
    C_RUNNING_APP_PROCESS;

    /**
     * Every control is allowed until the app turns it off.
     */
    public static void setDefaultPrivacyControls(boolean[] controls) {
        if (controls != null) {
            Arrays.fill(controls, true);
        }
    }
}
