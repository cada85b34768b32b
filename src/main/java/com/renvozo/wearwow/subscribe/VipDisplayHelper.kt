package com.renvozo.wearwow.subscribe

import android.content.Context
import com.renvozo.library.mtsub.bean.VipInfoData
import com.renvozo.wearwow.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * VIP 展示辅助工具类
 * 使用 SDK 提供的字段来展示 VIP 状态和过期时间
 */
object VipDisplayHelper {
    
    private const val DATE_FORMAT = "yyyy-MM-dd"
    
    /**
     * 格式化 VIP 状态用于订阅卡片展示
     * @param context 上下文
     * @param vipInfo VIP 信息
     * @return 格式化后的文本
     *   - 过期：{@link R.string.vip_expired_days}，如「· 已过期 x 天」
     *   - 未过期：{@link R.string.vip_valid_until}，如「· y-m-d到期」
     */
    fun formatForSubscriptionCard(context: Context, vipInfo: VipInfoData?): String? {
        if (vipInfo == null) return null
        
        return try {
            val invalidTime = vipInfo.invalid_time
            if (invalidTime <= 0) return null
            
            // Values below 1e12 are taken as seconds, for example 1700000000 becomes 1700000000000
            // ms. Non-positive values already returned null above.
            val currentTime = System.currentTimeMillis()
            // 假设 invalid_time 是毫秒时间戳，如果是秒时间戳需要乘以1000
            val invalidTimeMs = if (invalidTime < 1000000000000L) {
                // 如果小于13位数，可能是秒时间戳，转换为毫秒
                invalidTime * 1000
            } else {
                invalidTime
            }
            
            if (invalidTimeMs < currentTime) {
                // 已过期：使用 invalid_time 计算「已过期 x 天」
                val expiredDays = ((currentTime - invalidTimeMs) / (24 * 60 * 60 * 1000)).toInt()
                // Whole days come from integer division by 86,400,000. Less than a day past expiry
                // truncates to 0, so it is raised to 1: three hours expired shows 1 day.
                val safeExpiredDays = expiredDays.coerceAtLeast(1)
                context.getString(R.string.vip_expired_days, safeExpiredDays)
            } else {
                // 未过期：仅会员显示「· y-m-d到期」，普通用户不展示到期时间
                if (!vipInfo.is_vip) {
                    // Past expiry is shown to everyone, but a future date is shown only when
                    // is_vip is true.
                    null
                } else {
                    // 格式化 invalid_time 为日期字符串（y-m-d格式）
                    val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
                    // The date uses the device's default locale and time zone.
                    val dateStr = dateFormat.format(Date(invalidTimeMs))
                    
                    context.getString(R.string.vip_valid_until, dateStr)
                }
            }
        } catch (e: Exception) {
            // Any failure hides the status line instead of showing partial text.
            null
        }
    }
    
    /**
     * 判断 VIP 是否已过期
     * 使用 SDK 提供的 invalid_time 计算
     * @param vipInfo VIP 信息
     * @return 是否已过期
     */
    fun isVipExpired(vipInfo: VipInfoData?): Boolean {
        if (vipInfo == null) return false
        
        return try {
            val invalidTime = vipInfo.invalid_time
            // Null info or a non-positive invalid_time counts as not expired. The seconds
            // threshold matches formatForSubscriptionCard.
            if (invalidTime <= 0) return false
            
            val currentTime = System.currentTimeMillis()
            
            // 假设 invalid_time 是毫秒时间戳，如果是秒时间戳需要乘以1000
            val invalidTimeMs = if (invalidTime < 1000000000000L) {
                // 如果小于13位数，可能是秒时间戳，转换为毫秒
                invalidTime * 1000
            } else {
                invalidTime
            }
            
            // An expiry equal to the current time still counts as valid.
            invalidTimeMs < currentTime
        } catch (e: Exception) {
            false
        }
    }
}
