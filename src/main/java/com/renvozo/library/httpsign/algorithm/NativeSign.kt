/*
 * Bridges to the native library "httpelf" through one external entry, send, which takes a native
 * instance handle, an operation code from the constants below and an optional argument. The
 * library is loaded once, when the object is first initialized.
 */
package com.renvozo.library.httpsign.algorithm

import com.getkeepsafe.relinker.ReLinker
import com.renvozo.library.httpsign.HttpSignGlobal

object NativeSign {

    const val OP_NATIVE_CREATE: Int = 106
    const val OP_NATIVE_RELEASE: Int = 107
    const val OP_EXECUTE: Int = 154
    const val OP_SET_APP_ID: Int = 122//设置appid
    const val OP_SET_APP_ID_A: Int = 123
    const val OP_SET_ACCESS_TOKEN: Int = 124//设置token
    const val OP_SET_PATH_A: Int = 125//设置path
    const val OP_SET_QUERY_PARAMS: Int = 126//设置请求param
    const val OP_SET_APP_INFO_A: Int = 138
    external fun send(nativeInstance: Long, op: Int, obj: Any?): Any?

    init {
        // ReLinker loads the library when a global context exists; otherwise the plain system
        // loader does.
        HttpSignGlobal.getGlobalContext()?.let {
            ReLinker.loadLibrary(it,"httpelf")
        } ?: run {
            System.loadLibrary("httpelf")
        }
    }
}
