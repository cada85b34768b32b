/*
 * Logs any value, null included, as text at info level.
 */
package com.bradalin.base;

import com.renvozo.library.analytics.base.logging.BaseLog;

public final class OaidLogger {

    public static void log(Object message) {
        BaseLog.i("OAH", String.valueOf(message));
    }
}
