/*
 * Checks redeem codes against prefix patterns held in RuntimeInfo.redeemCode, reads the banner
 * corner radius from the theme, and turns redeem error codes into display messages. The two prefix
 * checks run the same loop and differ only when no redeem configuration is loaded.
 */
package com.renvozo.library.mtsubxml.util

import android.util.TypedValue
import android.view.View
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.R
import java.util.regex.Pattern

object VipSubRedeemUtils {

    //判断输入的是否匹配前缀
    fun isMatchingPrefix(redeem: String): Boolean {
        if (redeem.isEmpty()) return false
        // With no configuration loaded, this check accepts any non-empty input, whereas
        // isMatchingPrefixDialog rejects it.
        if (RuntimeInfo.redeemCode == null) return true

        RuntimeInfo.redeemCode?.let { getRedeemData ->
            getRedeemData.prefix_list?.forEach {
                // Pattern.matches needs the whole input to match prefix_regular, not just its
                // start. A null prefix_list falls through to false.
                if (Pattern.matches(it.prefix_regular, redeem)) {
                    return true
                }
            }
        }
        return false
    }

    fun isMatchingPrefixDialog(redeem: String): Boolean {
        if (redeem.isEmpty()) return false
        if (RuntimeInfo.redeemCode == null) return false

        RuntimeInfo.redeemCode?.let { getRedeemData ->
            getRedeemData.prefix_list?.forEach {
                if (Pattern.matches(it.prefix_regular, redeem)) {
                    return true
                }
            }
        }
        return false
    }

    fun getBannerRadius(view: View): Int {
        val arrId = intArrayOf(R.attr.mtsub_radius_radiusModalMain_radis_tl)
        // Same theme lookup as ViewUtils.getBannerRadius; -1 means the attribute is not set.
        val radiusTypedArray = view.context.obtainStyledAttributes(TypedValue().resourceId, arrId)
        val radius = radiusTypedArray.getDimensionPixelSize(0, -1)
        radiusTypedArray.recycle()
        return radius
    }

    fun getErrorMsg(error: ErrorData): String {
        var msg = ResourcesUtils.getString(R.string.mtsub_vip__vip_sub_network_error)
        // Every branch, else included, replaces the network-error default with a redeem message
        // plus the code in parentheses. For example, B2001 gives the redeem_error2 text followed
        // by (B2001). B2000, B2005 and unknown codes share redeem_error, and B2004 and B2006 share
        // redeem_error5.
        when (error.error_code) {
            "B2000" -> {
                msg =
                    "${ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error)}(${error.error_code})"
            }

            "B2001" -> {
                msg =
                    "${ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error2)}(${error.error_code})"
            }

            "B2002" -> {
                msg =
                    "${ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error3)}(${error.error_code})"
            }

            "B2003" -> {
                msg =
                    "${ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error4)}(${error.error_code})"
            }

            "B2004" -> {
                msg =
                    "${ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error5)}(${error.error_code})"
            }

            "B2005" -> {
                msg =
                    "${ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error)}(${error.error_code})"
            }

            "B2006" -> {
                msg =
                    "${ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error5)}(${error.error_code})"
            }

            else -> {
                msg =
                    "${ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error)}(${error.error_code})"
            }
        }
        return msg
    }
}
