/*
 * Sends an "appcia_module_enter" event carrying a module name. If MTDataFinder is ready, the event
 * is tracked at once. Otherwise an identical tracking block is handed to
 * MtTrackUtil.preInitActionToDF and only runs if that utility later invokes it. The two overloads
 * differ only in whether the name comes from ModuleType or from a raw string.
 */
package com.renvozo.library.appcia.event

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.datafinder.MTDataFinder

/**
 * 模块统计上报
 */
object ModuleEnterReporter {

    private fun isReady(): Boolean{
        return MTDataFinder.isReady()
    }

    fun moduleEnter(moduleType: ModuleType) {
        if (isReady()){
            MTDataFinder.trackEvent(
                2,
                1,
                "appcia_module_enter",
                103,
                EventParam.Param("module", moduleType.moduleName)
            )
            AppCIALog.d1("ModuleEnterReporter", "模块进入事件上报成功，module=${moduleType.moduleName}")
        }else{
            // The deferred block captures moduleType, and its log text differs from the direct
            // path, so the logs show which path sent the event.
            MtTrackUtil.preInitActionToDF {
                MTDataFinder.trackEvent(
                    2,
                    1,
                    "appcia_module_enter",
                    103,
                    EventParam.Param("module", moduleType.moduleName)
                )
                AppCIALog.d1("ModuleEnterReporter", "模块进入事件预上报成功，module=${moduleType.moduleName}")
            }
        }
    }

    /**
     * The string goes out unchanged and is not checked against ModuleType.
     */
    fun moduleEnter(moduleName: String) {
        if (isReady()){
            MTDataFinder.trackEvent(
                2,
                1,
                "appcia_module_enter",
                103,
                EventParam.Param("module", moduleName)
            )
            AppCIALog.d1("ModuleEnterReporter", "模块进入事件上报成功，module=${moduleName}")
        }else{
            MtTrackUtil.preInitActionToDF {
                MTDataFinder.trackEvent(
                    2,
                    1,
                    "appcia_module_enter",
                    103,
                    EventParam.Param("module", moduleName)
                )
                AppCIALog.d1("ModuleEnterReporter", "模块进入事件预上报成功，module=${moduleName}")
            }
        }
    }

}
