/*
 * Shows a themed dialog that lists the entries of an AccountBalanceData's meiye_day_num_list in a
 * vertical RecyclerView and shows the sum of meidou_available_amount and meiye_forever_amount. The
 * window is styled before the base show, and the layout is inflated after it, so each show call
 * builds fresh content. Every dismissal goes through the dismiss override, which reports to the
 * optional callback.
 */
package com.renvozo.library.mtsubxml.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.library.mtsub.bean.AccountBalanceData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogVipSubMdInfoDialogAlertBinding
import com.renvozo.library.mtsubxml.ui.MDInfoDialogAdapter
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.ResourcesUtils

class MDInfoDialog(
    val activity: Activity,
    val theme: Int,
    var rightInfo: AccountBalanceData,
    val callback: MDInfoDialogCallback? = null
) : SecureDialog(activity, theme) {

    private var _binding: MtsubVipDialogVipSubMdInfoDialogAlertBinding? = null
    /**
     * Throws if read before initView has inflated the layout, so no member may touch binding
     * before the first show().
     */
    private val binding: MtsubVipDialogVipSubMdInfoDialogAlertBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The window flags and background are set before super.show(). The content is inflated only
     * after it, so calling show() again replaces the previous views with a freshly inflated
     * layout.
     */
    override fun show() {
        initWindow()
        super.show()
        initView()
    }

    private fun initWindow() {
        val win = window
        win?.let {
            it.decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            it.navigationBarColor = ResourcesUtils.getResId(activity, R.attr.mtsub_color_backgroundPrimary)
            it.setBackgroundDrawable(
                ColorDrawable(ResourcesUtils.getResId(context, R.attr.mtsub_color_backgroundMaskOverlay))
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The cloned inflater wraps the context in the dialog's theme, so attributes in the layout
        // resolve against that theme.
        _binding = MtsubVipDialogVipSubMdInfoDialogAlertBinding.inflate(
            inflater.cloneInContext(ContextThemeWrapper(context, theme))
        )
        setContentView(binding.root)
        binding.tvDialogTitle.text = ResourcesUtils.getString(R.string.mtsub_md_remaining_meidou)

        binding.rightsInfoDialogRv.visibility = View.VISIBLE
        binding.rightsInfoDialogRv.layoutManager =
            AutoLinearLayoutManager(context).also { it.orientation = RecyclerView.VERTICAL }
        //超过3条时,列表高度固定94dp
        if (rightInfo.meiye_day_num_list.size > 3) {
            // The cast requires the list's parent in the layout to be a LinearLayout, or a
            // ClassCastException is thrown here.
            binding.rightsInfoDialogRv.layoutParams.apply {
                (this as LinearLayout.LayoutParams).height = 94.dp
            }
        }
        binding.tvDialogMessage.visibility = View.VISIBLE
        binding.rightsInfoDialogRv.adapter = MDInfoDialogAdapter(rightInfo.meiye_day_num_list)
        binding.tvDialogMessage.text = ResourcesUtils.getString(R.string.mtsub_md_use_expiring_first)
        // The two amounts are added before being turned into text, so, for example, 10 and 5 show
        // as "15" rather than "105".
        binding.mtsubVipRightsInfoItemTv2.text =
            "${rightInfo.meidou_available_amount + rightInfo.meiye_forever_amount}"

        binding.mtsubVipLlVipSubProductSubmit.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Runs for every dismissal, including the submit button's click, so onDismiss fires once per
     * dismiss call.
     */
    override fun dismiss() {
        super.dismiss()
        callback?.onDismiss()
    }

    interface MDInfoDialogCallback {
        fun onDismiss()
    }
}
