/*
 * Integer codes for the subscription platform, tagged through a runtime-retained annotation; only
 * 1 and 3 are named.
 */
package com.renvozo.library.mtsubxml.config

/**
 * 订阅平台
 *
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SubPlatform {
    companion object {
        /**
         * android订阅平台
         */
        const val SUB_PLATFORM_ANDROID = 1

        /**
         * google订阅平台
         */
        const val SUB_PLATFORM_GOOGLE_PAY = 3

    }
}
