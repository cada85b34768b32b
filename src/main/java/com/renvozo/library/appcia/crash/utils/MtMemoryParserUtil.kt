/*
 * Turns a heap-dump analysis result, stored as JSON, into a list of MtJavaLeakBean entries, one
 * for each GC path. Text passed in as data is used first, and the file is read only as a fallback.
 * The method returns null when there is no text or when parsing yields nothing.
 */
package com.renvozo.library.appcia.crash.utils

import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.MtHprofBean
import com.renvozo.library.appcia.crash.bean.MtJavaLeakBean
import java.io.File
import java.io.IOException

object MtMemoryParserUtil {

    @Throws(IOException::class)
    fun parseHprofInfo(file: File, data: String?):List<MtJavaLeakBean>? {
        var hprofBean: MtHprofBean? = null

        var result:String? = data
        // The file is read only when data is null or empty and the file exists.
        if (result.isNullOrEmpty() && file.exists()) result =  file.readText()

        if (AppCIALog.isEnableLog())  AppCIALog.w1("MtCrashCollector", "dumpHprof file:${file.absolutePath}")

        if (!result.isNullOrEmpty()) {
            // A null parse result ends the method with null.
            hprofBean = GsonHelper.toClass(result, MtHprofBean::class.java) ?: return null

            return arrayListOf<MtJavaLeakBean>().apply {
                hprofBean.gcPaths.forEach {
                    add(MtJavaLeakBean()
                        .apply {
                            gcRoot = it.gcRoot
                            instanceCount = it.instanceCount
                            leakReason = it.leakReason
                            val sb =StringBuilder()
                            // Each reference goes on its own line, so two references "a" and "b"
                            // give the path "a\nb\n".
                            it.path.forEach {path ->
                                sb.append("${path.reference}\n")
                            }
                            this.path = sb.toString()
                        }
                    )
                }
            }
        }
        // This is reached when neither data nor the file supplied any text.
        return null
    }
}
