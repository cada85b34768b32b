/*
 * Turns a possibly-null VipInfo into the VIP facts the UI needs: a VIP flag, a status code, the
 * expiry timestamp, and the time or days since expiry. A limit code held by VipSubDataStore is
 * checked before the server's is_vip flag, so vipStatus, isVip and isVipExpired all follow it.
 * Expiry values are measured against the device clock.
 */
package com.renvozo.library.mtsubxml.api.ext

import com.renvozo.library.mtsub.bean.VipInfoByEntranceData.VipInfo
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.config.VipStatus
import com.renvozo.library.mtsubxml.config.VipSubDataStore
import kotlin.math.floor

/**
 *<pre>
 *   VIP信息的扩展,主要是简单的VIP信息的二次加工
 */
const val LIMIT_TYPE_DARK_INDUSTRY_TYPE1 = 1

/**
 * Limit code 2 makes isVipCheckSake report non-VIP, and code 1 makes it report VIP.
 */
const val LIMIT_TYPE_DARK_INDUSTRY_TYPE2 = 2

/**
 * 根据配置的限制类型强制指定会员状态,否则取用户真实的会员状态
 */
private fun VipInfo?.isVipCheckSake():Boolean{
    // Code 1 is checked first, so it wins if both codes are set.
    if (VipSubDataStore.isVipSakeCode(LIMIT_TYPE_DARK_INDUSTRY_TYPE1)) { //直接赋值不管用户是否会员
        return true
    }else if (VipSubDataStore.isVipSakeCode(LIMIT_TYPE_DARK_INDUSTRY_TYPE2)) { // 用户非会员
        return false
    }
    // Without an override, a null VipInfo or a null is_vip counts as non-VIP.
    return this?.is_vip==true
}

/**
 * VIP 状态
 */
@VipStatus
val VipInfo?.vipStatus: Int
    get() = if ( this.isVipCheckSake()) {
        //VIP 有效
        0
    }else if (invalidMS == 0L || !AccountsBaseUtil.isUserLogin()) {
        //未支付过VIP 或 未登录
        2
    } else {
        //VIP 过期状态
        1
    }

/**
 * 该用户是否是会员
 */
fun VipInfo?.isVip() = this.isVipCheckSake()

/**
 * 会员失效时间,单位：ms,时间戳，使用该时间戳必须要注意服务器时间是否校准
 * 无 VIP 信息时等于0
 */
val VipInfo?.invalidMS: Long
    get() = this?.invalid_time ?: 0L

/**
 * 过期时长，单位：ms；只有vip过期的情况下才表示过期时长
 */
val VipInfo?.expiredMS: Long
    get() = currentMS - invalidMS

/**
 * 当前时间,单位：ms
 */
val VipInfo?.currentMS: Long
    get() = System.currentTimeMillis()

/**
 * VIP 过期天数，至少为1；可以用于过期天数相关显示；只有在vip是过期状态的时候才是有效值
 */
val VipInfo.expiredDay: Int
    get() = floor(expiredMS.toDouble() / 86400000L).coerceAtLeast(1.0).toInt()

/**
 * 该用户是否是VIP，已过期，相当于 vipStatus == 1
 */
fun VipInfo?.isVipExpired() = vipStatus == 1

/**
 * 返回显示的tips信息是否为空
 */
val VipInfo?.showTipsIsNull: Boolean
    get() = this?.show_tips.isNullOrEmpty()
