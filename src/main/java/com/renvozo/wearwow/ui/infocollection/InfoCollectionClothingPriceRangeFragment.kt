/*
 * Lets the user pick one clothing price range from a list built from the config center's
 * priceList, and stores the pick in the activity-shared InfoCollectionViewModel. onViewCreated
 * installs the adapter, then collects configInfo; each non-empty config rebuilds the items,
 * refreshes the adapter and restores the view model's current min/max as the selection, falling
 * back to the first range. Row clicks and config updates both go through setSelectedIndex, which
 * writes the range to the view model and redraws the old and new rows. The adapter reads the
 * selection through a lambda, so the fragment holds the only copy.
 */
package com.renvozo.wearwow.ui.infocollection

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
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.FragmentInfoCollectionClothingPriceRangeBinding
import com.renvozo.wearwow.databinding.ItemInfoCollectionClothingPriceRangeBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

class InfoCollectionClothingPriceRangeFragment : Fragment() {

    private var _binding: FragmentInfoCollectionClothingPriceRangeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so other info-collection fragments see the same min/max price.
     */
    internal val viewModel: InfoCollectionViewModel by activityViewModels { InfoCollectionViewModelFactory(GlobalContext.get().scopeRegistry.rootScope.get<UserRepository>()) }

    private val configCenter: ConfigCenterManager by lazy { GlobalContext.get().scopeRegistry.rootScope.get() }

    /** 从配置中心动态生成，无固定默认 */
    internal var priceRangeItems: List<PriceRangeItem> = emptyList()

    /**
     * -1 means no row is selected yet.
     */
    private var selectedIndex = -1
    /**
     * Does nothing when the index is unchanged. An index outside the list is still stored but
     * sends nothing to the view model.
     */
    internal fun setSelectedIndex(value: Int) {
        if (selectedIndex != value) {
            val old = selectedIndex
            selectedIndex = value
            if (value in priceRangeItems.indices) {
                val item = priceRangeItems[value]
                viewModel.setPriceRange(item.minPrice, item.maxPrice)
            }
            (binding.recyclerPriceRange.adapter as? PriceRangeAdapter)?.let { adapter ->
                if (old in priceRangeItems.indices) adapter.notifyItemChanged(old)
                if (value in priceRangeItems.indices) adapter.notifyItemChanged(value)
            }
        }
    }

    data class PriceRangeItem(val minPrice: Int, val maxPrice: Int, val displayText: String)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentInfoCollectionClothingPriceRangeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerPriceRange.layoutManager = LinearLayoutManager(requireContext())
        // Lambdas instead of values, so the adapter always sees the current selection and clicks
        // route back through setSelectedIndex.
        val adapter = PriceRangeAdapter(priceRangeItems, { selectedIndex }, { setSelectedIndex(it) })
        binding.recyclerPriceRange.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // A config with no prices leaves the list as it was.
            configCenter.configInfo.collectLatest { config ->
                val items = buildPriceRangeListFromConfig(config)
                if (items.isNotEmpty()) {
                    priceRangeItems = items
                    adapter.updateItems(priceRangeItems)
                    val current = viewModel.minPrice.value to viewModel.maxPrice.value
                    // For example, a saved range of 0–99 matching the second item selects index 1.
                    // With no match, the first item is written to the view model and selected.
                    val idx = priceRangeItems.indexOfFirst { it.minPrice == current.first && it.maxPrice == current.second }
                    if (idx < 0) priceRangeItems[0].let { viewModel.setPriceRange(it.minPrice, it.maxPrice) }
                    setSelectedIndex(if (idx >= 0) idx else 0)
                }
            }
        }
        // The collector above handles the result, so a fetch is needed only when nothing is loaded
        // yet.
        if (configCenter.configInfo.value == null) configCenter.requestData()
    }

    /** 从 priceList 构建筛选区间，无配置时返回空列表 */
    internal fun buildPriceRangeListFromConfig(config: ConfigInfo?): List<PriceRangeItem> {
        // A null config, a null priceList or an empty one all give an empty list.
        val list = config?.priceList?.takeIf { it.isNotEmpty() } ?: return emptyList()
        return list.map { range ->
            val min = range.minPrice
            val max = range.maxPrice
            PriceRangeItem(min, max, formatPriceRangeDisplay(min, max))
        }
    }

    /** 展示文案：0<max<99999 时，min<=0 → "max元以内"，否则 "min～max元"；其余 → "min元以上" */
    private fun formatPriceRangeDisplay(minPrice: Int, maxPrice: Int): String = when {
        // For example, (0, 99) gives "99元以内", (100, 299) gives "100～299元", and (300, 99999) or
        // (300, 0) gives "300元以上".
        maxPrice > 0 && maxPrice < 99999 -> if (minPrice <= 0) "${maxPrice}元以内" else "${minPrice}～${maxPrice}元"
        else -> "${minPrice}元以上"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference, since the fragment can outlive its view.
        _binding = null
    }

    internal class PriceRangeAdapter(
        private var items: List<PriceRangeItem>,
        private val selectedIndex: () -> Int,
        private val onItemClick: (Int) -> Unit
    ) : RecyclerView.Adapter<PriceRangeAdapter.Holder>() {

        fun updateItems(newItems: List<PriceRangeItem>) {
            items = newItems
            // Rebinds every row because the new list may differ in size and content.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemInfoCollectionClothingPriceRangeBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Compared on each bind, so the rows notified by setSelectedIndex pick up the new
            // styling.
            holder.bind(items[position], position == selectedIndex(), onItemClick)
        }

        override fun getItemCount() = items.size

        class Holder(private val binding: ItemInfoCollectionClothingPriceRangeBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(item: PriceRangeItem, selected: Boolean, onItemClick: (Int) -> Unit) {
                binding.btnPill.text = item.displayText
                // Reads the position when the click happens, so the index stays correct after rows
                // move.
                binding.root.setOnClickListener { onItemClick(adapterPosition) }
                val ctx = binding.root.context
                val strokeWidth = ctx.resources.getDimensionPixelSize(R.dimen.stroke_2dp)
                val strokeLight = ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.text_primary))
                val transparent = ColorStateList.valueOf(ContextCompat.getColor(ctx, android.R.color.transparent))
                // A selected row gets a stroke in the primary text colour and a white fill. Other
                // rows have no stroke and use the tag background.
                binding.btnPill.strokeWidth = if (selected) strokeWidth else 0
                binding.btnPill.strokeColor = if (selected) strokeLight else transparent
                binding.btnPill.backgroundTintList = ColorStateList.valueOf(
                    if (selected) ContextCompat.getColor(ctx, android.R.color.white)
                    else ContextCompat.getColor(ctx, R.color.tag_bg)
                )
            }
        }
    }
}
