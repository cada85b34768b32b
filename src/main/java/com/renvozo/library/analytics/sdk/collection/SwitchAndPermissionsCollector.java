/*
 * Builds two JSON strings and hands them to EventStoreManager.setSwitchAndPermissions: one maps
 * every Switcher name to 1 or 0, the other maps each listed permission to 1 or 0. collect() runs
 * directly on the notifying thread for both triggers, with no job posting, and does nothing while
 * Teemo has no context.
 */
package com.renvozo.library.analytics.sdk.collection;

import android.Manifest;
import android.content.Context;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.SwitcherObserver;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the switch states and the granted permissions that go with each stored event, read again
 * when a switch changes or the app comes to the foreground.
 */
public final class SwitchAndPermissionsCollector implements SwitcherObserver, AppVisibilityObserver {
    /**
     * Keys in the permission JSON are the text after the last dot, e.g. android.permission.CAMERA
     * becomes CAMERA.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CAMERA,
    };

    private void collect() {
        final TeemoContext context = TeemoContext.instance();
        final Context appContext = context == null ? null : context.getContext();
        if (appContext == null) {
            return;
        }
        final JSONObject switches = new JSONObject();
        final JSONObject permissions = new JSONObject();
        try {
            for (Switcher s : Switcher.values()) {
                // Goes through the context's isSwitchOn, so cloud-only switchers report the cloud
                // value and the others report the local one.
                switches.put(s.getName(), context.isSwitchOn(s) ? 1 : 0);
            }
            for (String p : PERMISSIONS) {
                permissions.put(p.substring(p.lastIndexOf('.') + 1), AndPermissionClient.isPermissionEnable(appContext, p) ? 1 : 0);
            }
        } catch (JSONException ignore) {
            // fixed keys
        }
        EventStoreManager.setSwitchAndPermissions(switches.toString(), permissions.toString());
    }

    @Override
    public void onSwitcherChanged(boolean on, Switcher... switchers) {
        collect();
    }

    @Override
    public void onAppVisible() {
        collect();
    }

    @Override
    public void onAppInvisible() {
    }
}
