/*
 * Returns a fresh random UUID in its hyphenated string form.
 */
package com.renvozo.pay.internal.util

import java.util.UUID

object MTPayUUID {
    fun getUUID(): String {
        val id = UUID.randomUUID()
        return id.toString()
    }
}
