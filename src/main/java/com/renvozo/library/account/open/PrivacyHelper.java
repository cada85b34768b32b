package com.renvozo.library.account.open;

/**
 * Whether device data may be collected, for everyone and for a signed-in user.
 */
public class PrivacyHelper {
    public static boolean isAllowCollect = true;
    public static boolean isAllowCollectForUser = true;
}
