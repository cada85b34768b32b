/*
 * Holds the int codes for where a VIP banner is shown, as constants on an annotation class.
 */
package com.renvozo.library.mtsubxml.api

@Retention(AnnotationRetention.RUNTIME)
annotation class VipSubBannerDisplayType {
    companion object {
        /**不显示banner*/
        const val NONE = 0

        /**只在首页显示banner*/
        const val ONLY_HOMEPAGE = 1

        /**只在功能页显示banner*/
        const val ONLY_FUNCTION = 1 shl 1

        /**只在发贴显示banner*/
        const val ONLY_POST_SHARE = 3
    }
}
