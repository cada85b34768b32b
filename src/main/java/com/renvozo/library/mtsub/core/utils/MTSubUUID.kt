/*
 * Returns a fresh random UUID string on every call.
 */
package com.renvozo.library.mtsub.core.utils

import java.util.UUID

/**
 * UUID生成独立类
 */
object MTSubUUID {
    fun getUUID() = UUID.randomUUID().toString()
}
