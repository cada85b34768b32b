/*
 * Runnable that, when run, passes one key/value pair to TBPSManager as a global parameter, on
 * whatever thread executes it.
 */
package com.bradalin.datafinder;

import android.app.Application;
import android.content.Context;

import com.renvozo.library.analytics.base.db.TBPSManager;

public final class GlobalParamsTask implements Runnable {

    public final Context context;
    public final String paramKey;
    public final String paramValue;

    public GlobalParamsTask(Application context, String paramKey, String paramValue) {
        // Stores the Application as a plain Context for the later call.
        this.context = context;
        this.paramKey = paramKey;
        this.paramValue = paramValue;
    }

    @Override
    public final void run() {
        TBPSManager.INSTANCE.addTeemoGlobalParams(context, paramKey, paramValue);
    }
}
