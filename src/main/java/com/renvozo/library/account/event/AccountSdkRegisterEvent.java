/*
 * Carries the result of a successful registration as public mutable fields: platform, data string,
 * optional subscription id, and flags for web registration and profile completion.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSdkRegisterEvent {
    /**
     * 当前是是否在页面中显示的 web 注册方式
     */
    public boolean webRegister;
    public String platform;
    public String data;
    public boolean needImproveUserProfile;
    /**
     * 订阅id
     */
    public String subscribeId;
    /**
     * 触发注册的 activity
     */
    @Deprecated(forRemoval = true, since = "4.1.3")
    public Activity activity;

    /**
     * Leaves subscribeId null, and webRegister and needImproveUserProfile false.
     */
    public AccountSdkRegisterEvent(Activity activity, String platform, String data) {
        this.activity = activity;
        this.platform = platform;
        this.data = data;
    }

    public AccountSdkRegisterEvent(Activity activity, String platform, String data, String subscribeId) {
        this.activity = activity;
        this.platform = platform;
        this.data = data;
        this.subscribeId = subscribeId;
    }

    /**
     * Returns the deprecated field as it was set, which may be null.
     */
    public Activity getActivity() {
        return activity;
    }
}
