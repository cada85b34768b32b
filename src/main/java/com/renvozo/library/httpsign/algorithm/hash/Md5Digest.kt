package com.renvozo.library.httpsign.algorithm.hash

interface Md5Digest {

    companion object {
        @JvmStatic
        fun newInstance(): Md5Digest {
            return Md5DigestImpl()
        }
    }

    fun begin(): Md5Digest {
        begin(null, null, null)
        return this
    }

    fun begin(
        magicArray: Array<String>? = null,
        numberDecoder: NumberDecoder? = null,
        constGenerator: ConstGenerator? = null
    ): Md5Digest

    /**
     * 提交数据
     * @param input 要提交的数据
     */
    fun update(input: ByteArray): Md5Digest {
        return update(input, 0, input.size)
    }

    /**
     * 提交数据
     * @param input 要提交的数据
     * @param offset 起始位置
     * @param len 长度
     */
    fun update(input: ByteArray, offset: Int, len: Int): Md5Digest

    /**
     * 获取运算结果
     * @return 运算结果
     */
    fun digest(): ByteArray
}
