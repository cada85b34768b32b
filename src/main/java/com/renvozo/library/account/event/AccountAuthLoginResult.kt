package com.renvozo.library.account.event

/**
 * 授权登录结果
 *
 * @param result 结果
 */
data class AccountAuthLoginResult(
        val result: Int
) {
    /**
     * Values for result; only RESULT_OK marks a successful authorization.
     */
    companion object {
        /** 授权成功 */
        const val RESULT_OK = 1
        /** 取消授权 */
        const val RESULT_CANCEL = 2
        /** 授权信息无效 */
        const val RESULT_INVALID = 3
        /** 授权失败 */
        const val RESULT_FAIL = 4
    }
}
