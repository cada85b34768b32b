/*
 * Runs the last rounds, 48 to 63, entered from HashMethodH. At round 63 (0x3F) it returns instead
 * of recursing, which unwinds the whole chain of 64 nested calls back to HashMethod.call.
 */
package com.renvozo.library.httpsign.algorithm.hash

class HashMethodI : HashMethod {
    override fun call(input: IntArray, h: IntArray, roundVal: LongArray, roundIndex: Int) {
        val realRoundIndex = roundIndex % 4
        // Message words follow 7k mod 16: round 48 reads input[0], round 49 reads input[7] and
        // round 50 reads input[14].
        val inputIndex = INPUT_ORDER[roundIndex % 16]
        val modifyIndex = MODIFY_ORDER[realRoundIndex]
        val orderH = H_ORDER[realRoundIndex]
        h[modifyIndex] = stepI(
            h0 = h[orderH[0]],
            h1 = h[orderH[1]],
            h2 = h[orderH[2]],
            h3 = h[orderH[3]],
            tval = input[inputIndex],
            shl = F_SHL[realRoundIndex],
            magic = roundVal[roundIndex].toInt()
        )
        if (roundIndex >= 0x3F)
            return
        else
            call(input, h, roundVal, roundIndex + 1)
    }

    private fun stepI(
        h0: Int,
        h1: Int,
        h2: Int,
        h3: Int,
        tval: Int,
        shl: Int,
        magic: Int
    ): Int {
        val t = h0 + auxI(h1, h2, h3) + tval + magic
        return Bits.leftRotate(t, shl) + h1
    }

    /**
     * With h1, h2 and h3 all zero the result is -1 (all bits set), because h3.inv() is all ones
     * and xor with zero keeps them.
     */
    private fun auxI(h1: Int, h2: Int, h3: Int): Int =
        (h1 or h3.inv()) xor h2

    companion object {
        private val F_SHL = intArrayOf(6, 10, 15, 21)
        private val INPUT_ORDER =
            intArrayOf(
                0x0, 0x7, 0xe, 0x5, 0xc, 0x3, 0xa, 0x1,
                0x8, 0xf, 0x6, 0xd, 0x4, 0xb, 0x2, 0x9
            )
        private val H_ORDER = arrayOf(
            intArrayOf(0, 1, 2, 3),
            intArrayOf(3, 0, 1, 2),
            intArrayOf(2, 3, 0, 1),
            intArrayOf(1, 2, 3, 0)
        )
        private val MODIFY_ORDER = intArrayOf(0, 3, 2, 1)
    }
}
