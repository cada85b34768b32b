package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Sent when the user leaves the bind-phone page without binding.
 */
public class AccountSdkExitBindPhoneEvent {

    private final WeakReference<Activity> mWeakReferenceActivity;

    public AccountSdkExitBindPhoneEvent(Activity activity) {
        mWeakReferenceActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return mWeakReferenceActivity.get();
    }
}
