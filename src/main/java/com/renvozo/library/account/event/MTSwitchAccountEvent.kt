/*
 * Account switch event carrying platform, login data and subscription id; its flags default to
 * false and are set after construction, and the activity is held weakly, so it may read null.
 */
package com.renvozo.library.account.event

import android.app.Activity
import java.lang.ref.WeakReference

class MTSwitchAccountEvent(activity: Activity?, val platform: String?, val loginData: String, val subscribeId: String?) {

    private val activityWeakReference = WeakReference(activity)

    /**
     * 是否是登录
     */
    var login = false

    /**
     * 是否刚注册成功
     */
    var register = false

    /**
     * 是否需要完善用户信息
     */
    var needImproveUserProfile = false

    /**
     * 通过web启动的导致的
     */
    var web = false

    val activity: Activity?
        get() = activityWeakReference.get()
}
