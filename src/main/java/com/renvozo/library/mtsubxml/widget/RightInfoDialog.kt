/*
 * Shows a modal dialog with a user's rights information from UserRightsInfoData: a title, then
 * either an image or a scrolling list of items with a subtitle, followed by two tip lines. As in
 * the other dialogs here, show() styles the window first, shows it, and then inflates and binds
 * the content with the dialog theme. The only button just dismisses the dialog; no result is
 * reported to the caller.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.UserRightsInfoData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogVipSubRightsInfoDialogAlertBinding
import com.renvozo.library.mtsubxml.ui.RightsInfoDialogAdapter
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.dp

class RightInfoDialog(
    val activity: Activity,
    val theme: Int,
    var rightInfo: UserRightsInfoData
) : SecureDialog(activity, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The window is styled before it appears. The content is built after super.show(), so each
     * call to show() inflates the layout again.
     */
    override fun show() {
        initWindow()
        super.show()
        initView()
    }

    private fun initWindow() {
        val window = window
        if (window != null) {
            // Keeps the activity's system UI flags, adds LAYOUT_STABLE, and uses the mask overlay
            // attribute as the dim background.
            window.decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.setBackgroundDrawable(
                ColorDrawable(
                    ResourcesUtils.getResId(
                        context,
                        R.attr.mtsub_color_backgroundMaskOverlay
                    )
                )
            )
        }
    }

    private fun initView() {
        // Inflates through a ContextThemeWrapper so the layout resolves attributes against this
        // dialog's theme.
        val viewBinding = MtsubVipDialogVipSubRightsInfoDialogAlertBinding
            .inflate(
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .cloneInContext(
                        ContextThemeWrapper(
                            context, theme
                        )
                    )
            )
        viewBinding.tvDialogTitle.text = rightInfo.main_title
        // With no items, only the image is made visible. The list and the subtitle message keep
        // their inflated visibility, and sub_title is not shown.
        if (rightInfo.show_items.isEmpty()) {
            viewBinding.mtsubVipRightsInfoIv.visibility = View.VISIBLE
        } else {
            viewBinding.rightsInfoDialogRv.visibility = View.VISIBLE
            viewBinding.rightsInfoDialogRv.layoutManager =
                AutoLinearLayoutManager(context).apply {
                    orientation = RecyclerView.VERTICAL
                }
            // Limit the list height when there are more than three items
            if (rightInfo.show_items.size > 3) {
                (viewBinding.rightsInfoDialogRv.layoutParams as LinearLayout.LayoutParams).height =
                    94.dp
            }
            // The subtitle is shown only when there are items, and then the adapter gets the full
            // show_items list.
            viewBinding.tvDialogMessage.visibility = View.VISIBLE
            viewBinding.rightsInfoDialogRv.adapter =
                RightsInfoDialogAdapter(rightInfo.show_items)
            viewBinding.tvDialogMessage.text = rightInfo.sub_title
        }
        // A tip line is left empty when show_tips is null or has no entry for it.
        viewBinding.mtsubVipRightsInfoTv1.text =rightInfo.show_tips?.getOrNull(0)?.toString().orEmpty()
        viewBinding.mtsubVipRightsInfoTv2.text =rightInfo.show_tips?.getOrNull(1)?.toString().orEmpty()
        // This button only closes the dialog; no listener is notified.
        viewBinding.mtsubVipLlVipSubProductSubmit.setOnClickListener {
            this.dismiss()
        }

        setContentView(viewBinding.root)
    }
}
