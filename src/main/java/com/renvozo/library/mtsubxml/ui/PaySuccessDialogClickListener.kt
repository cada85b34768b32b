/*
 * Handles the button of the pay-success dialog by reporting success through both optional
 * callbacks, playing the dismiss animation on the fragment's background and card views, then
 * hiding the loading dialog.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper

internal class PaySuccessDialogClickListener(
    private val selectedProduct: ProductListData.ListData,
    private val fragment: VipSubMDDialogFragment,
    private val stateCallback: MTSubXml.OnVipSubStateCallback?,
    private val stateCallbackH5: OnVipSubStateCallbackH5?,
    private val progressCheckData: ProgressCheckData
) : VipSubDialogTypeHelper.OnDialogClickListener {
    override fun onCancel() {
        super.onCancel()
    }

    override fun onButtonClick() {
        // The general callback gets a result built with true, false, while the H5 callback gets
        // the raw progress-check data; each is skipped when null.
        stateCallback?.onPayResult(PayResultData(true, false), selectedProduct)
        stateCallbackH5?.onPaySuccessData(progressCheckData, selectedProduct)
        // The dismiss animation starts only when both views are non-null, but the loading dialog
        // is hidden either way.
        fragment.binding?.mtsubVipVSubBackground?.let {
            fragment.binding.mtsubVipClVipSubDialogCard?.let { clCard ->
                VipSubFragmentPartOfAnimator.startDialogDismissAnimator(
                    it,
                    clCard, fragment
                )

            }
        }
        VipSubLoadingDialog.hide(fragment.fragmentActivity as FragmentActivity)
    }

}
