/*
 * Shows a full-height bottom sheet with a row of wardrobe category chips, a two-column grid of
 * clothes, and a horizontal strip of selected thumbnails with a confirm button. All selection
 * state lives in MyWardrobeViewModel. The fragment collects its categories, selected index,
 * clothes and selected items on the view lifecycle and redraws from them, while taps on chips,
 * cells and thumbnails call back into the view model. Confirming passes the current selection to
 * onConfirm, then dismisses. The companion show sets both callbacks before the sheet is displayed.
 */
package com.renvozo.wearwow.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.databinding.DialogMyWardrobeBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 我的衣橱弹窗：分类列表 + 两列衣物网格，选中后通过底部「确定添加」回传所选衣物。
 *
 * 创建：[show]。
 */
class MyWardrobeDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogMyWardrobeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    /** 由 Koin `viewModel` 委托创建，作用域为当前 Fragment。 */
    private val viewModel: MyWardrobeViewModel by viewModel()
    private lateinit var clothAdapter: MyWardrobeClothAdapter
    private lateinit var selectedThumbAdapter: MyWardrobeSelectedThumbAdapter
    /**
     * Kept in category order, so the index used by updateCategorySelection matches the view
     * model's category index; it is replaced wholesale on every renderCategories.
     */
    private var categoryChips: List<View> = emptyList()
    private val dialogStyle = R.style.meitu_poster_base__bottom_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate, so it is already in place when onCreateDialog
        // builds the BottomSheetDialog.
        setStyle(STYLE_NORMAL, dialogStyle)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Once shown, the sheet is forced to the expanded state and to match the parent's height;
        // if the design_bottom_sheet view is not found, the default sheet behaviour is left
        // untouched.
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?: return@setOnShowListener
            BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
            sheet.layoutParams?.let {
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
                sheet.layoutParams = it
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogMyWardrobeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnClose.setOnClickListener { dismiss() }

        // Tapping a thumbnail toggles an item that is already selected, which removes it from the
        // selection.
        selectedThumbAdapter = MyWardrobeSelectedThumbAdapter { item -> viewModel.toggleSelect(item) }
        binding.rvSelectedClothes.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvSelectedClothes.adapter = selectedThumbAdapter

        binding.btnConfirmAdd.setOnClickListener {
            // Reads the selection as it stands at tap time, not a copy taken when the view was
            // built.
            onConfirm?.invoke(viewModel.selectedItems.value)
            dismiss()
        }

        // toggleSelect returns false when it refuses the toggle, and the toast then shows the
        // maximum-selection message; the adapter starts with no selected ids, and the collectors
        // below fill them in.
        clothAdapter = MyWardrobeClothAdapter(emptySet()) { item ->
            if (!viewModel.toggleSelect(item)) {
                Toast.makeText(requireContext(), R.string.my_wardrobe_max_selection, Toast.LENGTH_SHORT).show()
            }
        }
        binding.rvClothes.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.rvClothes.adapter = clothAdapter

        // Each collector is tied to viewLifecycleOwner, so collection stops when the view is
        // destroyed, before _binding is cleared; collectLatest drops a render if a newer value
        // arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.categories.collectLatest { cats ->
                if (view == null) return@collectLatest
                // The chips are rebuilt from scratch, so the current selected index must be
                // applied here, not only by the index collector.
                renderCategories(cats, viewModel.selectedCategoryIndex.value)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedCategoryIndex.collectLatest { idx ->
                if (view == null) return@collectLatest
                updateCategorySelection(idx)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.clothes.collectLatest { list ->
                if (view == null) return@collectLatest
                binding.layoutEmpty.isVisible = list.isEmpty()
                binding.rvClothes.isVisible = list.isNotEmpty()
                // The current selected ids are passed along with the list, so cells in a newly
                // loaded category show the correct checked state.
                clothAdapter.submitList(list, viewModel.selectedItems.value.map { it.id }.toSet())
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedItems.collectLatest { sel ->
                if (view == null) return@collectLatest
                // Grid selection is matched by item id, so two items with the same id appear
                // selected together.
                clothAdapter.setSelectedIds(sel.map { it.id }.toSet())
                selectedThumbAdapter.submitList(sel)
                // The string takes the selection count as its format argument, for example 3
                // selected items fill the count with 3.
                binding.btnConfirmAdd.text = getString(R.string.my_wardrobe_confirm_add, sel.size)
                syncBottomSelectionBar(sel.isNotEmpty())
            }
        }
    }

    /**
     * 底部选择栏显隐动画：
     * - 出现：由底部滑入。
     * - 收起：向下滑出后隐藏。
     */
    private fun syncBottomSelectionBar(show: Boolean) {
        val panel = binding.panelBottomSelection
        if (show) {
            // This cancels any running hide animation; if the panel is still visible
            // mid-slide-out, it snaps back into place instead of sliding in again.
            panel.animate().cancel()
            if (panel.visibility == View.VISIBLE) {
                panel.translationY = 0f
                panel.alpha = 1f
                return
            }
            // The panel starts one full panel height below its resting place, then slides up to 0
            // over 220 ms.
            val offset = measureBottomPanelHeight(panel)
            panel.translationY = offset.toFloat()
            panel.visibility = View.VISIBLE
            panel.alpha = 1f
            panel.animate()
                .translationY(0f)
                .setDuration(220L)
                .setInterpolator(DecelerateInterpolator())
                .start()
        } else {
            if (panel.visibility != View.VISIBLE) return
            panel.animate().cancel()
            // The laid-out height is preferred; if the panel has not been laid out yet (height 0),
            // it is measured instead.
            val offset = panel.height.takeIf { it > 0 } ?: measureBottomPanelHeight(panel)
            panel.translationY = 0f
            panel.animate()
                .translationY(offset.toFloat())
                .setDuration(200L)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    // 若动画期间又有选中，不要强行 GONE
                    if (viewModel.selectedItems.value.isEmpty()) {
                        panel.visibility = View.GONE
                        panel.translationY = 0f
                    }
                }
                .start()
        }
    }

    /**
     * Measures the panel at an exact width with unspecified height to get its natural height.
     * Width falls back from the root's laid-out width to its measured width to the screen width;
     * for example, before the first layout both are 0, so the display width is used. The result is
     * at least 1, so the slide offset is never zero.
     */
    private fun measureBottomPanelHeight(panel: View): Int {
        val rootW = binding.root.width
        val measuredW = binding.root.measuredWidth
        val w = when {
            rootW > 0 -> rootW
            measuredW > 0 -> measuredW
            else -> resources.displayMetrics.widthPixels
        }
        panel.measure(
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return panel.measuredHeight.coerceAtLeast(1)
    }

    private fun updateCategorySelection(selectedIdx: Int) {
        categoryChips.forEachIndexed { i, cv ->
            val fl = cv.findViewById<View>(R.id.fl_circle)
            val tvLabel = cv.findViewById<TextView>(R.id.tv_label)
            val selected = i == selectedIdx
            // The selected chip gets black text, and the others get the fixed unselected color
            // also used in renderCategories.
            tvLabel.setTextColor(if (selected) Color.BLACK else 0xFF93979E.toInt())
            fl.setBackgroundResource(
                if (selected) R.drawable.bg_my_wardrobe_category_circle_selected else R.drawable.bg_my_wardrobe_category_circle,
            )
        }
    }

    private fun renderCategories(cats: List<MyWardrobeCategory>, selectedIdx: Int) {
        // Every categories emission rebuilds all chips, so click listeners and indices always
        // match the newest list.
        binding.llCategories.removeAllViews()
        val chips = mutableListOf<View>()
        cats.forEachIndexed { i, cat ->
            val cv = layoutInflater.inflate(
                R.layout.item_my_wardrobe_category,
                binding.llCategories,
                false,
            )
            val fl = cv.findViewById<View>(R.id.fl_circle)
            val tvLabel = cv.findViewById<TextView>(R.id.tv_label)
            val tvBadge = cv.findViewById<TextView>(R.id.tv_badge)
            val iv = cv.findViewById<ImageView>(R.id.iv_icon)
            tvLabel.text = cat.name
            tvLabel.setTextColor(if (i == selectedIdx) Color.BLACK else 0xFF93979E.toInt())
            // The badge is always hidden here.
            tvBadge.isVisible = false
            fl.setBackgroundResource(
                if (i == selectedIdx) R.drawable.bg_my_wardrobe_category_circle_selected else R.drawable.bg_my_wardrobe_category_circle,
            )
            // An empty icon string hides the image view, so no image is loaded for it.
            if (cat.icon.isNotEmpty()) {
                iv.isVisible = true
                Glide.with(this).load(cat.icon).into(iv)
            } else {
                iv.isVisible = false
            }
            cv.isClickable = true
            // The click only reports index i; the highlight changes later, when
            // selectedCategoryIndex emits and updateCategorySelection runs.
            cv.setOnClickListener { viewModel.selectCategory(i) }
            binding.llCategories.addView(cv)
            chips.add(cv)
        }
        categoryChips = chips
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so views are not held after the view is destroyed; the collectors
        // have already stopped with the view lifecycle.
        _binding = null
    }

    override fun dismiss() {
        super.dismiss()
        // onDismiss runs after super.dismiss, only when this method is called, as the close and
        // confirm buttons do.
        onDismiss?.invoke()
    }

    /**
     * Receives the selected items when the confirm button is tapped.
     */
    var onConfirm: ((List<ClosetClothesItem>) -> Unit)? = null

    /** 调用 [dismiss] 关闭弹窗后回调。 */
    var onDismiss: (() -> Unit)? = null

    companion object {
        const val TAG = "MyWardrobeDialog"

        fun show(
            fm: FragmentManager,
            onConfirm: ((List<ClosetClothesItem>) -> Unit)? = null,
            onDismiss: (() -> Unit)? = null,
        ) {
            // A fresh fragment is created on each call and shown under TAG; the callbacks are
            // assigned before show, so they are set before any button can fire.
            MyWardrobeDialogFragment().apply {
                this.onConfirm = onConfirm
                this.onDismiss = onDismiss
            }.show(fm, TAG)
        }
    }
}
