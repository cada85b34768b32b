/*
 * Lazily creates a random UUID once, using double-checked locking, and returns that same string on
 * every later call.
 */
package com.renvozo.library.appcia.base.unique

import java.util.UUID

object UniqueId {
    @Volatile
    private var id: String? = null
    fun get(): String {
        if (id == null) {
            synchronized(this) {
                if (id == null) {
                    id = UUID.randomUUID().toString()
                }
            }
        }
        return id!!
    }
}
