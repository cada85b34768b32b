/*
 * Int constants for BuyerParams.buyerType, checked by IntDef lint and kept at runtime.
 */
package com.renvozo.library.mtsubxml.config

import androidx.annotation.IntDef

@IntDef(BuyerType.UID, BuyerType.GID)
@Retention(AnnotationRetention.RUNTIME)
annotation class BuyerType {

    companion object {
        //账号id（uid）
        const val UID = 1

        //账号id（uid）的哈希映射
        const val GID = 2
    }
}
