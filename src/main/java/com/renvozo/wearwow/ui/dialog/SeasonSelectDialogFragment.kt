/*
 * Shows a bottom sheet of tag-style chips for picking one or more options, such as seasons. show()
 * passes the title, the options and the preselected rids through the arguments and stores the two
 * callbacks on the instance. onViewCreated builds one chip per option, and each tap toggles that
 * option's rid in a set. Reset restores the set from when the sheet opened, and confirm returns
 * the chosen options only if at least one is picked. Closing, tapping outside or pressing back
 * calls the cancel callback instead.
 */
package com.renvozo.wearwow.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.databinding.DialogSeasonSelectBinding
import java.util.ArrayList

/**
 * 季节选择底部弹框（标签式多选）
 */
class SeasonSelectDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogSeasonSelectBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var onCancel: (() -> Unit)? = null
    private var onConfirm: ((List<ClosetCategoryInfo>) -> Unit)? = null
    private var options: List<ClosetCategoryInfo> = emptyList()
    /**
     * The live selection. Chip taps change it, and reset and confirm read it.
     */
    private val selectedRids = mutableSetOf<Long>()

    companion object {
        const val TAG = "SeasonSelectDialog"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_OPTIONS = "arg_options"
        private const val ARG_SELECTED_RIDS = "arg_selected_rids"

        fun show(
            fm: FragmentManager,
            title: String,
            options: List<ClosetCategoryInfo>,
            selectedRids: List<Long> = emptyList(),
            onConfirm: (List<ClosetCategoryInfo>) -> Unit,
            onCancel: () -> Unit = {}
        ) {
            SeasonSelectDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    // The lists are copied into ArrayList so they can be stored as Serializable
                    // values in the Bundle.
                    putSerializable(ARG_OPTIONS, ArrayList(options))
                    putSerializable(ARG_SELECTED_RIDS, ArrayList(selectedRids))
                }
                this.onConfirm = onConfirm
                this.onCancel = onCancel
            }.show(fm, TAG)
        }
    }

    /**
     * A snapshot of the rids passed in, which Reset restores. It is filled once, in onViewCreated.
     */
    private val initialSelectedRids = mutableSetOf<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.meitu_poster_base__input_bottom_dialog)
        isCancelable = true
    }

    override fun onStart() {
        super.onStart()
        // Tapping outside the sheet cancels it, which goes through the onCancel override below.
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs on back press or an outside tap. The close button calls the callback itself,
        // because dismiss() does not trigger onCancel.
        onCancel?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogSeasonSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    private val chipBgUnselectedRes = R.drawable.bg_season_chip_unselected
    private val chipBgSelectedRes = R.drawable.bg_season_chip_selected

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // With no arguments, the sheet stays empty and none of the buttons are wired.
        val args = arguments ?: return
        val title = args.getString(ARG_TITLE) ?: "选择季节"
        @Suppress("UNCHECKED_CAST")
        options = (args.getSerializable(ARG_OPTIONS) as? ArrayList<ClosetCategoryInfo>) ?: emptyList()
        @Suppress("UNCHECKED_CAST")
        val initialSelected = (args.getSerializable(ARG_SELECTED_RIDS) as? ArrayList<Long>) ?: emptyList()
        selectedRids.addAll(initialSelected)
        initialSelectedRids.addAll(initialSelected)

        binding.tvTitle.text = title

        // 重置：恢复为打开弹框时的选中状态
        binding.btnReset.setOnClickListener {
            selectedRids.clear()
            selectedRids.addAll(initialSelectedRids)
            refreshChips()
        }

        // Clearing first keeps child index i aligned with options[i], which refreshChips depends
        // on.
        binding.flexSeasons.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        // This converts dp to pixels. At a density of 3.0, it gives an 8dp margin of 24px,
        // horizontal padding of 48px, vertical padding of 24px and a chip height of 108px.
        val margin = (8f * resources.displayMetrics.density).toInt()
        for (opt in options) {
            val chip = inflater.inflate(R.layout.item_season_chip, binding.flexSeasons, false) as TextView
            chip.text = opt.name
            val padH = (16f * resources.displayMetrics.density).toInt()
            val padV = (8f * resources.displayMetrics.density).toInt()
            chip.setPadding(padH, padV, padH, padV)
            val lp = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                (36 * resources.displayMetrics.density).toInt()
            )
            // Margins go only on the right and bottom, which spaces chips within a row and between
            // wrapped rows.
            lp.setMargins(0, 0, margin, margin)
            chip.layoutParams = lp
            updateChipStyle(chip, selectedRids.contains(opt.rid))
            // 点击切换选中/未选中
            chip.setOnClickListener {
                // The lambda captures this chip and option, so each chip toggles only its own rid.
                if (selectedRids.contains(opt.rid)) selectedRids.remove(opt.rid) else selectedRids.add(opt.rid)
                updateChipStyle(chip, selectedRids.contains(opt.rid))
            }
            binding.flexSeasons.addView(chip)
        }

        binding.btnClose.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        binding.btnConfirm.setOnClickListener {
            // An empty selection keeps the sheet open and shows a hint instead of confirming.
            if (selectedRids.isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.season_select_at_least_one), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The result follows the order of the options, not the order of clicks. Preselected
            // rids that match no option are dropped.
            val selected = options.filter { selectedRids.contains(it.rid) }
            onConfirm?.invoke(selected)
            dismiss()
        }
    }

    private fun updateChipStyle(chip: TextView, isSelected: Boolean) {
        val bgResId = if (isSelected) chipBgSelectedRes else chipBgUnselectedRes
        chip.setBackgroundResource(bgResId)
    }

    private fun refreshChips() {
        for (i in 0 until binding.flexSeasons.childCount) {
            // Children that are not TextViews, and indexes with no matching option, are skipped
            // rather than failing.
            val chip = binding.flexSeasons.getChildAt(i) as? TextView ?: continue
            val opt = options.getOrNull(i) ?: continue
            updateChipStyle(chip, selectedRids.contains(opt.rid))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view while the fragment instance lives on.
        _binding = null
    }
}
