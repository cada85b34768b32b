/*
 * Pairs a library path with its unprefixed name, which is null when the library is requested by
 * path only.
 */
package com.renvozo.onelinker.internal

internal data class NativeInfo(
        val nativePath: String,
        val libName: String?
)
