/*
 * Performs an early crash-module setup through MTCrashInternal.preInit. preInit resolves only the
 * master crash switch and the Java, native and ANR switches, and returns after a debug log when
 * the master switch is off.
 */
package com.renvozo.library.appcia.crash

import android.content.Context
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.BaseScout

class CrashScout : BaseScout<CrashInitConfig> {

    override fun preInit(baseCtx: Context, config: CrashInitConfig, controlState: MTControlState) {
        //没有开启总的，预启动create和各个子的设置就没有任何意义
        val crashSw = controlState.crashSW(config.enableCrashMonitor)
        // The custom-error switch is not consulted here, so a custom-error-only setup gets no
        // pre-init, although onInit can still start it.
        if (!crashSw) {
            AppCIALog.d1("cs", "crash pre-init close")
            return
        }
        val javaSw = controlState.crashJavaSW(config.enableJavaCrash)
        val nativeSw = controlState.crashNativeSW(config.enableNativeCrash)
        val anrSw = controlState.anrSW(config.enableAnr)

        val initConfig = config
            .setEnableCrashMonitor(crashSw)
            .setEnableJavaCrash(javaSw)
            .setEnableNativeCrash(nativeSw)
            .setEnableAnr(anrSw)

        MTCrashInternal.preInit(baseCtx, initConfig)
    }
}
