/*
 * Carries crash context (activity, page and thread history, cached logs, custom params, OOM info
 * and a memory snapshot) between processes as a Parcelable. The Parcel constructor reads fields in
 * the same order writeToParcel writes them. memoryInfo travels as a JSON string through
 * GsonHelper, not as a nested Parcelable. collectMemoryInfo and updateCustomParams fill their
 * fields from outside sources in place.
 */
package com.renvozo.library.appcia.crash.bean

import android.os.Parcel
import android.os.Parcelable
import com.ralrovia.memory.utils.MtMemoryUtil
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.MTCrashInternal
import com.renvozo.library.appcia.crash.core.MTCrashUploadProcessor

class MtMPCommonPreBean() : Parcelable {
    /**
     * Activity 调用栈
     */
    var activityHistory: String? = null

    /**
     * 线程调用栈
     */
    var threadInfo: String? = null

    /**
     * 崩溃发生时的 Activity
     */
    var currentActivity = ""

    /**
     * 内存中缓存的日志
     */
    var cacheLogInMemory: String? = null

    /**
     * 当前页面
     */
    var currentPage = ""

    /**
     * Fragment 调用栈
     */
    var pageHistory: String? = null

    /**
     * 自定义字段
     */
    var customParams: Map<String, String?> = HashMap()
    var isOpenMemoryMonitor = 0

    /**
     * hprof 文件路径
     */
    @Deprecated(message = "function deleted")
    var hprofFilePath = ""

    /**
     * OOM 信息
     */
    var oomInfo = ""

    /**
     * 扩展字段
     */
    var extCol: String? = null

    /**
     * 内存信息
     */
    var memoryInfo: MtMemoryRecord? = null

    /**
     * Any field added, removed or reordered here must change identically in writeToParcel, or
     * every later read lands on the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        // readMap adds entries into the HashMap created by the field initializer rather than
        // allocating a new map.
        parcel.readMap(customParams, javaClass.classLoader)
        activityHistory = parcel.readString()
        threadInfo = parcel.readString()
        // A null string falls back to "" so the non-null String fields never hold null.
        currentActivity = parcel.readString() ?: ""
        cacheLogInMemory = parcel.readString()
        currentPage = parcel.readString() ?: ""
        pageHistory = parcel.readString()
        hprofFilePath = parcel.readString() ?: ""
        memoryInfo = GsonHelper.toClass(parcel.readString(), MtMemoryRecord::class.java)
        isOpenMemoryMonitor = parcel.readInt()
        extCol = parcel.readString()
        oomInfo = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeMap(customParams)
        parcel.writeString(activityHistory)
        parcel.writeString(threadInfo)
        parcel.writeString(currentActivity)
        parcel.writeString(cacheLogInMemory)
        parcel.writeString(currentPage)
        parcel.writeString(pageHistory)
        parcel.writeString(hprofFilePath)
        // The constructor parses this JSON back into MtMemoryRecord.
        parcel.writeString(GsonHelper.toString(memoryInfo))
        parcel.writeInt(isOpenMemoryMonitor)
        parcel.writeString(extCol)
        parcel.writeString(oomInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Builds a new record each call and replaces memoryInfo rather than updating the old one;
     * java_heap must be set before java_heap_rate because the rate is computed from it.
     */
    fun collectMemoryInfo() {
        val record = MtMemoryRecord()
        val lwMemoryInfo = MtMemoryUtil.getLWMemoryInfo()
        record.dalvik_pss = lwMemoryInfo.dalvikPss
        record.graphics = lwMemoryInfo.graphics
        record.code_size = lwMemoryInfo.codeSize
        record.native_pss = lwMemoryInfo.nativePss
        record.total_pss = lwMemoryInfo.totalPss
        record.java_heap = MtMemoryUtil.getJavaHeap()
        record.vm_size = MtMemoryUtil.getVmSize()
        record.java_heap_rate = MtMemoryUtil.getJavaHeapRate(record.java_heap)
        memoryInfo = record
    }

    fun updateCustomParams() {
        // The cast throws ClassCastException if the crash processor is not an
        // MTCrashUploadProcessor; the returned map replaces the reference instead of being merged
        // in.
        this.customParams = (MTCrashInternal.getCrashProcessor() as MTCrashUploadProcessor).getCustomParams()
    }

    /**
     * Android rebuilds instances through this CREATOR when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<MtMPCommonPreBean> {
        override fun createFromParcel(parcel: Parcel): MtMPCommonPreBean {
            return MtMPCommonPreBean(parcel)
        }

        override fun newArray(size: Int): Array<MtMPCommonPreBean?> {
            return arrayOfNulls(size)
        }
    }
}
