/*
 * Shows one dialog for entering a category name, blank for creation or prefilled for editing. Both
 * public methods go through show, which builds the dialog, wires the buttons and opens the
 * keyboard after a delay. The dialog and binding fields hold the current instance. dismiss hides
 * the keyboard, closes the dialog and clears both fields.
 */
package com.renvozo.wearwow.ui.closet.categoryedit

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogCategoryEditBinding

/**
 * 分类名称弹窗
 * 新增：EditText为空
 * 编辑：EditText有原始内容
 */
class CategoryEditDialog(private val context: Context) {

    /**
     * Set by show and cleared by dismiss, so only the most recent dialog is tracked.
     */
    private var dialog: Dialog? = null
    private var binding: DialogCategoryEditBinding? = null

    /**
     * 新增分类
     */
    fun showForCreate(
        onConfirm: (name: String) -> Unit,
        onCancel: () -> Unit = {}
    ) {
        show(
            title = context.getString(R.string.category_edit_dialog_title),
            initialText = "",
            onConfirm = onConfirm,
            onCancel = onCancel
        )
    }

    /**
     * 编辑分类
     */
    fun showForEdit(
        currentName: String,
        onConfirm: (newName: String) -> Unit,
        onCancel: () -> Unit = {}
    ) {
        show(
            title = context.getString(R.string.category_edit_dialog_title_edit),
            initialText = currentName,
            onConfirm = onConfirm,
            onCancel = onCancel
        )
    }


    // -------------------------------------------------------------------------
    // 内部实现
    // -------------------------------------------------------------------------

    private fun show(
        title: String,
        initialText: String,
        onConfirm: (name: String) -> Unit,
        onCancel: () -> Unit
    ) {
        val d = Dialog(context).also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        val binding = DialogCategoryEditBinding.inflate(LayoutInflater.from(d.context))
        this.binding = binding

        d.setContentView(binding.root)

        d.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Converts 280 dp to pixels; at density 2.0 the window is 560 px wide.
            val widthPx = (280 * context.resources.displayMetrics.density).toInt()
            setLayout(widthPx, WindowManager.LayoutParams.WRAP_CONTENT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }

        // Closing with back or an outside touch skips dismiss and onCancel, so both fields stay
        // set.
        d.setCancelable(true)
        d.setCanceledOnTouchOutside(true)

        dialog = d

        binding.apply {
            tvDialogTitle.text  = title
            etCategoryName.setText(initialText)
            // Puts the cursor after the prefilled name, for example at index 5 for "Shoes".
            etCategoryName.setSelection(initialText.length)

            btnCancel.setOnClickListener {
                dismiss()
                onCancel()
            }

            btnConfirm.setOnClickListener {
                // Trims the text, so "  Hat " becomes "Hat", and blank input reaches onConfirm as
                // "".
                val name = etCategoryName.text.toString().trim()
                // Runs after the text is read, because dismiss clears binding.
                dismiss()
                onConfirm(name)
            }
        }

        d.show()

        // 延迟弹键盘
        Handler(Looper.getMainLooper()).postDelayed({
            // Reads the field rather than the local binding, so nothing happens if a button closed
            // the dialog within the 200 ms delay.
            this.binding?.etCategoryName?.run {
                requestFocus()
                val imm = this@CategoryEditDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 200)
    }

    private fun dismiss() {
        binding?.etCategoryName?.let { editText ->
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard while the EditText still has its window token, before the dialog
            // is dismissed.
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        }
        dialog?.dismiss()
        dialog  = null
        binding = null
    }
}
