/*
 * Computes a 128-bit hash of the certificate bytes in the MurmurHash3 x64 layout with a fixed
 * seed, and reports whether its second 64-bit half equals an entry in a built-in list. A body loop
 * folds whole 16-byte blocks into two lanes, h1 and h2. A branch keyed on the remaining 0 to 15
 * bytes folds them into the same lanes. Finalization then mixes in the length, cross-adds the
 * lanes and runs each through LongHash.fmix64. Blocks are read through
 * LongHash.readLongLittleEndian, while tail bytes are assembled by hand with shifts.
 */
package com.renvozo.library.signature

import com.renvozo.library.hash.LongHash
import com.renvozo.library.apk.verify.SignatureVerifier

/**
 * 对证书的 byte[] 数组计算 hash，并与已知证书的 hash 值进行比对。
 *
 * 请注意，由于我们是对整个合法证书的 byte[] 数组进行 hash 验证，所以一旦证书存在更新，验证需要重新进行升级。
 */
class CertificateMatcher : SignatureVerifier {
    /**
     * Hashes the whole array, including its length, so appended or truncated data gives a
     * different input to the comparison.
     */
    override fun verify(certificates: ByteArray): Boolean {

        val certificatesLen = certificates.size
        // Both lanes start from the same seed, limited to its low 32 bits.
        var h1 = 567234993L and 0xffffffffL
        var h2 = h1

        // Rounds the length down to a multiple of 16 by clearing the low four bits. For example,
        // 37 becomes 32, so the loop covers bytes 0..31 and the tail branch covers the remaining
        // 5.
        val alignment16Offset = certificatesLen and 0xf.inv()
        var offset = 0
        // Each pass consumes one 16-byte block as two 8-byte words, which is why offset advances
        // by 8 after each read.
        while (offset < alignment16Offset) {

            val k1 = LongHash.readLongLittleEndian(certificates, offset)
            offset += 8

            val k2 = LongHash.readLongLittleEndian(certificates, offset)
            offset += 8

            // Each lane mixes in its own word, rotates and then adds the other lane. Order
            // matters: the h2 update below already sees the new h1.
            h1 = (h1 xor (k1 * -0x783c846eeebdac2bL).rotateLeft(31) * 0x4cf5ad432745937fL).rotateLeft(27) + h2
            // Each lane step ends with a multiply by 5 plus an additive constant, and h2 uses a
            // different constant from h1.
            h1 = h1 * 5 + 0x52dce729
            h2 = (h2 xor (k2 * 0x4cf5ad432745937fL).rotateLeft(33) * -0x783c846eeebdac2bL).rotateLeft(31) + h1
            h2 = h2 * 5 + 0x38495ab5
        }

        // Tail words start at zero, so only the leftover bytes contribute. When the length is a
        // multiple of 16, including 0, no branch matches and the lanes go straight to
        // finalization.
        var k1 = 0L
        var k2 = 0L
        // Kotlin's when does not fall through, so each branch repeats the loads of all smaller
        // remainders. Remainder r loads tail bytes 0..r-1, starting at alignment16Offset. The
        // first 8 go into k1 and any further bytes into k2, each shifted left by 8 times its
        // position within its word.
        when (certificatesLen and 15) {
            // With 15 leftover bytes, tail bytes 8..14 fill bits 0..55 of k2 and bytes 0..7 fill
            // all of k1.
            15 -> {
                k2 = k2 xor (certificates[alignment16Offset + 14].toLong() and 0xffL shl 48)
                k2 = k2 xor (certificates[alignment16Offset + 13].toLong() and 0xffL shl 40)
                k2 = k2 xor (certificates[alignment16Offset + 12].toLong() and 0xffL shl 32)
                k2 = k2 xor (certificates[alignment16Offset + 11].toLong() and 0xffL shl 24)
                k2 = k2 xor (certificates[alignment16Offset + 10].toLong() and 0xffL shl 16)
                k2 = k2 xor (certificates[alignment16Offset + 9].toLong() and 0xffL shl 8)
                k2 = k2 xor (certificates[alignment16Offset + 8].toLong() and 0xffL)
                // k2 is multiplied, rotated by 33 and multiplied again, then XORed into h2; unlike
                // the body step, no rotate-add or multiply-by-5 of the lane follows.
                k2 *= 5545529020109919103L
                k2 = k2.rotateLeft(33)
                k2 *= -8663945395140668459L
                h2 = h2 xor k2
                // The top byte is not masked, and the expression parses as (k1 xor byte) shl 56.
                // Because k1 is still 0 here and a 56-bit left shift drops all sign-extended bits,
                // the result equals the masked byte placed in bits 56..63.
                k1 = k1 xor (certificates[alignment16Offset + 7]).toLong() shl 56
                k1 = k1 xor (certificates[alignment16Offset + 6].toLong() and 0xffL shl 48)
                k1 = k1 xor (certificates[alignment16Offset + 5].toLong() and 0xffL shl 40)
                k1 = k1 xor (certificates[alignment16Offset + 4].toLong() and 0xffL shl 32)
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                // k1 gets the mirror treatment, multiply, rotate by 31 and multiply, before it is
                // XORed into h1.
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 14 leftover bytes: tail bytes 8..13 fill k2 bits 0..47 and bytes 0..7 fill k1.
            14 -> {
                k2 = k2 xor (certificates[alignment16Offset + 13].toLong() and 0xffL shl 40)
                k2 = k2 xor (certificates[alignment16Offset + 12].toLong() and 0xffL shl 32)
                k2 = k2 xor (certificates[alignment16Offset + 11].toLong() and 0xffL shl 24)
                k2 = k2 xor (certificates[alignment16Offset + 10].toLong() and 0xffL shl 16)
                k2 = k2 xor (certificates[alignment16Offset + 9].toLong() and 0xffL shl 8)
                k2 = k2 xor (certificates[alignment16Offset + 8].toLong() and 0xffL)
                k2 *= 5545529020109919103L
                k2 = k2.rotateLeft(33)
                k2 *= -8663945395140668459L
                h2 = h2 xor k2
                k1 = k1 xor (certificates[alignment16Offset + 7]).toLong() shl 56
                k1 = k1 xor (certificates[alignment16Offset + 6].toLong() and 0xffL shl 48)
                k1 = k1 xor (certificates[alignment16Offset + 5].toLong() and 0xffL shl 40)
                k1 = k1 xor (certificates[alignment16Offset + 4].toLong() and 0xffL shl 32)
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 13 leftover bytes: tail bytes 8..12 fill k2 bits 0..39 and bytes 0..7 fill k1.
            13 -> {
                k2 = k2 xor (certificates[alignment16Offset + 12].toLong() and 0xffL shl 32)
                k2 = k2 xor (certificates[alignment16Offset + 11].toLong() and 0xffL shl 24)
                k2 = k2 xor (certificates[alignment16Offset + 10].toLong() and 0xffL shl 16)
                k2 = k2 xor (certificates[alignment16Offset + 9].toLong() and 0xffL shl 8)
                k2 = k2 xor (certificates[alignment16Offset + 8].toLong() and 0xffL)
                k2 *= 5545529020109919103L
                k2 = k2.rotateLeft(33)
                k2 *= -8663945395140668459L
                h2 = h2 xor k2
                k1 = k1 xor (certificates[alignment16Offset + 7]).toLong() shl 56
                k1 = k1 xor (certificates[alignment16Offset + 6].toLong() and 0xffL shl 48)
                k1 = k1 xor (certificates[alignment16Offset + 5].toLong() and 0xffL shl 40)
                k1 = k1 xor (certificates[alignment16Offset + 4].toLong() and 0xffL shl 32)
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 12 leftover bytes: tail bytes 8..11 fill k2 bits 0..31 and bytes 0..7 fill k1.
            12 -> {
                k2 = k2 xor (certificates[alignment16Offset + 11].toLong() and 0xffL shl 24)
                k2 = k2 xor (certificates[alignment16Offset + 10].toLong() and 0xffL shl 16)
                k2 = k2 xor (certificates[alignment16Offset + 9].toLong() and 0xffL shl 8)
                k2 = k2 xor (certificates[alignment16Offset + 8].toLong() and 0xffL)
                k2 *= 5545529020109919103L
                k2 = k2.rotateLeft(33)
                k2 *= -8663945395140668459L
                h2 = h2 xor k2
                k1 = k1 xor (certificates[alignment16Offset + 7]).toLong() shl 56
                k1 = k1 xor (certificates[alignment16Offset + 6].toLong() and 0xffL shl 48)
                k1 = k1 xor (certificates[alignment16Offset + 5].toLong() and 0xffL shl 40)
                k1 = k1 xor (certificates[alignment16Offset + 4].toLong() and 0xffL shl 32)
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 11 leftover bytes: tail bytes 8..10 fill k2 bits 0..23 and bytes 0..7 fill k1.
            11 -> {
                k2 = k2 xor (certificates[alignment16Offset + 10].toLong() and 0xffL shl 16)
                k2 = k2 xor (certificates[alignment16Offset + 9].toLong() and 0xffL shl 8)
                k2 = k2 xor (certificates[alignment16Offset + 8].toLong() and 0xffL)
                k2 *= 5545529020109919103L
                k2 = k2.rotateLeft(33)
                k2 *= -8663945395140668459L
                h2 = h2 xor k2
                k1 = k1 xor (certificates[alignment16Offset + 7]).toLong() shl 56
                k1 = k1 xor (certificates[alignment16Offset + 6].toLong() and 0xffL shl 48)
                k1 = k1 xor (certificates[alignment16Offset + 5].toLong() and 0xffL shl 40)
                k1 = k1 xor (certificates[alignment16Offset + 4].toLong() and 0xffL shl 32)
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 10 leftover bytes: tail bytes 8..9 fill k2 bits 0..15 and bytes 0..7 fill k1.
            10 -> {
                k2 = k2 xor (certificates[alignment16Offset + 9].toLong() and 0xffL shl 8)
                k2 = k2 xor (certificates[alignment16Offset + 8].toLong() and 0xffL)
                k2 *= 5545529020109919103L
                k2 = k2.rotateLeft(33)
                k2 *= -8663945395140668459L
                h2 = h2 xor k2
                k1 = k1 xor (certificates[alignment16Offset + 7]).toLong() shl 56
                k1 = k1 xor (certificates[alignment16Offset + 6].toLong() and 0xffL shl 48)
                k1 = k1 xor (certificates[alignment16Offset + 5].toLong() and 0xffL shl 40)
                k1 = k1 xor (certificates[alignment16Offset + 4].toLong() and 0xffL shl 32)
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 9 leftover bytes: tail byte 8 alone fills the low byte of k2, and bytes 0..7 fill
            // k1.
            9 -> {
                k2 = k2 xor (certificates[alignment16Offset + 8].toLong() and 0xffL)
                k2 *= 5545529020109919103L
                k2 = k2.rotateLeft(33)
                k2 *= -8663945395140668459L
                h2 = h2 xor k2
                k1 = k1 xor (certificates[alignment16Offset + 7]).toLong() shl 56
                k1 = k1 xor (certificates[alignment16Offset + 6].toLong() and 0xffL shl 48)
                k1 = k1 xor (certificates[alignment16Offset + 5].toLong() and 0xffL shl 40)
                k1 = k1 xor (certificates[alignment16Offset + 4].toLong() and 0xffL shl 32)
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // Exactly one extra word: only k1 is loaded, so the tail leaves h2 unchanged.
            8 -> {
                k1 = k1 xor (certificates[alignment16Offset + 7]).toLong() shl 56
                k1 = k1 xor (certificates[alignment16Offset + 6].toLong() and 0xffL shl 48)
                k1 = k1 xor (certificates[alignment16Offset + 5].toLong() and 0xffL shl 40)
                k1 = k1 xor (certificates[alignment16Offset + 4].toLong() and 0xffL shl 32)
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 7 leftover bytes fill k1 bits 0..55, and its top byte stays zero.
            7 -> {
                k1 = k1 xor (certificates[alignment16Offset + 6].toLong() and 0xffL shl 48)
                k1 = k1 xor (certificates[alignment16Offset + 5].toLong() and 0xffL shl 40)
                k1 = k1 xor (certificates[alignment16Offset + 4].toLong() and 0xffL shl 32)
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 6 leftover bytes fill k1 bits 0..47.
            6 -> {
                k1 = k1 xor (certificates[alignment16Offset + 5].toLong() and 0xffL shl 40)
                k1 = k1 xor (certificates[alignment16Offset + 4].toLong() and 0xffL shl 32)
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 5 leftover bytes fill k1 bits 0..39; a 37-byte input lands here with bytes 32..36.
            5 -> {
                k1 = k1 xor (certificates[alignment16Offset + 4].toLong() and 0xffL shl 32)
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 4 leftover bytes fill k1 bits 0..31.
            4 -> {
                k1 = k1 xor (certificates[alignment16Offset + 3].toLong() and 0xffL shl 24)
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 3 leftover bytes fill k1 bits 0..23.
            3 -> {
                k1 = k1 xor (certificates[alignment16Offset + 2].toLong() and 0xffL shl 16)
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // 2 leftover bytes fill k1 bits 0..15.
            2 -> {
                k1 = k1 xor (certificates[alignment16Offset + 1].toLong() and 0xffL shl 8)
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
            // A single leftover byte becomes the low 8 bits of k1.
            1 -> {
                k1 = k1 xor (certificates[alignment16Offset].toLong() and 0xffL)
                k1 *= -8663945395140668459L
                k1 = k1.rotateLeft(31)
                k1 *= 5545529020109919103L
                h1 = h1 xor k1
            }
        }

        // XORing in the length separates inputs that differ only by trailing zero bytes. Such
        // bytes leave the tail words, and so the lanes, unchanged.
        h1 = h1 xor certificatesLen.toLong()
        h2 = h2 xor certificatesLen.toLong()

        // Cross-adding before and after fmix64 makes each output lane depend on both lanes. The
        // order matters, because h2 adds the already updated h1.
        h1 = h1 + h2
        h2 = h2 + h1

        h1 = LongHash.fmix64(h1)
        h2 = LongHash.fmix64(h2)

        h1 = h1 + h2
        h2 = h2 + h1

        // Only h2, the second 64-bit half, is compared; h1 is not used after this point.
        val hash =  h2

        val knownCertificates = longArrayOf()

        // Returns true at the first list entry equal to the hash; otherwise the method ends with
        // false.
        knownCertificates.forEach { i ->
            if (i == hash) {
                return true
            }
        }

        return false
    }
}
