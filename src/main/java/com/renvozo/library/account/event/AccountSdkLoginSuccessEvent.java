/*
 * Carries the result of a successful login as public mutable fields: the platform, its data
 * string, an optional subscription id, and flags for web login and profile completion.
 * Constructors set these fields, or callers set them afterwards.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSdkLoginSuccessEvent {
    /**
     * 当前是是否在页面中显示的 web 登录方式
     */
    public boolean webLogin;
    public String platform;
    public String data;
    public boolean needImproveUserProfile;

    /**
     * 订阅id
     */
    public String subscribeId;

    /**
     * 触发登录的 activity，此属性已废弃，不要使用
     */
    @Deprecated(since = "4.1.3", forRemoval = true)
    public Activity activity;

    /**
     * Leaves subscribeId null, and webLogin and needImproveUserProfile false.
     */
    public AccountSdkLoginSuccessEvent(Activity activity, String platform, String data) {
        this.activity = activity;
        this.platform = platform;
        this.data = data;
    }

    public AccountSdkLoginSuccessEvent(Activity activity, String platform, String data, String subscribeId) {
        this.activity = activity;
        this.platform = platform;
        this.data = data;
        this.subscribeId = subscribeId;
    }

    public Activity getActivity() {
        return activity;
    }
}
