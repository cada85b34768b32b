/*
 * Uses the same construction as ConstGeneratorImpl, but with cosine and a swap offset of 20 (9876
 * mod 64). Because the order is a permutation, each of the 64 slots is written once, so value i is
 * floor(2^32 × |cos(i+1)|).
 */
package com.renvozo.library.httpsign.algorithm.hash

class ConstGeneratorImplA : ConstGenerator {
    override fun generate(): Pair<LongArray, IntArray> {
        val magicOrder = IntArray(64) { it }
        var unit = 1L
        for (round in magicOrder.indices) {
            val target = (round + 9876) % magicOrder.size
            val tmp = magicOrder[target]
            magicOrder[target] = magicOrder[round]
            magicOrder[round] = tmp
            if (round % 2 == 0) unit *= 2
        }
        val roundValues = LongArray(magicOrder.size)
        for (index in magicOrder) {
            roundValues[index] = (unit * Math.abs(Math.cos(index + 1.toDouble()))).toLong()
        }
        return roundValues to magicOrder
    }
}
