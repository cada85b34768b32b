/*
 * Lists feature switches by name. LOCATION, WIFI and APP_LIST set the cloudControlOnly flag;
 * NETWORK does not.
 */
package com.renvozo.library.analytics.base.content

enum class Switcher(private val switchName: String, private val cloudControlOnly: Boolean) {
    NETWORK("NETWORK", false),
    LOCATION("LOCATION", true),
    WIFI("WIFI", true),
    APP_LIST("APP_LIST", true);

    fun getName(): String {
        return switchName
    }

    fun isCloudControlOnly(): Boolean {
        return cloudControlOnly
    }
}
