/*
 * Event carrying the page on which the user chose about binding a phone, held weakly, and whether
 * they skipped.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Sent when the user skips binding a phone.
 */
public class AccountSdkSkipBindPhoneEvent {

    private final WeakReference<Activity> mWeakReferenceActivity;
    private final boolean skip;

    public AccountSdkSkipBindPhoneEvent(Activity activity, boolean skip) {
        mWeakReferenceActivity = new WeakReference<>(activity);
        this.skip = skip;
    }

    /**
     * Returns null once the page has been garbage collected, so callers must check.
     */
    public Activity getCurrentActivity() {
        return mWeakReferenceActivity.get();
    }

    public boolean isSkip() {
        return skip;
    }
}
