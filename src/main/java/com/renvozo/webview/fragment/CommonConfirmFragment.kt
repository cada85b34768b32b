/*
 * Shows a modal confirmation dialog with the tips text and positive and negative buttons. Each
 * button passes true or false to block and then dismisses the dialog. It cannot be cancelled and
 * is 300dp wide. Without a block it dismisses itself.
 */
package com.renvozo.webview.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.util.device.DeviceUtils
import com.renvozo.webview.R

class CommonConfirmFragment @JvmOverloads constructor(
    private val tips: String = "",
    private val block: ((ok: Boolean) -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The layout is still inflated; the dismissal is only requested here.
        if (block == null) {
            this.dismissAllowingStateLoss()
        }
        return inflater.inflate(R.layout.webview_common_confirm_framgent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_dialog_message).text = tips
        view.findViewById<TextView>(R.id.btn_positive).setOnClickListener {
            block?.invoke(true)
            this@CommonConfirmFragment.dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.btn_negative).setOnClickListener {
            block?.invoke(false)
            this@CommonConfirmFragment.dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Back press and touches outside are disabled, so a button is the only way to close the
        // dialog.
        this.isCancelable = false
        this.dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            // Converts 300dp to pixels for the current screen density.
            attributes.width = DeviceUtils.dip2px(context, 300f)
            // Reassigning the attributes makes the window apply the new width.
            attributes = attributes
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
