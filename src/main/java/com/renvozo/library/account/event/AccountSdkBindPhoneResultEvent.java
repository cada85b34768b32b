package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Result of binding a phone: type 0 bound by SMS code, 1 bound by a quick or assoc flow.
 */
public class AccountSdkBindPhoneResultEvent {

    private final WeakReference<Activity> mWeakReferenceActivity;
    private final int type;
    private final boolean success;

    public AccountSdkBindPhoneResultEvent(Activity activity, int type, boolean success) {
        mWeakReferenceActivity = new WeakReference<>(activity);
        this.type = type;
        this.success = success;
    }

    public Activity getActivity() {
        return mWeakReferenceActivity.get();
    }

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }
}
