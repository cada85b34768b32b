/*
 * Wraps a notice code and a data string with a weakly held activity, which may be gone by the time
 * a handler reads it.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 通知事件
 */
public class AccountSdkNoticeEvent {
    public String code;
    public String data;
    private final WeakReference<Activity> weakReference;

    public AccountSdkNoticeEvent(Activity activity, String code, String data) {
        weakReference = new WeakReference<>(activity);
        this.code = code;
        this.data = data;
    }

    /**
     * Returns null once the activity has been collected.
     */
    public Activity getActivity() {
        return weakReference.get();
    }

    /**
     * 这里判断的事件为所有的可以直接 finish 页面的 code
     *
     * @return 是否可以直接 finish 这个页面
     */
    public boolean canFinish() {
        // Compares the code against six fixed strings. A null code, or any other code, returns
        // false.
        return "1002".equals(code) ||
                "1003".equals(code) ||
                "4001".equals(code) ||
                "4002".equals(code) ||
                "5001".equals(code) ||
                "5006".equals(code);
    }
}
