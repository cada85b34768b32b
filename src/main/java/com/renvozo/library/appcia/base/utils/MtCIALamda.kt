/*
 * Inline helpers that loop over directory entries, run code only when logging is on, and catch
 * InterruptedException around waits.
 */
package com.renvozo.library.appcia.base.utils

import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.File

inline fun listFiles(file: File?, invoke: (File) -> Unit) {
    file?.let {
        it.listFiles()?.let { files ->
            if (files.isEmpty()) {
                // Because the function is inline, this return leaves listFiles itself. A null
                // file, a null listing or an empty directory invokes nothing.
                return
            }
            for (f in files) {
                invoke(f)
            }
        }
    }
}

inline fun ifCanLog(invoke: () -> Unit) {
    if (AppCIALog.isEnableLog()) {
        invoke()
    }
}

inline fun safeWait(invoke: () -> Unit) {
    try {
        // Only InterruptedException is caught, and it is logged only when logging is enabled.
        // Other exceptions propagate.
        invoke()
    } catch (e: InterruptedException) {
        if (AppCIALog.isEnableLog()) {
            AppCIALog.d1("MtCIABase", e.toString())
        }
    }
}
