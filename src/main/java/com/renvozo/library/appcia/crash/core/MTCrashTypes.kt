/*
 * Defines string tags for crash kinds and routes a tag to the matching method of a caller-supplied
 * callback, returning whatever that method returns.
 */
package com.renvozo.library.appcia.crash.core

@Suppress("MemberVisibilityCanPrivate")
object MTCrashTypes {
    const val CRASH_NATIVE = "native"
    const val CRASH_JAVA = "java"
    const val CRASH_OOM_NATIVE = "nativeOOM"
    const val ANR = "anr"
    const val CRASH_OOM_JAVA = "javaOOM"
    const val UNKNOWN = "unknown"
    const val ERROR = "error"

    /**
     * Matching is exact and case-sensitive: six constants have their own branch, and any other
     * string, UNKNOWN included, goes to onUnknown.
     */
    fun <T> handleType(type: String, callback: TypeCallback<T>): T {
        return when (type) {
            CRASH_NATIVE -> callback.onNativeCrash()
            CRASH_JAVA -> callback.onJavaCrash()
            CRASH_OOM_NATIVE -> callback.onNativeOOM()
            ANR -> callback.onANR()
            CRASH_OOM_JAVA -> callback.onJavaOOM()
            ERROR -> callback.onError()
            else -> callback.onUnknown()
        }
    }

    interface TypeCallback<T> {
        fun onNativeCrash(): T
        fun onJavaCrash(): T
        fun onNativeOOM(): T
        fun onANR(): T
        fun onJavaOOM(): T
        fun onUnknown(): T
        fun onError(): T
    }
}
