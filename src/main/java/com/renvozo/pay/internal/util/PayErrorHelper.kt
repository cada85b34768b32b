/*
 * Maps a payment result event's subtype to an internal error code and writes it back onto the same
 * event. transferPayEvent reads type, subType and message and passes them to sortOutErrorMessage.
 * When the resulting code is 7000 or 7006, it also rewrites the event type to 22.
 * sortOutErrorMessage checks the type first, then a few pass-through codes, then substrings of the
 * message in a fixed order, and the first matching branch wins.
 */
package com.renvozo.pay.internal.util

import com.renvozo.pay.event.PayResultEvent

object PayErrorHelper {

    private const val PAY_ERROR_CODE_7000 = 7000
    private const val PAY_ERROR_CODE_7001 = 7001
    private const val PAY_ERROR_CODE_7002 = 7002
    private const val PAY_ERROR_CODE_7003 = 7003
    private const val PAY_ERROR_CODE_7004 = 7004
    private const val PAY_ERROR_CODE_7005 = 7005
    private const val PAY_ERROR_CODE_7006 = 7006
    private const val PAY_ERROR_CODE_7007 = 7007
    private const val PAY_ERROR_CODE_7008 = 7008
    private const val PAY_ERROR_CODE_7023 = 7023
    private const val PAY_ERROR_CODE_7024 = 7024

    // 网络类错误 开始
    private const val PAY_ERROR_CODE_7401 = 7401
    private const val PAY_ERROR_CODE_7402 = 7402
    private const val PAY_ERROR_CODE_7403 = 7403
    private const val PAY_ERROR_CODE_7404 = 7404

    // 网络类错误 结束

    fun transferPayEvent(event: PayResultEvent): PayResultEvent {
        val previousType = event.type
        val previousCode = event.subType
        val message = event.message
        val sortedCode = sortOutErrorMessage(previousType, previousCode, message)
        if (sortedCode == PAY_ERROR_CODE_7000 || sortedCode == PAY_ERROR_CODE_7006) {
            event.type = 22
        }
        event.subType = sortedCode

        // The event passed in is changed in place and returned, not copied.
        return event
    }


    private fun sortOutErrorMessage(type: Int, code: Int, errorMsg: String): Int {
        // For types 40 and 41 the type alone decides the code, and the subtype and message are
        // ignored.
        if (type == 40) {
            return PAY_ERROR_CODE_7003
        } else if (type == 41) {
            return PAY_ERROR_CODE_7007
        }

        // 以下错误码直接返回，不再按错误信息细分
        when (code) {
            50 -> return PAY_ERROR_CODE_7002
            20, 103, 205019, 205044 -> return code
        }
        // Starts as the incoming code, so a message that matches no branch leaves the subtype
        // unchanged, except that code 0 becomes 7404.
        var result = code
        if (errorMsg.contains("{5000}") && errorMsg.contains("重复请求")) {
            result = PAY_ERROR_CODE_7000
        } else if (errorMsg.contains("支付未完成") || errorMsg.contains("{7001}")){
            result = PAY_ERROR_CODE_7023
        } else if (errorMsg.contains("网络连接异常")){
            result = PAY_ERROR_CODE_7024
        } else if (errorMsg.contains("{8000}")) {
            result = PAY_ERROR_CODE_7001
        } else if (errorMsg.contains("{4000}") && (errorMsg.contains("系统繁忙"))) {
            result = PAY_ERROR_CODE_7004
        } else if (errorMsg.contains("errCode=-1")) {
            result = PAY_ERROR_CODE_7005
        } else if (errorMsg.contains("{4000}") && errorMsg.contains("out_trade_no")) {
            result = PAY_ERROR_CODE_7006
        } else if (errorMsg.contains("{4000}")) {
            result = PAY_ERROR_CODE_7008
        } else if (errorMsg.contains("Connection reset")
            || errorMsg.contains("connection reset")
            || errorMsg.contains("to connect to api.wallet.example")
            || errorMsg.contains("Software caused connection abort")
            || errorMsg.contains("No address associated with hostname")
            || errorMsg.contains("Failed to connect to ")
        ) {
            // contains is case-sensitive here, which is why both capitalizations of the
            // connection-reset text are checked.
            result = PAY_ERROR_CODE_7401
        } else if (errorMsg.contains("error during system call")
            || errorMsg.contains("CertPathValidatorException")
        ) {
            result = PAY_ERROR_CODE_7402
        } else if (errorMsg.contains("timeout")
            || errorMsg.contains("time out")
            || errorMsg.contains("timed out")
        ) {
            result = PAY_ERROR_CODE_7403
        } else if (code == 0 ) {
            result = PAY_ERROR_CODE_7404
        }
        return result
    }

}
