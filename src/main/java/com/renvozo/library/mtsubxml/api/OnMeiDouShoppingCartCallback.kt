package com.renvozo.library.mtsubxml.api

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.VirtualCurrencySettlementData
import com.renvozo.library.mtsubxml.ui.MDSCartDialogFragment

/**
 * 美豆购物车弹窗回调
 */
interface OnMeiDouShoppingCartCallback {

    /**
     * 需用户登录
     */
    fun onAccountLogin(activity: FragmentActivity) {
    }

    /**
     * 弹窗显示
     */
    fun onDialogShow(dialog: MDSCartDialogFragment) {}

    /**
     * 弹窗销毁
     */
    fun onDialogDestroy(dialog: MDSCartDialogFragment) {}

    /**
     * 打开弹窗过程出错
     * @param type
     * [OPEN_DIALOG_FAIL_NOT_LOGIN]
     * [OPEN_DIALOG_FAIL_SERVER]
     */
    fun onOpenDialogFail(activity: FragmentActivity, type: Int, error: ErrorData) {}

    /**
     * Codes passed as the type argument of onOpenDialogFail. They start at 1, so 0 matches
     * neither. Being in the companion, callers read them as
     * OnMeiDouShoppingCartCallback.OPEN_DIALOG_FAIL_SERVER. Every callback here has an empty
     * default body, so implementers override only the events they need.
     */
    companion object {
        /**
         * 未登录
         */
        const val OPEN_DIALOG_FAIL_NOT_LOGIN = 1
        /**
         * 服务器打开失败
         */
        const val OPEN_DIALOG_FAIL_SERVER = 2
    }

    /**
     * 购物车中素材选择状态改变
     * @param changeMaterialIds      改变的素材 id
     * @param selectedMaterialIds    选中的所有的素材 ids
     */
    fun onMDProductSelectedChanged(dialog: MDSCartDialogFragment, changeMaterialIds: List<String>, selectedMaterialIds: List<String>) {}

    /**
     * 美应用调用支付结果
     * @param dialog                购物车
     * @param success               是否支付成功（购买）
     * @param paySuccessResult      美豆扣费结果，支付成功时有数据
     * @param error                 错误信息，支付失败时有数据
     */
    fun onMYPayResult(dialog: MDSCartDialogFragment, success: Boolean, paySuccessResult: VirtualCurrencySettlementData?, error: ErrorData?) {}
}
