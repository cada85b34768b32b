/*
 * Gathers process and device memory figures from the Java runtime, android.os.Debug,
 * ActivityManager and the native LWMemoryCollector. getLWMemoryInfo chooses its source once per
 * process. Flagged devices use the native collector, and all others read Debug.MemoryInfo through
 * a small pool guarded by the object's monitor. Debug values arrive in kB and are scaled to bytes,
 * and -1 marks a missing value.
 */
package com.ralrovia.memory.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.text.TextUtils
import android.util.Log
import com.ralrovia.memory.collector.LWMemoryCollector
import com.ralrovia.memory.collector.LWMemoryInfo
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.getMemoryInfo
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.math.BigDecimal
import java.util.LinkedList
import java.util.Locale

object MtMemoryUtil {

    private const val SMAPS_DATA_TO_BYTE = 1024L

    private const val MEMORY_INVALID_VALUE = -1L

    private const val FLYWEIGHT_POOl_LIMIT_NUM = 3

    /**
     * Holds reusable Debug.MemoryInfo objects. They are taken from the front, returned to the back
     * and capped at FLYWEIGHT_POOl_LIMIT_NUM.
     */
    private val mDebugMemoryPool = LinkedList<Debug.MemoryInfo>()

    private var mTotalMem = -1L

    /**
     * Evaluated once when the object initialises, so the source choice stays fixed for the
     * process.
     */
    private val mIsDeviceNotSupportedDebugGetMemory: Boolean = isDeviceNotSupportedDebugGetMemory()

    private val mLWMemoryCollector = LWMemoryCollector()

    /**
     * OPPO, realme and OnePlus devices on API 29/30 read memory info through the native collector instead of Debug.
     */
    private fun isDeviceNotSupportedDebugGetMemory():Boolean{
        return when (Build.BRAND.lowercase(Locale.ROOT)) {
            "oppo", "realme", "oneplus" -> {
                Build.VERSION.SDK_INT == 29 || Build.VERSION.SDK_INT == 30
            }
            else -> false
        }
    }

    fun getJavaHeap(): Long {
        // Gives the bytes in use on the Java heap: the allocated heap minus its free part.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
    }

    fun getLWMemoryInfo(): LWMemoryInfo {
        if (mIsDeviceNotSupportedDebugGetMemory) {
            val lwMemoryInfo = LWMemoryInfo()
            // The Boolean result is ignored, so if the native fill fails the fields keep their
            // default of 0.
            mLWMemoryCollector.getLWMemoryInfo(lwMemoryInfo)
            return lwMemoryInfo
        }

        var debugMemoryInfo: Debug.MemoryInfo? = null
        synchronized(MtMemoryUtil) {
            // Null entries are skipped. When the pool runs empty, a new MemoryInfo is allocated
            // below.
            while (mDebugMemoryPool.isNotEmpty()) {
                val tempMemoryInfo = mDebugMemoryPool.pollFirst()
                if (tempMemoryInfo != null) {
                    debugMemoryInfo = tempMemoryInfo
                    break
                }
            }
        }
        if (debugMemoryInfo == null) {
            debugMemoryInfo = Debug.MemoryInfo()
        }

        // Refills the reused instance in place with the current process's figures.
        Debug.getMemoryInfo(debugMemoryInfo)

        val totalPss: Long = getTotalPss(debugMemoryInfo)
        val dalvikPss: Long = getDalvikPss(debugMemoryInfo)
        val codeSize: Long = getCodeSize(debugMemoryInfo)
        val graphics: Long = getGraphics(debugMemoryInfo)
        val nativePss: Long = getNativePss(debugMemoryInfo)
        val lwMemoryInfo = LWMemoryInfo(totalPss, dalvikPss, graphics, codeSize, nativePss)

        // Instances past the cap of three are dropped. Concurrent callers may each allocate their
        // own, but the pool never grows beyond the cap.
        synchronized(MtMemoryUtil) {
            if (mDebugMemoryPool.size < FLYWEIGHT_POOl_LIMIT_NUM) {
                mDebugMemoryPool.addLast(debugMemoryInfo)
            }
        }
        return lwMemoryInfo
    }

