package com.renvozo.library.appcia.crash.utils

import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.MtError
import com.renvozo.library.appcia.crash.core.GlobalParams
import kotlin.math.abs

/**
 * Handle crash scenes where there are GL errors or C++ errors
 * 处理存在GL错误或C++错误的crash场景
 */
class MtErrorListManager {
    /**
     * The error list and memoryError are guarded by lock; the blacklists are not.
     */
    companion object {
        private const val ERROR_TYPE_GL = 1
        private const val ERROR_TYPE_CPP = 2
        private const val ERROR_CODE_GL_OUT_OF_MEMORY = 1285
        private const val ERROR_CODE_GL_INVALID_OPERATION = 1282
        private const val ERROR_CODE_CPP_ALLOCATION_FAILED = 1
        const val DETERMINE_SOURCE_SDK = "SDK"
        const val DETERMINE_SOURCE_BUSINESS = "Business"

        // Configure the SDK that causes the crash.
        private const val SDK_NAME_IMAGEKIT = "MTImageKit"

        // The blacklist of SDKs.
        private val sdkBlacklist = mutableSetOf<String>()

        // The blacklist of type
        private val sdkTypeBlacklist = mutableSetOf<String>()

        // The blacklist of type + code
        private val sdkTypeCodeBlacklist = mutableSetOf<String>()

        // temporarily save the error that caused the crash
        private var memoryError: MtError? = null
        private val lock = Any()

        private val mtErrorList = arrayListOf<MtError>()

        init {
            // GL invalid operation (1282) from MTImageKit is blacklisted when the class is first
            // loaded.
            addToBlacklist(SDK_NAME_IMAGEKIT, ERROR_TYPE_GL, ERROR_CODE_GL_INVALID_OPERATION)
        }

        /**
         * Add the SDK to a blacklist, type and code are optional
         * 添加当前sdk
         */
        fun addToBlacklist(sdk: String, type: Int? = null, code: Int? = null) {
            // Keys join their parts with "_", e.g. ("MTImageKit", 1, 1282) gives
            // "MTImageKit_1_1282". A code given without a type falls through to the SDK-only set.
            if (code != null && type != null) {
                sdkTypeCodeBlacklist.add("${sdk}_${type}_$code")
                return
            }

            if (type != null) {
                sdkTypeBlacklist.add("${sdk}_$type")
                return
            }
            sdkBlacklist.add(sdk)
        }

        /**
         * Determine if sdkName hits the blacklist
         * 判断是否命中黑名单
         */
        private fun isInBlacklist(error: MtError): Boolean {
            //Determine if the SDK + type + code hits the blacklist
            //判断是否命中sdk+type+code 黑名单
            if (sdkTypeCodeBlacklist.contains("${error.sdk}_${error.type}_${error.code}")) {
                // Checks go from most to least specific, and any single hit counts.
                return true
            }

            // Judge whether the SDK + type hits the blacklist
            if (sdkTypeBlacklist.contains("${error.sdk}_${error.type}")) {
                return true
            }
            // Determine if the SDK itself hits the blacklist
            return sdkBlacklist.contains(error.sdk)
        }

        /**
         * Clear the blacklists
         * 清空黑名单
         */
        fun clearBlacklist() {
            sdkBlacklist.clear()
            sdkTypeBlacklist.clear()
            sdkTypeCodeBlacklist.clear()
        }

        /**
         * Add the error list to the global error list
         * 添加错误列表到全局错误列表
         */
        fun addMtError(mtError: MtError) {
            synchronized(lock) {
                // A GL out-of-memory or C++ allocation error is kept apart when none is held or
                // when it lies outside the post-error window. With a window of 5000 and a held
                // error at 10000, one at 13000 joins the list and one at 16000 replaces it.
                if (isGLMemoryError(mtError) || isCPPAllocationError(mtError)) {
                    val error = memoryError
                    when {
                        error == null -> {
                            memoryError = mtError
                            return
                        }
                        abs(mtError.timestamp - error.timestamp) > GlobalParams.crashPostErrorTime -> {
                            memoryError = mtError
                            return
                        }
                    }
                }

                // The list is capped at the error link number, and the oldest entry is dropped
                // first.
                if (mtErrorList.size >= GlobalParams.crashErrorLinkNum) {
                    mtErrorList.removeAt(0)
                }
                mtErrorList.add(mtError)
            }
        }

        /**
         * This returns the live list, so callers must hold lock.
         */
        private fun getAllMtErrors(): List<MtError> {
            return mtErrorList
        }

        private fun removeErrors(errors: Collection<MtError>) {
            synchronized(lock) {
                mtErrorList.removeAll(errors.toSet())
            }
        }

        /**
         * Getting data in a global error list
         * 将全局错误列表中的数据上报
         */
        fun getRecentErrorsList(): String {
            return synchronized(lock) {
                val errorLists = getAllMtErrors()
                    .takeLast(GlobalParams.crashErrorLinkNum)
                    .map {
                        if (isInBlacklist(it)) {
                            // This clears callStack on the stored object itself, not on a copy.
                            it.apply {
                                // The blacklist hits, the call stack is not reported.
                                  this.callStack = ""
                            }
                        }
                        it
                    }
                    .toMutableList()
                // Append the recorded GL/cpp memory error at the end
                // 将gl异常存入最后
                memoryError?.let {
                    // memoryError is never cleared here, so it appears again in every later
                    // report.
                    errorLists.add(it)
                }
                if (errorLists.isNullOrEmpty()) {
                    ""
                } else {
                    // Reported errors leave the list, so each is reported only once; the nested
                    // lock is reentrant.
                    removeErrors(errorLists)
                    GsonHelper.toString(errorLists)
                }
            }
        }

        fun appendOOMInfo(enable: Boolean, data: MutableMap<String, String>) {
            if (enable) {
                // Reading the errors also drains them from the list.
                val messageFromAllLivingThread = getRecentErrorsList()
                if (messageFromAllLivingThread.isNotEmpty()) {
                    data["oom_info"] = messageFromAllLivingThread
                }
            }
        }

        // Determine if OOM is caused by GL
        // 用于判定OOM是否由GL引起
        private fun isGLMemoryError(error: MtError) =
            error.type == ERROR_TYPE_GL && error.code == ERROR_CODE_GL_OUT_OF_MEMORY

        /**
         * int 1 means cpp allocation_failed
         */
        private fun isCPPAllocationError(error: MtError) =
            error.type == ERROR_TYPE_CPP && error.code == ERROR_CODE_CPP_ALLOCATION_FAILED

        fun hasMemoryErrorInRecent(eventTime: String): Boolean {
            val crashTimeStamp: Long? = TombstoneParserUtil.deFormatTimeLong(eventTime)
            return memoryError?.let {
                // An unparsable eventTime gives Long.MAX_VALUE, so the result is false.
                abs(crashTimeStamp?.minus(it.timestamp) ?: Long.MAX_VALUE) <= GlobalParams.crashPostErrorTime
            } ?: false
        }
    }
}
