/*
 * Dialog fragment base that, as soon as it is created, asks the subclass through
 * isStopCreateDialog whether to continue. If not, it calls releaseInternal, dismisses itself and
 * logs it; recoveryForbid returns true when it stopped the dialog.
 */
package com.renvozo.library.mtsubxml.base

import android.os.Bundle
import com.renvozo.library.mtsub.core.log.SSLog

abstract class StandardHandleSubDialogFragment : BaseVipSubDialogFragment() {
    abstract fun isStopCreateDialog(): Boolean

    abstract fun releaseInternal()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recoveryForbid() //处理禁止重复弹窗相关逻辑
    }


    /**
     * 处理禁止重复弹窗相关逻辑
     */
    protected fun recoveryForbid(): Boolean {
        if (isStopCreateDialog()) {
            releaseInternal()
            dismiss()
            SSLog.i(javaClass.getSimpleName(), null, "stop create")
            return true
        }
        return false
    }
}
