/*
 * Streams bytes into 64-byte blocks and folds each block into a four-word state, then pads and
 * appends the bit length in digest. begin must run before update, because only reset fills the
 * state from magicArray and the round table from constGenerator; a fresh instance holds zeros.
 * update hashes whole blocks as they arrive and keeps any tail; digest finishes the last one or
 * two blocks, returns 16 bytes and resets.
 */
package com.renvozo.library.httpsign.algorithm.hash

import java.util.Arrays

class Md5DigestImpl : Md5Digest {

    companion object {
        private const val BLOCK_SIZE_BYTES = 64
        private const val BLOCK_SIZE = 16
    }

    /**
     * These are the chaining words; hashBlock adds each block's result into them, wrapping at 32
     * bits.
     */
    private val state = IntArray(4)
    private val md5RoundValues = LongArray(64)
    /**
     * Partial-block buffer of 64 bytes, null whenever no bytes are pending; leftoverLen counts its
     * valid prefix.
     */
    private var leftover: ByteArray? = null
    private var leftoverLen: Int = 0
    private var hashedLen: Long = 0
    private var numberDecoder: NumberDecoder = NumberDecoderImpl()
    /**
     * reset reads entries 0 to 3, so a replacement array needs at least four strings.
     */
    private var magicArray: Array<String> =
        arrayOf("$*&%(+'$,&", "'#%&%&&'$*", "%()%&+&$#%", "%*$*&&+*+")
    private var constGenerator: ConstGenerator = ConstGeneratorImpl()

    override fun begin(
        magicArray: Array<String>?,
        numberDecoder: NumberDecoder?,
        constGenerator: ConstGenerator?
    ): Md5Digest {
        // Null arguments keep the current setting, so a supplier set once stays in effect across
        // later begin calls.
        magicArray?.let {
            this.magicArray = it
        }
        numberDecoder?.let {
            this.numberDecoder = numberDecoder
        }
        constGenerator?.let {
            this.constGenerator = it
        }
        reset()
        return this
    }

    override fun update(
        input: ByteArray,
        offset: Int,
        len: Int
    ): Md5Digest {
        val newOffset = offset
        val dataBlock = IntArray(BLOCK_SIZE)
        if (leftover == null) {
            var lastOffset = newOffset
            // The condition counts bytes still unread in the range; offset 0 and len 150 hashes
            // two blocks and leaves leftoverLen 22.
            while (len + newOffset - lastOffset >= BLOCK_SIZE_BYTES) {
                for (m in 0 until BLOCK_SIZE) {
                    dataBlock[m] = Bits.toInt(input, lastOffset)
                    lastOffset += 4
                }
                hashBlock(dataBlock)
                hashedLen += BLOCK_SIZE_BYTES
            }

            leftoverLen = len + newOffset - lastOffset
            if (leftoverLen > 0) {
                leftover = ByteArray(BLOCK_SIZE_BYTES)
                System.arraycopy(input, lastOffset, leftover, 0, leftoverLen)
            } else {
                leftover = null
            }
        } else if (leftoverLen + len < BLOCK_SIZE_BYTES) {
            // Keep leftover data
            System.arraycopy(input, newOffset, leftover, leftoverLen, len)
            leftoverLen += len
        } else {
            // Consume leftover data
            val copyLen = leftover!!.size - leftoverLen //equal to BLOCK_SIZE_BYTES - leftoverLen
            System.arraycopy(input, newOffset, leftover, leftoverLen, copyLen)
            var i = 0
            for (m in 0 until BLOCK_SIZE) {
                dataBlock[m] = Bits.toInt(leftover!!, i)
                i += 4
            }
            hashBlock(dataBlock)
            hashedLen += BLOCK_SIZE_BYTES
            var lastOffset = newOffset + copyLen
            while (len + newOffset - lastOffset >= BLOCK_SIZE_BYTES) {
                for (m in 0 until BLOCK_SIZE) {
                    dataBlock[m] = Bits.toInt(input, lastOffset)
                    lastOffset += 4
                }
                hashBlock(dataBlock)
                hashedLen += BLOCK_SIZE_BYTES
            }
            leftoverLen = len + newOffset - lastOffset
            if (leftoverLen > 0) {
                leftover = ByteArray(BLOCK_SIZE_BYTES)
                System.arraycopy(input, lastOffset, leftover, 0, leftoverLen)
            } else {
                leftover = null
            }
        }
        return this
    }

    private fun reset() {
        leftover = null
        leftoverLen = 0
        hashedLen = 0
        for (i in state.indices) {
            state[i] = numberDecoder.decode(magicArray[i]).toInt()
        }
        constGenerator.generate().let { (roundVal, order) ->
            md5RoundValues.indices.forEach {
                val index = order[it]
                md5RoundValues[index] = roundVal[index]
            }
        }
    }

    override fun digest(): ByteArray {
        val dataBlock = IntArray(BLOCK_SIZE)
        // The length covers every byte passed to update, now counting the tail: 100 bytes gives
        // 100 here and 800 as the encoded bit count.
        hashedLen += leftoverLen
        var leftoverLen = leftoverLen
        var i = 0
        if (leftover != null) {
            // Add 0x80
            leftover!![leftoverLen++] = 0x80.toByte()
            // No room left for the length: pad and hash this block first
            if (leftoverLen > BLOCK_SIZE_BYTES - 8) {
                // When the marker lands past offset 56, the length cannot fit. For example, a tail
                // of 56 becomes 57, so this block is zero-filled and hashed, and a fresh zero
                // block takes the length.
                while (leftoverLen < BLOCK_SIZE_BYTES) {
                    leftover!![leftoverLen++] = 0x0
                }

                for (j in 0 until BLOCK_SIZE) {
                    dataBlock[j] = Bits.toInt(leftover!!, i)
                    i += 4
                }
                hashBlock(dataBlock)

                leftover = ByteArray(BLOCK_SIZE_BYTES)
                leftoverLen = 0
            }
        } else {
            // With no pending bytes (empty input or a multiple of 64), the padding block starts
            // with the marker alone.
            leftover = ByteArray(BLOCK_SIZE_BYTES)
            leftoverLen = 0
            leftover!![leftoverLen++] = 0x80.toByte()
        }

        while (leftoverLen < BLOCK_SIZE_BYTES - 8) {
            leftover!![leftoverLen++] = 0x0
        }

        Bits.toBytesBigEndian(hashedLen * 8, leftover!!, leftoverLen)

        i = 0
        for (j in 0 until BLOCK_SIZE) {
            dataBlock[j] = Bits.toInt(leftover!!, i)
            i += 4
        }
        hashBlock(dataBlock)

        val result = ByteArray(16)
        var m = 0
        for (j in 0..3) {
            Bits.toBytesBigEndian(state[j], result, m)
            m += 4
        }
        // Restores the initial state so the next update starts a new message without another
        // begin.
        reset()
        return result
    }

    private fun hashBlock(block: IntArray) {
        val h: IntArray = Arrays.copyOf(state, state.size)
        HashMethod.call(decode(block), h, md5RoundValues)
        /* Final addition */
        for (i in h.indices) {
            state[i] = state[i] + h[i]
        }
    }

    private fun decode(block: IntArray): IntArray =
        IntArray(BLOCK_SIZE) { Bits.rev(block[it]) }

}
