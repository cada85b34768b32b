package com.renvozo.library.analytics.gid;

/**
 * The local broadcast sent when the GID info changes, and its extra (the info as JSON).
 */
public final class NotifyConstants {
    public static final String ACTION_GID_INFO_CHANGE = "com.renvozo.library.analytics.gid.GID_INFO_CHANGED";
    public static final String EXTRA_GID_INFO_CHANGED_EVENT = "T_GID_INFO_CHANGED_EVENT";

    private NotifyConstants() {
    }
}
