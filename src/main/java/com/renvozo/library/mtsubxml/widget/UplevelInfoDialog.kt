/*
 * Shows a themed dialog that explains a product level-up, filled from a server request. show()
 * styles the window, makes the dialog visible, then requests the explanation data for productId,
 * passing traceId. On success, initView inflates the layout and fills every text view. On failure,
 * the dialog is dismissed. The binding exists only after initView has run, so nothing may read
 * binding before the request returns.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductLevelUpExplainData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.databinding.MtsubVipUplevelInfoBinding
import com.renvozo.library.mtsubxml.util.ResourcesUtils

class UplevelInfoDialog(
    val activity: Activity,
    val theme: Int,
    var productId: String,
    val traceId: String
) : SecureDialog(activity, theme) {

    /**
     * Stays null until initView inflates the layout, so reading binding before then throws a
     * NullPointerException.
     */
    private var _binding: MtsubVipUplevelInfoBinding? = null
    private val binding: MtsubVipUplevelInfoBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        // Window styling is applied before the dialog becomes visible, but the content view is set
        // only later, once the request returns, so the dialog is first shown without its layout.
        initWindow()
        super.show()
        // The request starts after the dialog is already showing, so onFailure has a visible
        // dialog to dismiss.
        MTSub.getProductLevelUpExplainRequest(productId, object : MTSub.RequestCallback<ProductLevelUpExplainData> {
            override fun onCallback(requestBody: ProductLevelUpExplainData) {
                initView(requestBody)
            }

            override fun onFailure(error: ErrorData) {
                dismiss()
            }
        }, traceId)
    }

    private fun initWindow() {
        // Without a window, the dialog is shown unstyled.
        val displayWindow = window ?: return
        // Copies the activity's system UI flags and adds LAYOUT_STABLE, so the dialog keeps the
        // same bar visibility as the activity underneath it.
        displayWindow.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        displayWindow.setNavigationBarColor(
            ResourcesUtils.getResId(
                activity,
                R.attr.mtsub_color_backgroundPrimary
            )
        )

        displayWindow.setBackgroundDrawable(
            ColorDrawable(
                ResourcesUtils.getResId(
                    context,
                    R.attr.mtsub_color_backgroundMaskOverlay
                )
            )
        )
    }

    private fun initView(explainData: ProductLevelUpExplainData) {
        // Cloning the inflater with a ContextThemeWrapper makes the layout's attributes resolve
        // against the theme passed to the constructor.
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customThemeInflater =
            layoutInflater.cloneInContext(ContextThemeWrapper(context, theme))

        _binding = MtsubVipUplevelInfoBinding.inflate(
            customThemeInflater
        )

        setContentView(binding.root)
        with(binding) {
            mtsubDialogUplevelInfoTitle.text = explainData.title
            mtsubDialogLowVipName.text = explainData.low_vip_desc
            // Duration and period are joined with no separator: a duration of 3 and a period of
            // "X" show as "3X".
            mtsubDialogLowVipDuration.text = explainData.low_vip_duration.toString() + explainData.period
            mtsubDialogLowVipExpire.text = explainData.low_vip_expire
            mtsubDialogHighVipName.text = explainData.high_vip_desc
            mtsubDialogHighVipDuration.text = explainData.high_vip_duration.toString() + explainData.period
            mtsubDialogCountRuleDesc.text = explainData.count_rule_desc
            mtsubDialogExplainTitle.text = explainData.explain_title
            // These views together spell out the formula in pieces. For example, low 3, up 2 and
            // high 5 give "( 3", period, "2" plus up_vip_period, " = 2", up_vip_period, " 5",
            // period.
            mtsubDialogLowVip.text = "( " + explainData.low_vip_duration
            mtsubDialogLowVipS.text = explainData.period
            mtsubDialogUpVipDesc.text = explainData.up_vip_desc
            mtsubDialogUpVipDuration.text = explainData.up_vip_duration.toString() + explainData.up_vip_period
            mtsubDialogUpVipDuration2.text = " = " + explainData.up_vip_duration
            mtsubDialogUpVipDuration2S.text = explainData.up_vip_period
            mtsubDialogHighVip.text = " " + explainData.high_vip_duration
            mtsubDialogHighVipS.text = explainData.period
            mtsubDialogLowVipDec.text = explainData.low_vip_desc
            mtsubDialogHighVipDec.text = explainData.high_vip_desc
            mtsubDialogUpVipPeriod2.text = explainData.up_vip_desc

            // Each explain_list entry is followed by a newline, so the text ends with one. A null
            // list leaves the view empty.
            val explainList = StringBuilder()
            explainData.explain_list?.forEach {
                explainList.append("$it\n")
            }
            // The close button gets its listener only once the data has arrived, since the layout
            // does not exist before then.
            mtsubVipIvVipSubClose.setOnClickListener {
                dismiss()
            }
            mtsubDialogExplainList.text = explainList
        }

    }

}
