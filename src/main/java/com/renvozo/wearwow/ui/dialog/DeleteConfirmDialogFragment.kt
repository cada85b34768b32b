/*
 * Shows a centred confirmation dialog with a title, an optional message and cancel/confirm
 * buttons, created through newInstance or show in the companion. The texts travel in the arguments
 * bundle and are read back in onViewCreated, where a missing title falls back to a string
 * resource, a blank message hides its view and a missing confirm text keeps the layout's label.
 * The two callbacks are stored in fields and run from the button listeners before dismiss().
 * onStart gives the window a transparent background and a fixed width, and onCancel runs the
 * cancel callback when the dialog is dismissed by back or an outside touch.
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
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogDeleteConfirmBinding
import com.renvozo.wearwow.utils.getDp

/**
 * 二次确认弹窗（通用）：标题、取消/确定按钮。
 * 可定制标题、描述、确定按钮文本与行为。
 */
class DeleteConfirmDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding may only be read while the view
     * exists; reading it outside that window throws.
     */
    private var _binding: DialogDeleteConfirmBinding? = null
    private val binding get() = _binding!!
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removing the platform title bar leaves only the inflated layout, whose tvTitle shows the
        // title.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogDeleteConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // newInstance always puts the key, but with a null title getCharSequence gives null and
        // the default resource string is used.
        val title = arguments?.getCharSequence(ARG_TITLE) ?: getString(R.string.dialog_delete_confirm_title)
        binding.tvTitle.text = title

        val message = arguments?.getCharSequence(ARG_MESSAGE)
        binding.tvMessage.apply {
            // A message that is null, empty or only spaces hides the view, so it takes no room in
            // the layout.
            if (!message.isNullOrBlank()) {
                text = message
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        binding.btnCancel.setOnClickListener {
            // dismiss() does not trigger the framework's onCancel, so the cancel callback runs
            // once on this path.
            onCancel?.invoke()
            dismiss()
        }
        // When no confirm text was given the button keeps the text from the layout.
        arguments?.getCharSequence(ARG_CONFIRM_TEXT)?.let { binding.btnConfirm.text = it }
        binding.btnConfirm.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets the layout's own background shape show without the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.let { window ->
            dialog?.window?.attributes?.apply {
                // The width is 272 passed through getDp, while the height follows the content.
                width = getDp(272)
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
            window.attributes = dialog?.window?.attributes
        }
    }

    /**
     * Back presses and outside touches come here instead of through the buttons, so the cancel
     * callback still runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding views after they are
        // destroyed.
        _binding = null
    }

    companion object {
        const val TAG = "DeleteConfirmDialog"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_CONFIRM_TEXT = "arg_confirm_text"

        /**
         * @param title 标题；为空时使用默认标题
         * @param message 描述文案，为空时不显示
         * @param confirmButtonText 确定按钮文案，为空时使用默认文案
         */
        fun newInstance(
            title: CharSequence? = null,
            message: CharSequence? = null,
            confirmButtonText: CharSequence? = null,
            onConfirm: (() -> Unit)? = null,
            onCancel: (() -> Unit)? = null
        ) = DeleteConfirmDialogFragment().apply {
            // Each text is put even when null, so onViewCreated finds the key holding null and
            // applies its fallback.
            arguments = Bundle().apply {
                putCharSequence(ARG_TITLE, title)
                putCharSequence(ARG_MESSAGE, message)
                putCharSequence(ARG_CONFIRM_TEXT, confirmButtonText)
            }
            this.onConfirm = onConfirm
            this.onCancel = onCancel
        }

        /**
         * @param message 描述文案，传 null 则不展示
         * @param confirmButtonText 确定按钮文案，传 null 则使用默认文案
         */
        fun show(
            fragmentManager: FragmentManager,
            title: CharSequence? = null,
            message: CharSequence? = null,
            confirmButtonText: CharSequence? = null,
            onConfirm: () -> Unit,
            onCancel: (() -> Unit)? = null
        ) {
            // show() always shows the dialog with TAG, so the fragment manager can find it by that
            // tag; onConfirm is required here but optional in newInstance.
            newInstance(
                title,
                message,
                confirmButtonText,
                onConfirm,
                onCancel
            ).show(fragmentManager, TAG)
        }
    }
}
