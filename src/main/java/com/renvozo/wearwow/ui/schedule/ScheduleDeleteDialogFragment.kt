/*
 * Bottom sheet with a single delete item: tapping it runs onDeleteClick, if set, and then
 * dismisses the sheet. show() creates an instance, sets the callback and adds it under TAG. The
 * view binding exists only between onCreateView and onDestroyView. Tapping outside the sheet or
 * pressing back cancels it without calling the callback.
 */
package com.renvozo.wearwow.ui.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogScheduleDeleteBinding

/**
 * 删除确认对话框（单按钮）
 */
class ScheduleDeleteDialogFragment : BottomSheetDialogFragment() {
    private var _binding: DialogScheduleDeleteBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, while _binding is null.
     */
    private val binding get() = _binding!!

    var onDeleteClick: (() -> Unit)? = null
    private val dialogStyle = R.style.meitu_poster_base__bottom_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so it is in place when the dialog is built.
        setStyle(STYLE_NORMAL, dialogStyle)
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog instance exists.
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogScheduleDeleteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.itemDelete.setOnClickListener {
            onDeleteClick?.invoke()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val TAG = "ScheduleDeleteDialog"

        fun show(fm: FragmentManager, onDeleteClick: () -> Unit) {
            ScheduleDeleteDialogFragment().apply {
                this.onDeleteClick = onDeleteClick
            }.show(fm, TAG)
        }
    }
}
