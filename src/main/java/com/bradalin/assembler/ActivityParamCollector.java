package com.bradalin.assembler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.analytics.base.observer.param.ActivityParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the page params of each living activity while activity pages are recorded; a record tag
 * of 0 turns the recording of activity pages off.
 */
public final class ActivityParamCollector implements Application.ActivityLifecycleCallbacks {
    private static final Map<Integer, ActivityParam> PARAMS = new HashMap<>();
    private final int recordTag;

    public ActivityParamCollector(int recordTag) {
        this.recordTag = recordTag;
    }

    /**
     * @return the page params of the activity, or null when its page is not recorded
     */
    static synchronized ActivityParam get(Activity activity) {
        return PARAMS.get(activity.hashCode());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (recordTag == 0) {
            return;
        }
        synchronized (ActivityParamCollector.class) {
            PARAMS.put(activity.hashCode(), new ActivityParam(activity.hashCode(), activity.getClass().getName(),
                    activity.getIntent()));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ActivityParamCollector.class) {
            PARAMS.remove(activity.hashCode());
        }
    }
}
