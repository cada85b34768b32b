/*
 * Classifies an ErrorData by comparing its error_code string with fixed codes, and returns false
 * for a null receiver. Two base overloads do the comparing: the Int form parses the code with
 * toIntOrNull, so non-numeric codes never match, while the String form needs exact text. The named
 * predicates OR one or more of these checks, and the 20003 check also requires
 * RuntimeInfo.isGoogleSubChannel.
 */
@file:JvmName("ErrorDataExtKt")

package com.renvozo.library.mtsubxml.api.ext

import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.core.config.RuntimeInfo

public fun ErrorData?.isErrorCode(errorCode: Int): Boolean {
    // Parsing makes "022" equal 22, but " 22" parses to null and fails.
    return this?.error_code?.toIntOrNull() == errorCode
}

public fun ErrorData?.isErrorCode(errorCode: String): Boolean {
    // Exact, case-sensitive equality, so "022" does not match "22".
    return errorCode == this?.error_code
}

/**
 * Google 订阅渠道下的 20003 错误
 */
public fun ErrorData?.isUnNotifyErrorCode(): Boolean {
    // Outside the Google subscription channel this is false even when the code is 20003.
    return RuntimeInfo.isGoogleSubChannel && isErrorCode("20003")
}

public fun ErrorData?.isCancelErrorCode(): Boolean {
    // 22 matches through integer parsing, the other two only as exact text.
    return isErrorCode(22) || isErrorCode("20004") || isErrorCode("20014")
}

/**
 * 已经购买过此商品
 */
public fun ErrorData?.isProductAlreadyOwned(): Boolean {
    return isErrorCode("20009") || isErrorCode("30005") || isErrorCode("30003") || isErrorCode(103)
}

/**
 * 优惠码不可用的错误（30006、30007、30008）
 */
public fun ErrorData?.isProductPromotionAlready(): Boolean {
    return isErrorCode("30006") || isErrorCode("30007") || isErrorCode("30008")
}

public fun ErrorData?.isWeChatNotInstalled(): Boolean {
    return isErrorCode(40) || isErrorCode(41)
}

public fun ErrorData?.isAlipayNotInstalled(): Boolean {
    return isErrorCode(50)
}

/**
 * GOOGLE BILLING 通用错误
 */
public fun ErrorData?.isGooglePlayCommonError(): Boolean {
    return isErrorCode("20016") || isErrorCode("20013") || isErrorCode("20008") || isErrorCode("20012") || isErrorCode("20020") || isErrorCode("20025")
}

/**
 * GOOGLE PLAY 用户未登录
 */
public fun ErrorData?.isGooglePlayUnLogin(): Boolean {
    return isErrorCode("20017")
}

/**
 * 设备更换
 */
public fun ErrorData?.isDeviceChange(): Boolean {
    return isErrorCode("20015") || isErrorCode("30906")
}

/**
 * 是否是欠费
 */
public val ErrorData?.repay: Boolean
    get() = isErrorCode("30907")

/**
 * 待添加白名单
 */
public val ErrorData?.unAddWhiteList : Boolean
    get() = isErrorCode("B0205")

public val ErrorData?.thirdAccountAlreadyFree : Boolean
    get() = isErrorCode("B0203")

/**
 * 网络无法连接
 */
public fun ErrorData?.isNetworkConnectionError(): Boolean {
    // "MTSub0001" equals ErrorDataExt.NETWORK_ERROR_CODE, so data built by getNetworkErrorData
    // matches here.
    return isErrorCode("MTSub0001") || isErrorCode("30404")
}

/**
 * 素材被占用
 */
public fun ErrorData?.isMDMaterialHold(): Boolean {
    return isErrorCode("B2101")
}

/**
 * 素材失效
 */
public fun ErrorData?.isMDMaterialInvalid(): Boolean {
    return isErrorCode("B2102")
}
