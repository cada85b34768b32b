/*
 * Time spans in milliseconds, plus the product entrance id and business code used by the
 * subscription page.
 */
package com.renvozo.library.mtsubxml.config

/**
 * The online and debug entrance ids hold the same value, as do the two business codes, so either
 * choice leads to the same entrance.
 */
class VipSubConstant {
    companion object {
        /**
         * SECOND is 1000, so MINUTE is 60000, HOUR is 3600000 and DAY is 86400000. All four are
         * Long because SECOND is typed Long.
         */
        const val SECOND: Long = 1000
        const val MINUTE = 60 * SECOND
        const val HOUR = 60 * MINUTE
        const val DAY = 24 * HOUR
        
        /**
         * 订阅页面线上product入口id
         */
        const val ANDROID_PRODUCT_ENTRANCE_ID_ONLINE = "6940540184350359552"
        
        /**
         * 订阅页面线下product入口id
         */
        const val ANDROID_PRODUCT_ENTRANCE_ID_DEBUG = "6940540184350359552"
        
        /**
         * 订阅页面线上product业务码
         */
        const val ANDROID_PRODUCT_ENTRANCE_BIZ_CODE_ONLINE = "db01"
        
        /**
         * 订阅页面线下product业务码
         */
        const val ANDROID_PRODUCT_ENTRANCE_BIZ_CODE_DEBUG = "db01"
    }
    
}
