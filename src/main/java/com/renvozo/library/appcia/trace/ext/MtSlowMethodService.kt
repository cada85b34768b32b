/*
 * Implements ISlowMethodService by forwarding the launch-collection-finished callback and
 * method-info requests straight to AnrTrace.
 */
package com.renvozo.library.appcia.trace.ext

import com.renvozo.library.appcia.base.service.ISlowMethodService
import com.renvozo.library.appcia.trace.AnrTrace

/**
 * 提供慢方法服务
 */
class MtSlowMethodService : ISlowMethodService {
    override fun onLaunchCollectFinish() {
        AnrTrace.checkIsNeedStopTrace()
    }

    override fun getMethodInfo(): String {
        return AnrTrace.getMethod()
    }
}
