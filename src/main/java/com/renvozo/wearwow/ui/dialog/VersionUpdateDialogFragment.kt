/*
 * Shows a centred update prompt with a confirm button and, unless forced, a cancel button, reusing
 * the DialogDeleteConfirmBinding layout. newInstance puts the texts and the force flag in the
 * arguments bundle, which survives recreation, and puts the two callbacks in fields, which do not.
 * Three places read the force flag: onCreateDialog makes the dialog non-cancelable, onViewCreated
 * hides cancel and stops confirm from dismissing, and onCancel skips the cancel callback. In
 * forced mode the only dismiss() this class can reach is the recreated-instance path, so the
 * prompt stays up after confirm is tapped.
 */
package com.renvozo.wearwow.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogDeleteConfirmBinding
import com.renvozo.wearwow.utils.getDp

/**
 * 版本更新弹窗 - 版本更新提示对话框
 *
 * 支持普通更新和强制更新两种模式
 */
class VersionUpdateDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "VersionUpdateDialog"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_CANCEL_TEXT = "arg_cancel_text"
        private const val ARG_CONFIRM_TEXT = "arg_confirm_text"
        private const val ARG_FORCE_UPDATE = "arg_force_update"

        fun newInstance(
            title: String,
            message: String,
            cancelText: String? = null,
            confirmText: String? = null,
            forceUpdate: Boolean,
            onConfirm: () -> Unit,
            onCancel: (() -> Unit)? = null
        ): VersionUpdateDialogFragment {
            return VersionUpdateDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    // A null cancelText or confirmText is stored as null, so getString returns
                    // null later and the fallbacks in onViewCreated apply.
                    putString(ARG_CANCEL_TEXT, cancelText)
                    putString(ARG_CONFIRM_TEXT, confirmText)
                    putBoolean(ARG_FORCE_UPDATE, forceUpdate)
                }
                this.onConfirm = onConfirm
                this.onCancel = onCancel
            }
        }

        fun show(
            fm: FragmentManager,
            title: String,
            message: String,
            cancelText: String? = null,
            confirmText: String? = null,
            forceUpdate: Boolean,
            onConfirm: () -> Unit,
            onCancel: (() -> Unit)? = null
        ) {
            newInstance(title, message, cancelText, confirmText, forceUpdate, onConfirm, onCancel)
                .show(fm, TAG)
        }
    }

    private var _binding: DialogDeleteConfirmBinding? = null
    private val binding get() = _binding!!

    /** 确认回调 */
    var onConfirm: (() -> Unit)? = null

    /** 取消回调 */
    var onCancel: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // With no arguments, or no key, the flag defaults to false, which gives a cancelable
        // dialog.
        val isForceUpdate = arguments?.getBoolean(ARG_FORCE_UPDATE, false) ?: false
        // In forced mode, back presses and outside taps do nothing, so confirm is the only control
        // that responds.
        dialog.setCancelable(!isForceUpdate)
        dialog.setCanceledOnTouchOutside(!isForceUpdate)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogDeleteConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A lambda can't be saved, so one recreated by the system has lost show()'s callbacks: close it.
        // The recreated MainActivity checks for an update again and shows a new one.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        val title = arguments?.getString(ARG_TITLE) ?: getString(R.string.version_update_title)
        val message = arguments?.getString(ARG_MESSAGE) ?: getString(R.string.version_update_message)
        val cancelText = arguments?.getString(ARG_CANCEL_TEXT)
        // Title, message and confirm text fall back to string resources, while a null cancel text
        // leaves the cancel button with its text from the layout.
        val confirmText = arguments?.getString(ARG_CONFIRM_TEXT) ?: getString(R.string.version_update_confirm)
        val isForceUpdate = arguments?.getBoolean(ARG_FORCE_UPDATE, false) ?: false

        binding.apply {
            tvTitle.text = title
            tvMessage.text = message
            tvMessage.visibility = View.VISIBLE
            btnConfirm.text = confirmText

            if (isForceUpdate) {
                btnCancel.visibility = View.GONE
                // 强制更新时，确认按钮占满
                val confirmParams = btnConfirm.layoutParams as? LinearLayout.LayoutParams
                confirmParams?.let {
                    // Width 0 with weight 1 lets confirm fill the row once cancel is GONE, and
                    // clearing marginStart removes the gap that separated the two buttons. If the
                    // parent is not a LinearLayout, the cast yields null and the size stays
                    // unchanged.
                    it.width = 0
                    it.weight = 1f
                    it.marginStart = 0
                    btnConfirm.layoutParams = it
                }
            } else {
                btnCancel.visibility = View.VISIBLE
                if (cancelText != null) {
                    btnCancel.text = cancelText
                }
                btnCancel.setOnClickListener {
                    // This path calls onCancel itself because dismiss() does not go through
                    // onCancel(DialogInterface), so the callback fires once here.
                    onCancel?.invoke()
                    dismiss()
                }
            }

            btnConfirm.setOnClickListener {
                onConfirm?.invoke()
                // In forced mode the dialog stays open, so every tap calls onConfirm again.
                if (!isForceUpdate) {
                    dismiss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background leaves only the inflated layout visible, with no default
        // dialog frame behind it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog?.window?.let { window ->
            val params = dialog?.window?.attributes
            params?.apply {
                width = getDp(272)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = android.view.Gravity.CENTER
            }
            window.attributes = params
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val isForceUpdate = arguments?.getBoolean(ARG_FORCE_UPDATE, false) ?: false
        // A back press or outside tap reaches this only when the dialog is cancelable, so this
        // check matches what onCreateDialog already set up.
        if (!isForceUpdate) {
            onCancel?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
