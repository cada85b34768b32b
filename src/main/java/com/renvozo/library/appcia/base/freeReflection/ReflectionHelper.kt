/*
 * Wraps Reflection.unseal behind the forbidUnseal switch and records, under a lock, whether
 * unsealAll succeeded.
 */
package com.renvozo.library.appcia.base.freeReflection

import com.renvozo.library.appcia.base.log.AppCIALog

object ReflectionHelper {


    /**
     * 解锁是否成功，并发保护
     */
    @Volatile
    var isUnsealSuccess = false
    /**
     * 是否禁止解锁
     */
    var forbidUnseal = false

    private val methodSignatures = arrayListOf("L")

    fun unseal(methodsSignatures: List<String>): Int {
        if (forbidUnseal) {
            AppCIALog.d1("us", "not supported")
            return 0
        } else {
            return Reflection.unseal(methodsSignatures)
        }
    }

    fun unsealAll(): Boolean {
        synchronized(this) {
            if (isUnsealSuccess) return true
            // Only a return of 0 counts as success; on any other result the flag stays false, so a
            // later call tries again.
            isUnsealSuccess = unseal(methodSignatures) == 0
        }
        return isUnsealSuccess
    }
}
