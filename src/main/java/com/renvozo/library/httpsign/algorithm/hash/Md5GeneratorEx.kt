package com.renvozo.library.httpsign.algorithm.hash

/**
 * One-shot digest. Type 1 uses the sine round constants of [ConstGeneratorImpl]; any other type
 * the cosine ones of [ConstGeneratorImplA].
 */
class Md5GeneratorEx(private val type: Int) {

    fun doFinal(input: ByteArray): ByteArray {
        val constGenerator = if (type == 1) ConstGeneratorImpl() else ConstGeneratorImplA()
        return Md5Digest.newInstance().begin(null, null, constGenerator).update(input).digest()
    }
}
