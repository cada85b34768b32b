/*
 * Keeps one process-wide registry, guarded by the class lock, of each SDK's activity lifecycle
 * callbacks and app-visibility callbacks, keyed by SDK name. The first call of either register
 * method installs a single VisibilityTracker on the Application. The tracker counts started
 * activities and, when the count leaves or returns to zero, records the new state and calls every
 * visibility callback. getCurrentAppSupportedVisible reads that last recorded state.
 */
package com.renvozo.library.analytics.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers each SDK's activity callbacks once, and tells the SDKs when the app becomes visible
 * (its first activity starts) or invisible (its last one stops).
 */
public final class ActivityLifecycleFactory {

    public interface AppVisibleCallback {
        void onAppVisibleChange(boolean isVisible);
    }

    /**
     * A key's presence is what makes setupActivityLifecycle act once per SDK name; entries are
     * never removed here.
     */
    private static final Map<String, Application.ActivityLifecycleCallbacks> LIFECYCLES = new HashMap<>();
    private static final Map<String, AppVisibleCallback> VISIBLE_CALLBACKS = new HashMap<>();
    /**
     * Set once, by the first call into ensureVisibilityTracking, so a later call with another
     * Application adds no second tracker.
     */
    private static Application registeredApp;
    /**
     * Activities between onActivityStarted and onActivityStopped, changed only by the tracker's
     * callbacks.
     */
    private static int startedCount;
    /**
     * Volatile because getCurrentAppSupportedVisible reads it without taking the class lock.
     */
    private static volatile boolean visible;

    private ActivityLifecycleFactory() {
    }

    private static Application application(Context context) {
        return context instanceof Application ? (Application) context : (Application) context.getApplicationContext();
    }

    /**
     * Registers the SDK's callbacks; a second call with the same SDK name is ignored.
     */
    public static synchronized void setupActivityLifecycle(Context context, String sdkName,
                                                           Application.ActivityLifecycleCallbacks callbacks) {
        if (context == null || callbacks == null || LIFECYCLES.containsKey(sdkName)) {
            return;
        }
        final Application app = application(context);
        // The tracker is installed before the SDK's own callbacks, so on a first setup it is
        // called first for each activity event.
        ensureVisibilityTracking(app);
        LIFECYCLES.put(sdkName, callbacks);
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Sets the SDK's visibility callback; a later one under the same name replaces it.
     */
    public static synchronized void registerAppVisibleCallback(Context context, String sdkName, AppVisibleCallback callback) {
        if (context == null || callback == null) {
            return;
        }
        ensureVisibilityTracking(application(context));
        VISIBLE_CALLBACKS.put(sdkName, callback);
    }

    /**
     * @return whether an activity of the app is started now
     */
    public static boolean getCurrentAppSupportedVisible() {
        return visible;
    }

    private static void ensureVisibilityTracking(Application app) {
        if (registeredApp != null) {
            return;
        }
        registeredApp = app;
        app.registerActivityLifecycleCallbacks(new VisibilityTracker());
    }

    private static void notifyVisible(boolean isVisible) {
        final AppVisibleCallback[] callbacks;
        // The callbacks are copied under the lock and called outside it, so a callback that
        // registers another one does not change the map during the loop.
        synchronized (ActivityLifecycleFactory.class) {
            visible = isVisible;
            callbacks = VISIBLE_CALLBACKS.values().toArray(new AppVisibleCallback[0]);
        }
        for (AppVisibleCallback callback : callbacks) {
            callback.onAppVisibleChange(isVisible);
        }
    }

    private static final class VisibilityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the 0-to-1 step notifies: starting two activities gives counts 1 then 2 and a
            // single true.
            if (startedCount++ == 0) {
                notifyVisible(true);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The positive check keeps the count from going below zero when a stop arrives for an
            // activity started before the tracker was installed.
            if (startedCount > 0 && --startedCount == 0) {
                notifyVisible(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
