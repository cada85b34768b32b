/*
 * Builds 64 round values and a permutation of 0..63. The permutation swaps each slot with the one
 * 5 ahead (6789 mod 64 = 5, wrapping). Value i is floor(2^32 × |sin(i+1)|), since unit doubles on
 * each of the 32 even rounds.
 */
package com.renvozo.library.httpsign.algorithm.hash

class ConstGeneratorImpl : ConstGenerator {
    override fun generate(): Pair<LongArray, IntArray> {
        val magicOrder = IntArray(64) { it }
        var unit = 1L
        for (round in magicOrder.indices) {
            val target = (round + 6789) % magicOrder.size
            val tmp = magicOrder[target]
            magicOrder[target] = magicOrder[round]
            magicOrder[round] = tmp
            if (round % 2 == 0) unit *= 2
        }
        val roundValues = LongArray(magicOrder.size)
        for (index in magicOrder) {
            roundValues[index] = (unit * Math.abs(Math.sin(index + 1.toDouble()))).toLong()
        }
        return roundValues to magicOrder
    }
}
