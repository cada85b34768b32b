package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.util.EventUtil

/**
 * The agreement link in the recharge window's protocol text: opens the product's agreement page,
 * unless EventUtil reports an event in progress. The colour comes from a ForegroundColorSpan on
 * the same range, so no underline or link colour is drawn here.
 */
internal class VipAgreementLinkClickSpan(
    private val context: Context,
    private val fragment: MDRechargeFragment,
    private val data: ProductListData.ListData
) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (!EventUtil.isProcessing()) {
            SubSimpleWebActivity.openActivity(
                context,
                fragment.mMTSubWindowConfig.themePathInt,
                data.check_box.link_url,
                false,
                context.getString(R.string.mtsub_vip__vip_sub_vip_join_dialog_service)
            )
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
