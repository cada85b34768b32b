/*
 * Callbacks that an H5 subscription dialog raises on the host. They cover the login request, the
 * Meidou deduction request, purchase success with its check and list data, payment failure or
 * cancellation, and the different ways the dialog closes.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.VirtualCurrencySettlementData

/**
 * Five methods have no body and must be implemented. The three with empty bodies are optional.
 */
interface OnVipSubStateCallbackH5 {
    /**
     * H5需要登录美图账号
     */
    fun onAccountLogin()

    /**
     * 积分扣费
     * @param requestBody 需要的参数
     */
    fun onPayMeidou(requestBody: VirtualCurrencySettlementData) {}

    /**
     * 购买成功，美豆iap成功回调
     * @param progressCheckData iap成功的数据
     * @param data 乐观锁返回的结果数据
     */
    fun onPaySuccessData(progressCheckData: ProgressCheckData, data: ProductListData.ListData)

    /**
     * H5功能完成后，点击按钮关闭弹窗
     */
    fun onDialogDestroyDueToFunctionOk() {}

    /**
     * 订阅弹窗点击关闭
     */
    fun onDialogClose()

    /**
     * 订阅支付中断取消
     */
    fun onPayCancelled()

    /**
     * 支付失败
     */
    fun onPayFailed()

    /**
     * 打开订阅弹窗失败
     */
    fun openDialogException() {}
}
