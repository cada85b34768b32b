/*
 * Handles the pay-success dialog's button on the fallback path: only the H5 callback hears of the
 * success, then the card is animated out and the loading dialog hidden through the activity passed
 * in.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper

internal class PaySuccessFallbackClickListener(
    private val stateCallbackH5: OnVipSubStateCallbackH5?,
    private val progressCheckData: ProgressCheckData,
    private val selectedProduct: ProductListData.ListData,
    private val fragment: VipSubMDDialogFragment,
    private val fragmentActivity: FragmentActivity,
): VipSubDialogTypeHelper.OnDialogClickListener {
    override fun onCancel() {
        super.onCancel()
    }

    override fun onButtonClick() {
        stateCallbackH5?.onPaySuccessData(progressCheckData, selectedProduct)
        // Both views are read and passed on without the null checks used in the other success
        // listener.
        val background = fragment.binding.mtsubVipVSubBackground
        val clCard = fragment.binding.mtsubVipClVipSubDialogCard
        VipSubFragmentPartOfAnimator.startDialogDismissAnimator(background, clCard, fragment)
        VipSubLoadingDialog.hide(fragmentActivity)
    }
}
