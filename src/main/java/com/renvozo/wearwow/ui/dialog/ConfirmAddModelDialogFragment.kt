/*
 * Shows a centered 280dp confirmation dialog with a message and an optional footnote checkbox.
 * show() sets the message, the checkbox visibility and the callbacks on a new instance before
 * showing it, and onViewCreated applies them to the inflated layout. Confirm passes the checkbox
 * state to onConfirm. The cancel button and any cancel of the dialog call onCancel, and either
 * button then closes the dialog.
 */
package com.renvozo.wearwow.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renvozo.wearwow.databinding.DialogConfirmAddModelBinding
import com.renvozo.wearwow.utils.dp

class ConfirmAddModelDialogFragment : DialogFragment() {

    private var _binding: DialogConfirmAddModelBinding? = null
    private val binding get() = _binding!!

    /** 弹窗消息 */
    private var message: CharSequence? = null
    /** 是否显示脚注勾选框（默认 true） */
    private var showFootnote: Boolean = true

    private var onConfirm: ((Boolean) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested here, before the content view is attached, because a window feature cannot be
        // requested after that.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogConfirmAddModelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置消息
        message?.let { binding.tvDialogMessage.text = it }

        // 脚注勾选框可见性
        binding.checkboxFootnote.visibility = if (showFootnote) View.VISIBLE else View.GONE

        binding.btnCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        binding.btnConfirm.setOnClickListener {
            // The checked state is passed even when the checkbox is hidden.
            onConfirm?.invoke(binding.checkboxFootnote.isChecked)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets only the layout's own drawing show. Size and
        // gravity are applied in onStart, once the dialog window exists.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置弹窗宽度 280dp，居中
        val dialogWidth = 280.dp
        dialog?.window?.let { window ->
            window.attributes = dialog?.window?.attributes?.also { params ->
                params.width = dialogWidth
                // The width is fixed by the value taken from 280.dp, while the height follows the
                // content.
                params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.CENTER
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Covers cancels such as back presses; the cancel button calls onCancel itself, because
        // dismiss does not come through here.
        onCancel?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val TAG = "ConfirmAddModelDialog"

        /**
         * 显示添加模特确认弹窗
         *
         * @param fm FragmentManager
         * @param message 弹窗消息内容
         * @param showFootnote 是否显示脚注勾选框（默认 true）
         * @param onConfirm 确认回调，参数为脚注勾选状态
         * @param onCancel 取消回调
         */
        fun show(
            fm: FragmentManager,
            message: CharSequence? = null,
            showFootnote: Boolean = true,
            onConfirm: (agreed: Boolean) -> Unit,
            onCancel: (() -> Unit)? = null
        ) {
            // The fields are set before show, so they are in place by the time onViewCreated reads
            // them.
            val dialog = ConfirmAddModelDialogFragment().apply {
                this.message = message
                this.showFootnote = showFootnote
                this.onConfirm = onConfirm
                this.onCancel = onCancel
            }
            dialog.show(fm, TAG)
        }
    }
}