    fun getTotalPssOnceInByte(): Long {
        // Debug.getPss returns kB, so 1500 kB becomes 1536000 bytes.
        return getDebugPssKB() * SMAPS_DATA_TO_BYTE
    }

    fun getVmRssSizeInPage(): Long {
        // Returns a count of pages, not bytes. Combine it with LWMemoryCollector.getMBToPage to
        // get MiB.
        return mLWMemoryCollector.getVMRSSMemoryInPage()
    }

    fun getDebugPssKB(): Long {
        return Debug.getPss()
    }

    fun getGraphics(memInfo: Debug.MemoryInfo?): Long {
        return getMemoryStateWrap(memInfo = memInfo, statName = "summary.graphics")
    }

    fun getCodeSize(memInfo: Debug.MemoryInfo?): Long {
        return getMemoryStateWrap(memInfo = memInfo, statName = "summary.code")
    }

    private fun getMemoryStateWrap(memInfo: Debug.MemoryInfo?, statName: String): Long {
        if (null == memInfo) {
            return MEMORY_INVALID_VALUE
        }

        // getMemoryStat yields the value as kB text. An empty or null string maps to -1.
        val memoryStateVal = memInfo.getMemoryStat(statName)
        if (!TextUtils.isEmpty(memoryStateVal)) {
            // For example, "2048" becomes 2048 * 1024 = 2097152 bytes.
            return memoryStateVal.toInt() * SMAPS_DATA_TO_BYTE.toLong()
        }
        return MEMORY_INVALID_VALUE
    }

    fun getVmSize(): Long {
        return mLWMemoryCollector.getVMMemoryInByte()
    }

    /**
     * Streams the file line by line into action. Read errors are logged only when logging is
     * enabled and are never rethrown. Both streams are closed in every case.
     */
    private fun readContent(file: File, action: (String) -> Unit) {
        val fileInputStream: FileInputStream = file.inputStream()
        var bufferedReader: BufferedReader? = null
        var readLine: String? = null
        try {
            bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
            while (bufferedReader.readLine().also { readLine = it } != null) {
                action(readLine!!)
            }
        } catch (e: Exception) {
            if (AppCIALog.isEnableLog()) {
                AppCIALog.w1("MtCIABase", Log.getStackTraceString(e))
            }
        } finally {
            FileUtils.safeCloseIO(fileInputStream)
            FileUtils.safeCloseIO(bufferedReader)
        }
    }

    /**
     * 获取java堆使用比例
     */
    fun getJavaHeapRate(javaHeap: Long? = null): Double {
        // Returns used heap divided by Runtime.maxMemory, rounded half-up to four decimals. For
        // example, 96 MiB used of a 256 MiB maximum gives 0.375.
        return BigDecimal(javaHeap ?: getJavaHeap()).divide(
            BigDecimal(
                Runtime.getRuntime().maxMemory()
            ), 4, BigDecimal.ROUND_HALF_UP
        ).toDouble()
    }

    fun getDalvikPss(memInfo: Debug.MemoryInfo?): Long {
        return memInfo?.let {
            it.dalvikPss.toLong() * SMAPS_DATA_TO_BYTE
        } ?: MEMORY_INVALID_VALUE
    }

    fun getNativePss(memInfo: Debug.MemoryInfo?): Long {
        return memInfo?.let {
            it.nativePss.toLong() * SMAPS_DATA_TO_BYTE
        } ?: MEMORY_INVALID_VALUE
    }

    fun getTotalPss(memInfo: Debug.MemoryInfo?): Long {
        return memInfo?.let {
            it.totalPss.toLong() * SMAPS_DATA_TO_BYTE
        } ?: MEMORY_INVALID_VALUE
    }

    /**
     * 总共的内存大小,缓存
     */
    fun getRam(context: Context): Long {
        // A cached positive value is returned at once. Until a read succeeds, -1 is returned and
        // the service is queried again on each call.
        if (mTotalMem > 0) {
            return mTotalMem
        }
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return mTotalMem
        mTotalMem = activityManager.getMemoryInfo()?.totalMem ?: mTotalMem
        return mTotalMem
    }

    fun getAmMemoryInfo(context: Context): ActivityManager.MemoryInfo? {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return null
        // Not cached: each call queries ActivityManager afresh. Returns null when the service is
        // unavailable.
        return activityManager.getMemoryInfo()
    }

}
