/*
 * Shows a selectable list of price ranges for profile editing and writes the chosen range to a
 * ViewModel shared with the host activity. When the view is created, an adapter is attached and
 * config updates are collected for the view's lifetime. Each non-empty price list replaces the
 * items, then selection is restored by matching the ViewModel's current min and max, falling back
 * to the first item. Taps go through setSelectedIndex, which updates the ViewModel and redraws
 * only the affected rows. The adapter reads the selected index through a lambda, so it sees the
 * fragment's current value at bind time.
 */
package com.renvozo.wearwow.ui.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ConfigInfo
import com.renvozo.wearwow.data.remote.ConfigCenterManager
import com.renvozo.wearwow.databinding.FragmentInfoCollectionClothingPriceRangeBinding
import com.renvozo.wearwow.databinding.ItemInfoCollectionClothingPriceRangeBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * 编辑资料页 - 价格区间选择子页面，选中项实时同步到 ProfileEditViewModel。
 */
class ProfileEditPriceRangeFragment : Fragment() {

    private var _binding: FragmentInfoCollectionClothingPriceRangeBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; outside that window _binding is null and
     * this throws.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the range chosen here is seen by other fragments of the same
     * activity; the factory's dependency comes from Koin's root scope.
     */
    private val viewModel: ProfileEditViewModel by activityViewModels {
        val scope = GlobalContext.get().scopeRegistry.rootScope
        ProfileEditViewModelFactory(scope.get())
    }

    private val configCenter: ConfigCenterManager by lazy {
        GlobalContext.get().scopeRegistry.rootScope.get()
    }


    private data class PriceRangeItem(
        val minPrice: Int,
        val maxPrice: Int,
        val displayText: String
    )

    private var priceRangeItems: List<PriceRangeItem> = emptyList()

    /**
     * -1 means no row is selected; as a fragment field it outlives a destroyed view.
     */
    private var selectedIndex: Int = -1

    private fun setSelectedIndex(index: Int) {
        val oldIndex = selectedIndex
        // The early return also skips the ViewModel write, so tapping the already selected row
        // changes nothing.
        if (oldIndex == index) return
        selectedIndex = index
        // 实时同步到 ViewModel，并仅刷新新旧选中项
        if (index in priceRangeItems.indices) {
            val item = priceRangeItems[index]
            viewModel.setPriceRange(item.minPrice, item.maxPrice)
        }
        // The ViewModel has already been updated at this point, so that still happens when no
        // PriceRangeAdapter is attached.
        val adapter = binding.recyclerPriceRange.adapter as? PriceRangeAdapter ?: return
        // Example: moving from 1 to 3 rebinds rows 1 and 3 only; an old index of -1 is skipped.
        if (oldIndex in priceRangeItems.indices) adapter.notifyItemChanged(oldIndex)
        if (index in priceRangeItems.indices) adapter.notifyItemChanged(index)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInfoCollectionClothingPriceRangeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerPriceRange.layoutManager = LinearLayoutManager(requireContext())
        // Starts with whatever priceRangeItems holds, which is empty on first creation.
        val adapter = PriceRangeAdapter(
            items = priceRangeItems,
            selectedIndex = { selectedIndex },
            onItemClick = { index -> setSelectedIndex(index) }
        )
        binding.recyclerPriceRange.adapter = adapter
        // 从 ConfigCenterManager.configInfo 读取价格区间并构建列表（无数据时保持空列表，不 fallback）
        viewLifecycleOwner.lifecycleScope.launch {
            configCenter.configInfo.collectLatest { config ->
                val list = buildPriceRangeListFromConfig(config)
                // A null or empty price list leaves the current items and selection untouched.
                if (list.isNotEmpty()) {
                    priceRangeItems = list
                    adapter.updateItems(priceRangeItems)
                    val currentMin = viewModel.minPrice.value
                    val currentMax = viewModel.maxPrice.value
                    val idx = priceRangeItems.indexOfFirst {
                        it.minPrice == currentMin && it.maxPrice == currentMax
                    }
                    // Example: stored range 0..0 with items [0..100, 100..300] gives idx -1, so
                    // the ViewModel is set to 0..100 and row 0 is selected, keeping highlight and
                    // ViewModel in agreement.
                    if (idx < 0) priceRangeItems[0].let { viewModel.setPriceRange(it.minPrice, it.maxPrice) }
                    // If the index is unchanged, setSelectedIndex returns early, but the row still
                    // shows as selected because updateItems rebound every row.
                    setSelectedIndex(if (idx >= 0) idx else 0)
                }
            }
        }
        // 若 ConfigCenterManager 无数据则请求，数据到达后由上面的 collectLatest 收到
        if (configCenter.configInfo.value == null) {
            // Called after the collector is launched, so the response reaches the list through it.
            configCenter.requestData()
        }
    }

