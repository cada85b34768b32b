/*
 * Turns memory data into analytics events sent through MTDataFinder.trackEvent, always with the
 * same fixed leading arguments. The peak event sends four named fields, each serialized to a
 * string by GsonHelper, while the generic event sends every field declared on any object plus the
 * build number.
 */
package com.renvozo.library.appcia.memory.utils

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.BuildInfoUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import com.renvozo.library.datafinder.MTDataFinder
import java.util.LinkedList

object MtUploadUtil {

    fun trackPeakMemEvent(mtMemoryBean: MtMemoryBean) {
        val paramList = LinkedList<EventParam.Param>()
        paramList.add(EventParam.Param("launch_time", GsonHelper.toString(mtMemoryBean.launch_time)))
        paramList.add(EventParam.Param("cia_sdk_version", GsonHelper.toString(mtMemoryBean.cia_sdk_version)))
        paramList.add(EventParam.Param("memory_total", GsonHelper.toString(mtMemoryBean.memory_total)))
        paramList.add(EventParam.Param("mem_info", GsonHelper.toString(mtMemoryBean.memory_info)))
        MTDataFinder.trackEvent(
            2,
            1,
            "appcia_mem_peak_info",
            103,
            *paramList.toTypedArray()
        )
    }

    fun trackEvent(eventId: String, value: Any? = null) {
        val paramList = LinkedList<EventParam.Param>()
        value?.let {
            // Reads each field declared on the value's own class, private ones included but not
            // inherited ones; a null result from GsonHelper becomes an empty string.
            for (f in it::class.java.declaredFields) {
                f.isAccessible = true
                paramList.add(EventParam.Param(f.name, GsonHelper.toString(f.get(it)) ?: ""))
            }
        }
        // project_build is always added last, so it is sent even when value is null.
        paramList.add(
            EventParam.Param(
                "project_build",
                BuildInfoUtils.getBuildNumber(BasicConfig.application)
            )
        )
        MTDataFinder.trackEvent(
            2,
            1,
            eventId,
            103,
            *paramList.toTypedArray()
        )
    }
}
