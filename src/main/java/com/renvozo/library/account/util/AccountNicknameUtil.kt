@file:JvmName("AccountNicknameUtil")

package com.renvozo.library.account.util

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan

fun getNickName(nickName: String?, drawable: Drawable): SpannableString {
    if (nickName.isNullOrEmpty()) {
        return SpannableString("")
    }
    // The two trailing spaces leave room for the icon. For "Amy", the span covers index 4, so the
    // drawable appears after "Amy ".
    val nameWithBlank = "$nickName  "
    val spannableString = SpannableString(nameWithBlank)
    // 图片在后字符在前
    spannableString.setSpan(ImageSpan(drawable), nickName.length + 1, nickName.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}
