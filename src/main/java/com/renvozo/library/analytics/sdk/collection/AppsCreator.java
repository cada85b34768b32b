/*
 * Installed-app scanning is moved off the notifying thread: onAppVisible only posts record() to
 * the job scheduler, and the scan and store insert run there. record() checks every gate again on
 * the job thread, because a run queued earlier may already have set the flag. The volatile
 * recorded flag is shared by the three callbacks. record() sets it, and onBaseModeChanged(false)
 * clears it, which lets the next visible event record again.
 */
package com.renvozo.library.analytics.sdk.collection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.BaseModeObserver;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;

import org.json.JSONArray;

import java.util.List;
import java.util.Set;

/**
 * Records the installed apps (event "app_list") when the app comes to the foreground, only where
 * the cloud control turns the app list on, outside base mode, filtered by its white and black
 * lists; once per process.
 */
public final class AppsCreator implements AppVisibilityObserver, BaseModeObserver {
    /**
     * Read on the caller's thread and on the job thread, hence volatile. Only
     * onBaseModeChanged(false) clears it once set.
     */
    private volatile boolean recorded;

    @Override
    public void onAppVisible() {
        // Early exit so that repeated foregrounds queue no more jobs. It is not final: two posts
        // can both pass before either record() sets the flag, which is why record() checks again.
        if (recorded) {
            return;
        }
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
    }

    private void record() {
        final TeemoContext context = TeemoContext.instance();
        final Context appContext = context == null ? null : context.getContext();
        // If any gate fails, recorded stays false, so a later visible event tries again, for
        // example after the APP_LIST switch is turned on.
        if (appContext == null || recorded || context.isBaseMode() || !context.isSwitchOn(Switcher.APP_LIST)) {
            return;
        }
        final CloudControlCenter cloud = context.getCloudControlCenter();
        if (!cloud.isAppListOn()) {
            return;
        }
        final Set<String> white = cloud.getAppListWhiteList();
        final Set<String> black = cloud.getAppListBlackList();
        final List<ApplicationInfo> apps = appContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        final JSONArray packages = new JSONArray();
        for (ApplicationInfo app : apps) {
            // An empty white list admits every package, and the black list always wins. E.g. white
            // {a} with black {a} keeps nothing; white {} with black {b} keeps every package but b.
            if ((white.isEmpty() || white.contains(app.packageName)) && !black.contains(app.packageName)) {
                packages.put(app.packageName);
            }
        }
        // Set before the insert, so this process does not record again unless base mode is left.
        recorded = true;
        EventStoreManager.insert(appContext, new TEventInfoBuilderWrapper()
                .setEventId("app_list")
                .setTime(System.currentTimeMillis())
                .setEventType(1)
                .setEventSource(1)
                .addParams("apps", packages.toString())
                .build());
    }

    @Override
    public void onAppInvisible() {
    }

    /**
     * Leaving base mode lets the list be recorded again.
     */
    @Override
    public void onBaseModeChanged(boolean isBaseMode) {
        if (!isBaseMode) {
            recorded = false;
        }
    }
}
