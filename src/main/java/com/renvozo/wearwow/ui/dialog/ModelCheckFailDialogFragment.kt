/*
 * Shows a centered failure dialog with two actions, reupload and later. Callers go through show,
 * which puts the message in the arguments bundle and sets the two callbacks as fields.
 * onViewCreated then fills the text and wires the buttons, and onStart sizes the window. The later
 * button and cancelling the dialog both run onLater, so closing without a choice counts as later.
 */
package com.renvozo.wearwow.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogModelCheckFailBinding
import com.renvozo.wearwow.utils.getDp

/**
 * 模特检测失败/资源创建失败弹窗
 */
class ModelCheckFailDialogFragment : DialogFragment() {

    private var _binding: DialogModelCheckFailBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; the !! throws if the view is touched
     * outside that span.
     */
    private val binding get() = _binding!!

    private var onReupload: (() -> Unit)? = null
    private var onLater: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 禁用系统标题
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogModelCheckFailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val message = arguments?.getCharSequence(ARG_MESSAGE)
        // Null or blank text falls back to the default string, so a message of only spaces shows
        // R.string.model_create_fail.
        binding.tvDesc.text = message?.takeIf { it.isNotBlank() } ?: getString(R.string.model_create_fail)

        binding.btnReupload.setOnClickListener {
            onReupload?.invoke()
            dismiss()
        }
        // Each callback runs before dismiss, and dismiss does not go through onCancel, so onLater
        // is not called a second time.
        binding.btnLater.setOnClickListener {
            onLater?.invoke()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(0)) // 透明背景
            // The attributes object is edited and then assigned back, because the assignment is
            // what applies the width, height and gravity to the window.
            val attrs = attributes
            attrs.width = 280.getDp()
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
            attrs.gravity = Gravity.CENTER
            attributes = attrs
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back press or a touch outside cancels the dialog, and that is reported the same way as
        // the later button.
        onLater?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val TAG = "ModelCheckFailDialog"
        private const val ARG_MESSAGE = "arg_message"

        fun show(
            fm: FragmentManager,
            message: CharSequence?,
            onReupload: (() -> Unit)? = null,
            onLater: (() -> Unit)? = null
        ) {
            val dialog = ModelCheckFailDialogFragment().apply {
                arguments = Bundle().apply {
                    putCharSequence(ARG_MESSAGE, message)
                }
                this.onReupload = onReupload
                // Unlike the message, the callbacks are stored as plain fields and are not put in
                // the bundle.
                this.onLater = onLater
            }
            dialog.show(fm, TAG)
        }
    }
}
