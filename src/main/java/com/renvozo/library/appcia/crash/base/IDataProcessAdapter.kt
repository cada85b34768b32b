/*
 * Adapter contract: take a data source of type T, a log path and extra parameters, then flatten
 * them into a string-to-string map.
 */
package com.renvozo.library.appcia.crash.base

import com.renvozo.library.appcia.crash.bean.MtOccurTime
import java.util.UUID

interface IDataProcessAdapter<T : Any?> {

    fun processDataToFlatMap(): MutableMap<String, String>?

    fun setDataSource(data: T)

    fun isCollectFailure(): Boolean

    fun setLogPath(logPath: String)

    /**
     * Returns false unless an implementation overrides it.
     */
    fun isForbidByOther(vararg lastCrashTypeTimeArray: MtOccurTime): Boolean {
        return false
    }

    fun updateOtherParams(otherParams: Map<String, String>)

    fun getFinalCrashType(): String
    fun getLogID(): UUID?
}
