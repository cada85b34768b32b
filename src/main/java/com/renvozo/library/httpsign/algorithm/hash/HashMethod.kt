/*
 * Declares one compression round; the static call starts the 64-round chain at round 0 with
 * HashMethodF.
 */
package com.renvozo.library.httpsign.algorithm.hash

interface HashMethod {
    companion object {
        @JvmStatic
        fun call(input: IntArray, h: IntArray, roundVal: LongArray) {
            HashMethodF().call(input, h, roundVal, 0)
        }
    }

    fun call(input: IntArray, h: IntArray, roundVal: LongArray, roundIndex: Int)

}
