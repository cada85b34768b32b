/*
 * Turns resume and pause callbacks into page start and stop records on the analytics context's
 * page tracker, under the page name that ActivityParamCollector stored when the activity was
 * created. An activity with no stored params, and any callback made while no context exists,
 * records nothing. Page records therefore depend on ActivityParamCollector being registered and on
 * recording being on.
 */
package com.bradalin.assembler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.analytics.base.observer.param.ActivityParam;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageTracker;

/**
 * Records the page of each collected activity from its resume to its pause.
 */
public final class ActivityPageInscriber implements Application.ActivityLifecycleCallbacks {

    /**
     * Looked up on each callback, so a context created later is picked up; returns null while
     * there is none.
     */
    private static PageTracker pageTracker() {
        final TeemoContext context = TeemoContext.instance();
        return context == null ? null : context.getPageTracker();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        final ActivityParam param = ActivityParamCollector.get(activity);
        final PageTracker tracker = pageTracker();
        if (param != null && tracker != null) {
            // The start and stop of one activity use the same stored page name, so they pair up.
            tracker.trackPageStart(param.mPageName);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        final ActivityParam param = ActivityParamCollector.get(activity);
        final PageTracker tracker = pageTracker();
        if (param != null && tracker != null) {
            tracker.trackPageStop(param.mPageName);
        }
    }

    /**
     * The remaining callbacks record nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
