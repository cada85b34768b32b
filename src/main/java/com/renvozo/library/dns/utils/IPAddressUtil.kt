/*
 * Both parsers read only the text and do no lookup. The IPv4 parser needs exactly four dotted
 * decimal parts. The IPv6 parser splits at a single "::" and fills the gap with zero groups.
 */
package com.renvozo.library.dns.utils

/**
 * Parses IP address text into its bytes; null when the text is no address of that kind.
 */
object IPAddressUtil {

    @JvmStatic
    fun textToNumericFormatV4(src: String): ByteArray? {
        val parts = src.split(".")
        if (parts.size != 4) return null
        val res = ByteArray(4)
        for (i in 0 until 4) {
            val p = parts[i]
            // Each part must be one to three ASCII digits, so signs, spaces and empty parts such
            // as "1..2.3" fail. Leading zeros pass, and "010" reads as 10.
            if (p.isEmpty() || p.length > 3 || !p.all { it in '0'..'9' }) return null
            val v = p.toInt()
            if (v > 255) return null
            res[i] = v.toByte()
        }
        return res
    }

    @JvmStatic
    fun textToNumericFormatV6(src: String): ByteArray? {
        if (src.length < 2 || !src.contains(":")) return null
        val halves = src.split("::")
        if (halves.size > 2) return null
        fun groups(s: String): List<String>? = if (s.isEmpty()) emptyList() else s.split(":").takeIf { g ->
            g.all { it.length in 1..4 && it.all { c -> c.isDigit() || c.lowercaseChar() in 'a'..'f' } }
        }
        val head = groups(halves[0]) ?: return null
        val tail = if (halves.size == 2) groups(halves[1]) ?: return null else emptyList()
        val count = head.size + tail.size
        // Without "::" all 8 groups must be given; with it at most 7 may be, since "::" stands for
        // at least one zero group. For example, "1::2" has head [1] written to group 0 and tail
        // [2] written to group 7.
        if (halves.size == 1 && count != 8 || halves.size == 2 && count > 7) return null
        val res = ByteArray(16)
        head.forEachIndexed { i, g -> put(res, i, g) }
        tail.forEachIndexed { i, g -> put(res, 8 - tail.size + i, g) }
        return res
    }

    private fun put(res: ByteArray, index: Int, group: String) {
        val v = group.toInt(16)
        res[index * 2] = (v shr 8).toByte()
        res[index * 2 + 1] = v.toByte()
    }
}
