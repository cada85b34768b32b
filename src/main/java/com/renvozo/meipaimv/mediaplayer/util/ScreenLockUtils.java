/*
 * Asks the keyguard service whether the device is locked; a missing service counts as unlocked.
 */
package com.renvozo.meipaimv.mediaplayer.util;

import android.app.KeyguardManager;
import android.content.Context;

/** Whether the lock screen is shown. */
public final class ScreenLockUtils {

    private ScreenLockUtils() {
    }

    public static boolean isLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
