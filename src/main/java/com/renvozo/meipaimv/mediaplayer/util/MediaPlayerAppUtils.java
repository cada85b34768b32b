package com.renvozo.meipaimv.mediaplayer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.Locale;

/** Facts about the app and the device that the player's start and pause rules depend on. */
public final class MediaPlayerAppUtils {

    private MediaPlayerAppUtils() {
    }

    /** True when no process of this app is in the foreground, that is the user went to the home screen. */
    public static boolean isHome(Context context) {
        if (context == null) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName != null && info.processName.startsWith(packageName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }

    /** True on MediaTek chips, whose hardware decoders the player avoids unless allowed. */
    public static boolean isHardWareVendorMediaTek() {
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase(Locale.US);
        return hardware.startsWith("mt");
    }
}
