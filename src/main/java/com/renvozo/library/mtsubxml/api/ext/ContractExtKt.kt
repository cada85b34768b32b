/*
 * Extension helpers for a contract ListData record: they map its numeric status to a localized
 * label, expose its raw fields, compare its subscription period and turn plan_amount into a
 * BigDecimal divided by 100. The amount conversion trims trailing zero decimals from the scale. A
 * private check reads VipSubDataStore codes before it falls back to a null test.
 */
@file:JvmName("ContractExtKt")

package com.renvozo.library.mtsubxml.api.ext

import com.renvozo.library.mtsub.bean.GetValidContractData.ListData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.SubPeriod
import com.renvozo.library.mtsubxml.config.VipSubDataStore
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import java.math.BigDecimal

/**
 * Code 1 is checked first and forces true; code 2 forces false; otherwise the result is true only
 * for a non-null receiver.
 */
private fun ListData?.isContractValidCheckSake(): Boolean {
    return when {
        VipSubDataStore.isSubContractSakeCode(1) -> true
        VipSubDataStore.isSubContractSakeCode(2) -> false
        else -> this != null
    }
}

/**
 * 试用中或生效中，其余状态返回空字符串
 */
internal val ListData.userContractStatus: String
    get() = when (user_contract_status) {
        1 -> {
            ResourcesUtils.getString(R.string.mtsub_vip__activity_vip_manger_status_try)
        }
        2 -> {
            ResourcesUtils.getString(R.string.mtsub_vip__activity_vip_manger_status_use)
        }
        else -> ""
    }

/**
 * 合同下次扣款时间
 */
internal val ListData.nextWithholdTime: Long
    get() = next_withhold_time

/**
 * 当前合同货币符号
 */
internal val ListData.currency: String
    get() = money_symbol

internal fun ListData.isSubPeriod(@SubPeriod period: Int): Boolean {
    return period == sub_period
}

/**
 * @param scale 价格保留位数，当scale小于0或者大于2，则取值为2
 * @param removeDecimalZero 是否去掉小数位保留0
 */
internal fun ListData.getPaymentAmountYuan(scale: Int, removeDecimalZero: Boolean = true): BigDecimal {
    val s = if (scale < 0 || scale > 2) {
        2
    } else {
        scale
    }

    val amountStr = plan_amount.toString()
    // Each trailing '0' of the raw amount drops one decimal place, up to s of them: 1200 with s=2
    // gives scale 0 (12), and 1250 gives scale 1 (12.5).
    val newScale = if (removeDecimalZero && s > 0) {
        var removeZeroNum = 0
        for (i in amountStr.lastIndex downTo 0) {
            if (s - removeZeroNum <= 0) break
            if (amountStr.getOrNull(i) == '0') removeZeroNum++
            else break
        }
        // Without this, an amount of 0 ("0") would keep scale s-1 instead of 0.
        if (plan_amount == 0L) 0 else s - removeZeroNum
    } else {
        s
    }

    // With scale 1, an amount of 1234 gives 12.34, which ROUND_UP moves away from zero to 12.4.
    return BigDecimal(plan_amount).divide(BigDecimal(100.0), newScale, BigDecimal.ROUND_UP)
}