    /**
     * 从 ConfigInfo.priceList 构建 RecyclerView 展示列表。
     * - minPrice<=0 且 maxPrice 为有效上限 → "X元以内"
     * - maxPrice 无有效上限（<=0 或 >=99999）→ "X元以上"
     * - 其余 → "min～max元"
     * 无数据时返回空列表，不展示任何选项。
     */
    private fun buildPriceRangeListFromConfig(config: ConfigInfo?): List<PriceRangeItem> {
        // A null config, a null priceList and an empty priceList all yield an empty list.
        val list = config?.priceList
        if (list.isNullOrEmpty()) return emptyList()
        return list.map { p ->
            PriceRangeItem(p.minPrice, p.maxPrice, formatPriceRangeDisplay(p.minPrice, p.maxPrice))
        }
    }

    /**
     * The upper-bound test comes first, so (0, 0) shows "0元以上". Examples: (0, 200) gives "200元以内",
     * (200, 500) gives "200～500元", (500, 99999) gives "500元以上".
     */
    private fun formatPriceRangeDisplay(min: Int, max: Int): String = when {
        max <= 0 || max >= 99999 -> "$min"+"元以上"           // 无效上限 → "X元以上"
        min <= 0 -> "$max"+"元以内"            // min<=0 → "X元以内"
        else -> "$min"+"～"+"$max"+"元"       // 完整区间
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private class PriceRangeAdapter(
        private var items: List<PriceRangeItem>,
        private val selectedIndex: () -> Int,
        private val onItemClick: (Int) -> Unit
    ) : RecyclerView.Adapter<PriceRangeAdapter.Holder>() {

        fun updateItems(newItems: List<PriceRangeItem>) {
            items = newItems
            // Rebinds every row, because both the size and the contents of the list can change.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemInfoCollectionClothingPriceRangeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(items[position], position == selectedIndex(), onItemClick)
        }

        override fun getItemCount(): Int = items.size

        class Holder(private val binding: ItemInfoCollectionClothingPriceRangeBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(item: PriceRangeItem, selected: Boolean, onItemClick: (Int) -> Unit) {
                binding.btnPill.text = item.displayText
                // adapterPosition is read when the click happens, so the index follows any later
                // moves of the row. If it is -1, setSelectedIndex clears the selection without
                // touching the ViewModel.
                binding.root.setOnClickListener { onItemClick(adapterPosition) }
                // 选中：text_primary 描边 + 白色背景；未选：无描边，tag_bg 背景
                val strokeWidth = binding.root.resources.getDimensionPixelSize(R.dimen.stroke_2dp)
                val strokeBlack = ColorStateList.valueOf(
                    ContextCompat.getColor(binding.root.context, R.color.text_primary)
                )
                val strokeTransparent = ColorStateList.valueOf(
                    ContextCompat.getColor(binding.root.context, android.R.color.transparent)
                )
                // Both states are set explicitly because holders are recycled; a holder reused
                // from a selected row would otherwise keep its stroke.
                binding.btnPill.strokeWidth = if (selected) strokeWidth else 0
                binding.btnPill.strokeColor = if (selected) strokeBlack else strokeTransparent
                binding.btnPill.backgroundTintList = ColorStateList.valueOf(
                    if (selected) {
                        ContextCompat.getColor(binding.root.context, android.R.color.white)
                    } else {
                        ContextCompat.getColor(binding.root.context, R.color.tag_bg)
                    }
                )
            }
        }
    }
}
