/*
 * Shows a bottom sheet that asks the user for one line of text or a number and returns the trimmed
 * result through a callback. The show() helper puts the title, initial value, hint and input type
 * in the arguments bundle and keeps the confirm and cancel callbacks in fields. onViewCreated
 * reads those arguments back, fills the input, wires the close, cancel, confirm and keyboard Done
 * actions, and posts a delayed task that focuses the input and opens the keyboard. onDestroyView
 * removes that task and hides the keyboard before the binding is released, so the delayed work
 * cannot touch a destroyed view.
 */
package com.renvozo.wearwow.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogInputContentBinding

/**
 * 通用输入弹框：大标题 + 输入框 + 取消/确定按钮。
 * 支持文本输入、数字输入。
 */
class InputContentDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogInputContentBinding? = null
    private val binding get() = _binding!!
    private var onConfirm: ((String) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var showKeyboardRunnable: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it has to be applied before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.meitu_poster_base__input_bottom_dialog)
        isCancelable = true
    }

    override fun onStart() {
        super.onStart()
        // Touching outside the sheet cancels it, which leads to onCancel and the cancel callback.
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogInputContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the method returns early, so the view is left with no texts and no
        // listeners.
        val args = arguments ?: return
        val binding = this.binding
        // show() always puts a non-null title, so these fallbacks apply only when a key is missing
        // from the bundle.
        val title = args.getString(ARG_TITLE) ?: "标题"
        val initialValue = args.getString(ARG_INITIAL_VALUE) ?: ""
        val hint = args.getString(ARG_HINT) ?: "请输入"
        val inputType = args.getInt(ARG_INPUT_TYPE, InputType.TYPE_CLASS_TEXT)

        binding.tvDialogTitle.text = title
        binding.etInput.hint = hint
        binding.etInput.inputType = inputType

        // 数字输入时限制最大长度
        if (inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_NUMBER) {
            // This replaces any existing filters with a limit of 10 characters; for example,
            // typing an eleventh digit into "1234567890" is rejected.
            binding.etInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        }
        binding.etInput.setText(initialValue)
        // Putting the cursor after the initial text lets the user add to it right away.
        binding.etInput.setSelection(initialValue.length)

        // The close and cancel buttons act the same: they run the cancel callback and then close
        // the sheet.
        binding.btnClose.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        binding.btnCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        binding.btnConfirm.setOnClickListener {
            // Leading and trailing spaces are removed, so input of only spaces reaches the
            // callback as an empty string.
            val value = binding.etInput.text.toString().trim()
            onConfirm?.invoke(value)
            dismiss()
        }

        binding.etInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val value = binding.etInput.text.toString().trim()
                onConfirm?.invoke(value)
                dismiss()
                true
            } else {
                false
            }
        }

        showKeyboardRunnable = Runnable {
            // The task checks _binding instead of binding, because the view may already be
            // destroyed when it runs.
            _binding?.let { currentBinding ->
                currentBinding.etInput.requestFocus()
                ContextCompat.getSystemService(currentBinding.root.context, InputMethodManager::class.java)
                    ?.showSoftInput(currentBinding.etInput, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Opening the keyboard 200 ms after the view is created gives the sheet time to attach and
        // show before focus is requested.
        binding.etInput.postDelayed(showKeyboardRunnable!!, 200)
    }

    override fun onDestroyView() {
        // The pending keyboard task is removed while the view still exists, so it cannot run
        // afterwards.
        showKeyboardRunnable?.let { _binding?.etInput?.removeCallbacks(it) }
        showKeyboardRunnable = null
        val binding = _binding
        if (binding != null) {
            // The keyboard is hidden using the input's window token before the view is torn down.
            ContextCompat.getSystemService(binding.root.context, InputMethodManager::class.java)
                ?.hideSoftInputFromWindow(binding.etInput.windowToken, 0)
        }
        super.onDestroyView()
        // The binding is released only after super.onDestroyView, once the keyboard work above is
        // done.
        _binding = null
    }

    companion object {
        const val TAG = "InputContentDialog"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_INITIAL_VALUE = "arg_initial_value"
        private const val ARG_HINT = "arg_hint"
        private const val ARG_INPUT_TYPE = "arg_input_type"

        /**
         * onCancel defaults to an empty lambda, so the cancel paths never run a null callback.
         */
        fun show(
            fm: FragmentManager,
            title: String,
            initialValue: String = "",
            hint: String = "请输入",
            inputType: Int = InputType.TYPE_CLASS_TEXT,
            onConfirm: (String) -> Unit,
            onCancel: () -> Unit = {}
        ) {
            InputContentDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_INITIAL_VALUE, initialValue)
                    putString(ARG_HINT, hint)
                    putInt(ARG_INPUT_TYPE, inputType)
                }
                this.onConfirm = onConfirm
                this.onCancel = onCancel
            }.show(fm, TAG)
        }
    }
}
