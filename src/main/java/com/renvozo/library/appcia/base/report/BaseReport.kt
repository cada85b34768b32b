/*
 * Holds a report's config; subclasses supply name, onInit and isReady, and may opt into lifecycle
 * callbacks or handle lastUploadFinish, which default to off.
 */
package com.renvozo.library.appcia.base.report

import android.content.Context
import com.renvozo.library.appcia.base.cc.MTControlState

abstract class BaseReport<InitConfig>(protected val config: InitConfig) {
    abstract val name: String

    open fun isNeedActivityLifecycleCallback(): Boolean {
        return false
    }

    abstract fun onInit(context: Context, controlState: MTControlState)

    abstract fun isReady(): Boolean

    open fun lastUploadFinish() {}
}
