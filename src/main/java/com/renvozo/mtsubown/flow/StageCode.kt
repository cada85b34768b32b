package com.renvozo.mtsubown.flow

import com.renvozo.pay.event.PayResultEvent

/**
 * Error codes the own-pay flow reports by itself. A return from the pay app with no result is a
 * cancel, with the cashier's cancel code.
 */
internal object StageCode {
    const val STAGE_OWN_PAY_CANCEL = PayResultEvent.TYPE_RESULT_PAY_CANCEL
}
