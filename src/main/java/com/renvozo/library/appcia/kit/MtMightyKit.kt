package com.renvozo.library.appcia.kit

import com.renvozo.library.appcia.kit.bean.MtThreadListInitInfo

/**
 * Stand-in for the native thread-stack sampler (a JNI library this build does not have): it
 * never initialises, so the custom dump stack falls back to Thread.getStackTrace.
 */
internal object MtMightyKit {

    /** 初始化失败码：本构建没有原生采样库 */
    private const val INIT_CODE_NO_NATIVE = -1

    private val initInfo = MtThreadListInitInfo().apply {
        setInitState(false)
        setInitCode(INIT_CODE_NO_NATIVE)
    }

    fun init() {
    }

    fun isInit(): Boolean = false

    fun getThreadListInitInfo(): MtThreadListInitInfo = initInfo

    fun getStackTraceElement(thread: Thread): Array<String>? = null
}
