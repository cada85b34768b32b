/*
 * Static helpers that decide whether a network request may run and that check Android permissions
 * through a cache. allowRequestWithNetwork checks the config, then the NETWORK switcher, then the
 * network-type privacy control, in that order. When that control is off, it falls back to an
 * INTERNET permission check. checkPermission supports this by remembering each permission once it
 * has been granted.
 */
package com.renvozo.library.analytics.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.NetworkFor5GUtil;
import com.bradalin.base.ConfigMarker;
import com.bradalin.base.LegacyDeviceIdStore;

import java.util.HashSet;
import java.util.Set;

public class AndPermissionClient {
    /**
     * Holds only permissions seen as granted, so denied ones are rechecked with the system on
     * every call; clearCache empties it.
     */
    private static final Set<String> grantedPermissions;

    static {
        grantedPermissions = new HashSet<>(4);
    }

    private AndPermissionClient() {

    }

    public static boolean allowRequestWithMainNetwork(BaseTConfig tC, String tag) {
        // Adds a main-process requirement on top of the checks in allowRequestWithNetwork.
        if (!tC.isInMainProcess()) {
            BaseLog.d(tag, "Cancel refresh current isn't main process.");
            return false;
        }
        return allowRequestWithNetwork(tC, tag);
    }

    public static boolean allowRequestWithNetwork(BaseTConfig tC, String tag) {
        if (tC == null) {
            BaseLog.d(tag, "tC is null");
            return false;
        }
        if (!tC.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.d(tag, "Cancel refresh current NETWORK switcher Off.");
            return false;
        }
        Context context = tC.getContext();
        // With the network-type privacy control off, the live network state is never read and only
        // the INTERNET permission decides.
        if (!tC.isPrivacyControlOn(PrivacyControl.C_NETWORK_TYPE)) {
            return isPermissionEnable(context, Manifest.permission.INTERNET);
        }
        // Current connectivity is consulted only when the control is on.
        if (NetworkFor5GUtil.isNetworkEnable(context)) {
            return true;
        }
        BaseLog.d(tag, "Cancel refresh current miss network.");
        return false;
    }

    public static int checkPermission(Context context, String permission) {
        // Null or empty names are rejected before any cache lookup.
        if (TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("permission is null");
        }
        Set<String> set = grantedPermissions;
        if (set.contains(permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        // Cache permission status if the permission is granted.
        int status = context.checkSelfPermission(permission);
        if (status == PackageManager.PERMISSION_GRANTED) {
            set.add(permission);
        }
        return status;
    }

    /**
     * Needed after a permission may have been revoked, since cached grants are otherwise returned
     * without asking the system.
     */
    public static void clearCache() {
        grantedPermissions.clear();
    }

    public static boolean isPermissionEnable(Context context, String permission) {
        return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Deprecated
    public static ConfigMarker with(Context context) {
        return new LegacyDeviceIdStore(context);
    }

    @Deprecated
    public static ConfigMarker with(Activity activity) {
        return new LegacyDeviceIdStore(activity);
    }

}
