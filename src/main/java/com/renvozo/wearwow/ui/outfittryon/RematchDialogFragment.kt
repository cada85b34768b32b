/*
 * Bottom sheet that lists items in a three-column grid and hands the tapped item to
 * onItemSelected. show() builds it through newInstance, sets the callback, then shows it under a
 * fixed tag. Tapping the background, the close button or any item dismisses it. The binding lives
 * only between onCreateView and onDestroyView.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.databinding.DialogRematchBinding

class RematchDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogRematchBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Set only by newInstance and not put into arguments; a fragment recreated by the system
     * closes in onViewCreated.
     */
    private var items: List<SingleItemData> = emptyList()
    /**
     * Left null unless set by show() or a caller; while null, a tap only closes the sheet.
     */
    var onItemSelected: ((SingleItemData) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogRematchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A lambda can't be saved, so one recreated by the system has lost show()'s callbacks: close it.
        if (savedInstanceState != null) {
            dismiss()
            return
        }

        // 点击空白区域关闭弹窗
        binding.root.setOnClickListener { dismiss() }

        binding.btnClose.setOnClickListener { dismiss() }

        // Dismissal is requested before the callback runs.
        val adapter = RematchAdapter { item ->
            dismiss()
            onItemSelected?.invoke(item)
        }

        binding.rvItems.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rvItems.adapter = adapter
        adapter.submitList(items)
    }

    override fun onDestroyView() {
        // Cleared so the fragment keeps no reference to views after they are torn down.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(items: List<SingleItemData>): RematchDialogFragment {
            return RematchDialogFragment().apply {
                this.items = items
            }
        }

        fun show(fragmentManager: FragmentManager, items: List<SingleItemData>, onItemSelected: (SingleItemData) -> Unit) {
            newInstance(items).apply {
                this.onItemSelected = onItemSelected
            }.show(fragmentManager, "RematchDialogFragment")
        }
    }
}
