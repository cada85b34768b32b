package com.renvozo.library.account.inner

import android.app.Activity
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.AccountSdkLog

/**
 * Starts a sign-in action for a platform while its page is still alive.
 */
object LoginActionHandler {

    @JvmStatic
    fun launch(activity: Activity?, platform: AccountSdkPlatform, block: () -> Unit) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            AccountSdkLog.d("LoginActionHandler: page gone, ${platform.value} not started")
            return
        }
        block()
    }
}
