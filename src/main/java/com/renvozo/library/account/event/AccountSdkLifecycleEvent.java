package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A lifecycle step of an account page: 1 create, 2 restart, 3 start, 4 resume, 5 pause, 6 stop,
 * 7 destroy.
 */
public class AccountSdkLifecycleEvent {

    private final WeakReference<Activity> mWeakReferenceActivity;
    private final int type;

    public AccountSdkLifecycleEvent(Activity activity, int type) {
        mWeakReferenceActivity = new WeakReference<>(activity);
        this.type = type;
    }

    public Activity getActivity() {
        return mWeakReferenceActivity.get();
    }

    public int getType() {
        return type;
    }
}
