/*
 * Inline helpers that forward to OneLinker, passing the receiver's static type as the caller
 * class.
 */
package com.renvozo.onelinker

inline fun <reified T : Any> T.oneLoad(filename: String) {
    OneLinker.load(filename, T::class.java)
}

inline fun <reified T : Any> T.oneLoadLibrary(libname: String) {
    OneLinker.loadLibrary(libname, T::class.java)
}
