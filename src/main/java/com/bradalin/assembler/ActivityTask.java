/*
 * Sends each start, resume, pause and stop of an activity as one call to a content provider, keyed
 * by the activity's hash code and class name. The last paused activity becomes the referrer: its
 * token and class name go with the reports of every other activity until a later pause replaces
 * them. One instance keeps this referrer, so it must be registered once.
 */
package com.bradalin.assembler;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.renvozo.library.analytics.core.provider.ActivityTaskProvider;
import com.renvozo.library.analytics.core.provider.ContentUriUtil;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

/**
 * Reports each activity's start, resume, pause and stop, with the page it came from, to the
 * Teemo task provider of the main process, which keeps the sessions and launches from them.
 */
public final class ActivityTask implements Application.ActivityLifecycleCallbacks {
    private int referrerToken;
    private String referrerPage;

    /**
     * The state values come from the provider's constants; the bundle is the only payload.
     */
    private void report(Activity activity, int state) {
        final Bundle extras = new Bundle();
        extras.putInt(ActivityTaskProvider.EXTRA_STATE, state);
        extras.putInt(ActivityTaskProvider.EXTRA_TOKEN, activity.hashCode());
        extras.putString(ActivityTaskProvider.EXTRA_PAGE, activity.getClass().getName());
        // No referrer is sent before the first pause or for the paused activity itself. For
        // example, after A pauses, B's start carries A, and A's own resume carries none.
        if (referrerPage != null && referrerToken != activity.hashCode()) {
            extras.putLong(ActivityTaskProvider.EXTRA_REFERRER_TOKEN, referrerToken);
            extras.putString(ActivityTaskProvider.EXTRA_REFERRER, referrerPage);
        }
        try {
            // The provider URI is built from the context with an empty path, and the provider's
            // named method handles the call.
            activity.getContentResolver().call(Uri.parse(ContentUriUtil.getUriString(activity, "")),
                    ActivityTaskProvider.METHOD_PAGE, null, extras);
        } catch (Throwable t) {
            // A failed call is only logged, so the lifecycle callback goes on.
            TeemoLog.e("ActivityTask", "" + t);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        report(activity, ActivityTaskProvider.STATE_STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        report(activity, ActivityTaskProvider.STATE_RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        report(activity, ActivityTaskProvider.STATE_PAUSED);
        // Set after the report, so the pause itself still carries the earlier referrer.
        referrerToken = activity.hashCode();
        referrerPage = activity.getClass().getName();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        report(activity, ActivityTaskProvider.STATE_STOPPED);
    }

    /**
     * Creation, state saving and destruction are not reported.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
