/*
 * Int constants for the step a payment is at: NONE is -1, and REQUEST_PAY_CHANNEL,
 * READ_ORDER_PARAMS and REAL_PAY are 1 to 3. @IntDef lets lint check ints annotated with it.
 */
package com.renvozo.pay.internal.manager

import androidx.annotation.IntDef

/**
 * 记录支付过程中的操作状态
 */
@IntDef(
    value = [
        PayActionState.NONE,
        PayActionState.REQUEST_PAY_CHANNEL,
        PayActionState.READ_ORDER_PARAMS,
        PayActionState.REAL_PAY
    ]
)
@Retention(
    AnnotationRetention.RUNTIME
)
annotation class PayActionState {
    companion object {
        const val NONE: Int = -1 // 初始状态
        const val REQUEST_PAY_CHANNEL: Int = 1 // 请求支付渠道
        const val READ_ORDER_PARAMS: Int = 2 // 拿到生成订单所需的参数
        const val REAL_PAY: Int = 3 // 真正支付
    }
}
