/*
 * Integer ids of the membership system's suppliers, tagged through a runtime-retained annotation:
 * vip is 1 and material is 2.
 */
package com.renvozo.library.mtsubxml.config

/**
 * 会员系统供应商id
 *
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SupplierId {
    companion object {
        /**
         * vip
         */
        const val VIP = 1

        /**
         * 素材
         */
        const val MATERIAL = 2
    }
}
