/*
 * Application-wide wrapper around the platform CookieSyncManager with explicit two-step setup:
 * createInstance must run before getInstance, which otherwise throws IllegalStateException. sync,
 * startSync and stopSync forward to the wrapped manager and log any exception instead of throwing
 * it.
 */
package com.renvozo.webview.core;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.renvozo.webview.utils.Utils;

public class CommonCookieSyncManager {

    /**
     * Written and read only inside the two synchronized factory methods.
     */
    private static CommonCookieSyncManager sCommonCookieSyncManager;

    private CookieSyncManager mTbsCookieSyncManager;

    public static synchronized CommonCookieSyncManager createInstance(Context context) {
        if (sCommonCookieSyncManager == null) {
            // Only the first call's context is used; later calls return the existing instance and
            // ignore their argument. The application context is stored rather than the one passed
            // in.
            sCommonCookieSyncManager = new CommonCookieSyncManager(context.getApplicationContext());
        }
        return sCommonCookieSyncManager;
    }

    public static synchronized CommonCookieSyncManager getInstance() {
        if (sCommonCookieSyncManager == null) {
            throw new IllegalStateException("CommonCookieSyncManager" +
                    "::createInstance() needs to be called before CommonCookieSyncManager::getInstance()");
        }
        return sCommonCookieSyncManager;
    }

    private CommonCookieSyncManager(Context context) {
        mTbsCookieSyncManager = CookieSyncManager.createInstance(context.getApplicationContext());
    }

    public void sync() {
        try {
            mTbsCookieSyncManager.sync();
        }
        catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
    }

    public void stopSync() {
        try {
            mTbsCookieSyncManager.stopSync();
        }
        catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
    }

    public void startSync() {
        try {
            mTbsCookieSyncManager.startSync();
        }
        catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
    }
}
