package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

/**
 * How a web page asks for a sign-in: full screen, half screen with a subtitle, or a pop-up with
 * its own title image, texts and colours.
 */
class WebViewLoginData : AccountSdkBaseBean() {
    @SerializedName("is_full_screen") val isFullScreen: Boolean = false
    @SerializedName("is_half_screen") val isHalfScreen: Boolean = false
    @SerializedName("is_popup") val isPopup: Boolean = false
    @SerializedName("half_second_title") val halfSecondTitle: String? = null
    @SerializedName("popup_title_image") val popupTitleImage: String = ""
    @SerializedName("popup_ok_text") val popupOkText: String? = null
    @SerializedName("popup_ok_text_color") val popupOkTextColor: String? = null
    @SerializedName("popup_ok_bg_color") val popupOkBgColor: String? = null
    @SerializedName("popup_countdown_text_color") val popupCountdownTextColor: String? = null
    @SerializedName("close_icon") val closeIcon: String? = null
}
