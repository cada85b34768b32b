package com.renvozo.library.account.common.enums

/**
 * How a sign-in page is shown; [type] is the screen type sent with requests and statistics.
 */
enum class SceneType(val type: String) {
    FULL_SCREEN("full"),
    HALF_SCREEN("half"),
    AD_HALF_SCREEN("ad_half")
}
