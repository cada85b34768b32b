/*
 * Keeps a one-shot flag: setPending raises it, consume returns its value and lowers it, and clear
 * lowers it unread.
 */
package com.renvozo.wearwow.utils

/**
 * 账号变更后的一次性刷新标记，consume() 读取后即清除。
 */
object AccountChangeRefreshPending {

    @Volatile
    var pending: Boolean = false
        private set

    fun setPending() {
        pending = true
    }

    fun consume(): Boolean {
        val value = pending
        pending = false
        return value
    }

    fun clear() {
        pending = false
    }
}
