/*
 * Builds a nickname (empty when null) followed by two spaces; the last space is drawn as the badge
 * at its intrinsic size, aligned to the text baseline.
 */
package com.renvozo.library.account.util

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan

/**
 * A nickname followed by a badge image, such as the VIP icon.
 */
object AccountNicknameUtil {

    @JvmStatic
    fun getNickName(name: String?, badge: Drawable): CharSequence {
        val text = SpannableStringBuilder(name ?: "").append("  ")
        badge.setBounds(0, 0, badge.intrinsicWidth, badge.intrinsicHeight)
        text.setSpan(ImageSpan(badge, ImageSpan.ALIGN_BASELINE), text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
}
