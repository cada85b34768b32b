/*
 * Forwards each recharge dialog event to an optional original callback, adding one step: closing
 * the dialog also finishes the host activity.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import com.renvozo.library.mtsub.bean.ErrorData
import java.lang.ref.WeakReference

class OnVipMDSubStateCallbackWrap(
    private val parent: WeakReference<Activity>,
    private val origin: MDRechargeFragment.MDRechargeCallback?
) : MDRechargeFragment.MDRechargeCallback {

    override fun dialogClose() {
        origin?.dialogClose()
        // The activity is held weakly, so if it is already gone the finish call is skipped.
        parent.get()?.finish()
    }

    override fun dialogOpen() {
        origin?.dialogOpen()
    }

    override fun rechargeOk() {
        origin?.rechargeOk()
    }

    override fun rechargeFail(errorData: ErrorData) {
        origin?.rechargeFail(errorData)
    }
}
