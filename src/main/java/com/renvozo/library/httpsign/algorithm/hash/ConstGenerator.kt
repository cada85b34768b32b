package com.renvozo.library.httpsign.algorithm.hash

/**
 * Makes the 64 round constants of the digest and the order they are filled in.
 */
interface ConstGenerator {
    fun generate(): Pair<LongArray, IntArray>
}
