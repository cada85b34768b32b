/*
 * Counts started activities and, when the count falls to zero, asks Apm to check its active cache
 * on a worker thread. initGlobal registers it on the application, and switchToBackground lets
 * callers run the same check synchronously on their own thread.
 */
package com.renvozo.library.optimus.apm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class ApmContextLifeCycle implements Application.ActivityLifecycleCallbacks {

    private final AtomicInteger mCurrentActivityCount = new AtomicInteger(0);

    @Override
    public void onActivityStarted(Activity activity) {
        mCurrentActivityCount.incrementAndGet();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is clamped to zero because stops can arrive for activities started before
        // registration; otherwise it would go negative and delay later background detection.
        if (mCurrentActivityCount.decrementAndGet() <= 0) {
            mCurrentActivityCount.set(0);
            switchToBackground(false);
        }
    }

    private void onAppBackground() {
        // Without an Apm context the check is skipped and only logged.
        if (Apm.getContext() != null) {
            ApmLogger.d(">>>>>>>>>>>>> enter not judge!");
            Apm.checkApmActiveCache();
        } else {
            ApmLogger.d("onAppBackground not effect !");
        }
    }

    public void switchToBackground() {
        switchToBackground(true);
    }

    private void switchToBackground(boolean wait) {
        if (wait) {
            onAppBackground();
        } else {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    onAppBackground();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
