/*
 * Shows a bottom sheet grid of color chips, six per row, where the user picks up to three colors
 * and must confirm at least one. show() packs the title, options and preselected rids into the
 * arguments and keeps the callbacks in fields, and onViewCreated unpacks them into options and the
 * mutable selectedRids set. That same set is handed to ColorAdapter, so toggling it inside the
 * onSelect lambda and then calling notifySelectionChanged is all a redraw needs. Confirm returns
 * the chosen options, while a cancel or the close button reports onCancel.
 */
package com.renvozo.wearwow.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.databinding.DialogColorSelectBinding

/**
 * 颜色选择弹窗 - BottomSheetDialogFragment
 *
 * 从底部弹出，展示颜色色块供用户多选（最多 3 个）。
 *
 * 使用方式：
 * ```kotlin
 * ColorSelectDialogFragment.show(
 *     fm = childFragmentManager,
 *     title = "选择颜色",
 *     options = colorOptions,
 *     selectedRids = listOf(1L, 2L),
 *     onConfirm = { selected -> ... },
 *     onCancel = { }
 * )
 * ```
 */
class ColorSelectDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogColorSelectBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var onConfirm: ((List<ClosetCategoryInfo>) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    private var options: List<ClosetCategoryInfo> = emptyList()
    /**
     * Shared by reference with the adapter, which reads it on every bind, so changes here show up
     * after the next refresh.
     */
    private val selectedRids = mutableSetOf<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.meitu_poster_base__input_bottom_dialog)
        isCancelable = true
    }

    override fun onStart() {
        super.onStart()
        // Lets a tap outside the sheet cancel it, which routes through the onCancel override
        // below.
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Runs for cancels of the dialog such as back presses and outside taps.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogColorSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments the title, grid and buttons are left unset.
        val args = arguments ?: return
        val title = args.getString(ARG_TITLE) ?: "选择颜色"
        @Suppress("UNCHECKED_CAST")
        options = (args.getSerializable(ARG_OPTIONS) as? ArrayList<ClosetCategoryInfo>)
            ?: emptyList()
        @Suppress("UNCHECKED_CAST")
        val initialRids = (args.getSerializable(ARG_SELECTED_RIDS) as? ArrayList<Long>) ?: emptyList()

        // Cleared before refilling so the set matches the arguments each time the view is rebuilt.
        selectedRids.clear()
        selectedRids.addAll(initialRids)

        // 标题
        binding.tvTitle.text = title

        // 列表
        val gridLayoutManager = GridLayoutManager(requireContext(), 6)
        binding.rvColors.layoutManager = gridLayoutManager
        binding.rvColors.adapter = ColorAdapter(
            options = options,
            selectedRids = selectedRids,
            maxSelectCount = MAX_SELECT_COUNT,
            onSelect = { rid ->
                if (selectedRids.contains(rid)) {
                    selectedRids.remove(rid)
                } else {
                    if (selectedRids.size < MAX_SELECT_COUNT) {
                        selectedRids.add(rid)
                    } else {
                        Toast.makeText(requireContext(),
                            getString(R.string.color_select_max, MAX_SELECT_COUNT),
                            Toast.LENGTH_SHORT).show()
                        return@ColorAdapter
                    }
                }
                // 刷新所有项的选中状态
                (binding.rvColors.adapter as? ColorAdapter)?.notifySelectionChanged()
            }
        )

        // 关闭按钮
        binding.btnClose.setOnClickListener {
            // Calls onCancel itself before dismiss, because dismissing does not pass through the
            // onCancel override.
            onCancel?.invoke()
            dismiss()
        }

        // 确定按钮
        binding.btnConfirm.setOnClickListener {
            // Filtering options keeps their list order rather than tap order. With options red(1),
            // blue(2), green(3) and taps on 3 then 1, the callback gets red then green.
            val selected = options.filter { selectedRids.contains(it.rid) }
            if (selected.isNotEmpty()) {
                onConfirm?.invoke(selected)
                dismiss()
            } else {
                Toast.makeText(requireContext(),
                    getString(R.string.color_select_at_least_one), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val TAG = "ColorSelectDialog"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_OPTIONS = "arg_options"
        private const val ARG_SELECTED_RIDS = "arg_selected_rids"
        private const val MAX_SELECT_COUNT = 3

        /**
         * 显示颜色选择弹窗
         *
         * @param fm FragmentManager
         * @param title 标题文案
         * @param options 颜色选项列表
         * @param selectedRids 已选中的颜色 rid 列表
         * @param onConfirm 确认回调，参数为选中的颜色选项列表
         * @param onCancel 取消回调
         */
        fun show(
            fm: FragmentManager,
            title: String,
            options: List<ClosetCategoryInfo>,
            selectedRids: List<Long> = emptyList(),
            onConfirm: (List<ClosetCategoryInfo>) -> Unit,
            onCancel: () -> Unit = {}
        ) {
            val dialog = ColorSelectDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    // Copied into ArrayList so the lists can be stored with putSerializable and
                    // cast back to ArrayList in onViewCreated.
                    putSerializable(ARG_OPTIONS, ArrayList(options))
                    putSerializable(ARG_SELECTED_RIDS, ArrayList(selectedRids))
                }
                // The callbacks live only in these fields, outside the Bundle.
                this.onConfirm = onConfirm
                this.onCancel = onCancel
            }
            dialog.show(fm, TAG)
        }
    }
}
