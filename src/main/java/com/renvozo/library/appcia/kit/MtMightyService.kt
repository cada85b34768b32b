/*
 * Connects IMightyKitService to MtMightyKit. init starts the kit first, then on a background
 * thread reads the kit's thread-list init result and queues a tracking event through
 * MtTrackUtil.preInitActionToDF. isInitSuccess and getStackTraceElement read from the kit, so
 * callers should call init before relying on them.
 */
package com.renvozo.library.appcia.kit

import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.service.IMightyKitService
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.appcia.kit.utils.StaticsUtil

internal object MtMightyService : IMightyKitService {

    override fun init() {
        MtMightyKit.init()

        safeCallAppCIABackgroundThread info@{
            // With no init info, the background task stops and no init event is tracked.
            val initInfo = MtMightyKit.getThreadListInitInfo() ?: return@info

            MtTrackUtil.preInitActionToDF {
                StaticsUtil.trackCustomDumpStackInit(
                    initInfo.isInitSuccess,
                    initInfo.offsetJvm,
                    initInfo.threadList,
                    initInfo.initCode,
                    initInfo.apiLevel
                )
            }
        }
    }

    override fun isInitSuccess(): Boolean {
        val initInfo = MtMightyKit.getThreadListInitInfo()
        // Both must hold: the kit reports it is initialised and the thread-list setup succeeded.
        return MtMightyKit.isInit() && initInfo.isInitSuccess
    }

    override fun getStackTraceElement(thread: Thread): Array<String> {
        // A null result from the kit becomes an empty array, so callers never get null.
        return MtMightyKit.getStackTraceElement(thread) ?: arrayOf()
    }
}
