/*
 * Shows a two-column grid of style cards that the user can select and deselect, and requires at
 * least five selections before moving to the next step. The selected ids live in one mutable set
 * that the fragment toggles and the adapter reads on every bind. Each change is copied into the
 * activity-scoped view model. The card list starts as a built-in default and is replaced whenever
 * the config flow emits a non-empty item list. Which item list is used depends on the view model's
 * clothing type.
 */
package com.renvozo.wearwow.ui.infocollection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ConfigInfo
import com.renvozo.wearwow.data.remote.ConfigCenterManager
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.FragmentInfoCollectionStyleBinding
import com.renvozo.wearwow.databinding.ItemInfoCollectionStyleBinding
import com.renvozo.wearwow.utils.getDp
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

class InfoCollectionStyleFragment : Fragment() {

    private var _binding: FragmentInfoCollectionStyleBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is set in the first and
     * nulled in the second; any access outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so styleIds and clothingType are shared with the other
     * collection steps.
     */
    private val viewModel: InfoCollectionViewModel by activityViewModels {
        InfoCollectionViewModelFactory(GlobalContext.get().get<UserRepository>())
    }

    private val configCenter: ConfigCenterManager by lazy {
        GlobalContext.get().get<ConfigCenterManager>()
    }

    /** 默认风格 list，配置下发后替换为 userLikeCategoryF / userLikeCategoryM 按 category 聚合的 list */
    var allStyles: List<StyleItem> = listOf(
        StyleItem("1", "休闲"),
        StyleItem("2", "通勤"),
        StyleItem("3", "运动"),
        StyleItem("4", "简约"),
        StyleItem("5", "复古"),
        StyleItem("6", "街头"),
        StyleItem("7", "文艺"),
        StyleItem("8", "中性"),
        StyleItem("9", "森系"),
        StyleItem("10", "朋克"),
    )

    /**
     * This same set instance is passed to StyleAdapter, so the adapter sees each toggle without
     * copying and reads it again on every bind.
     */
    private val selectedIds = mutableSetOf<String>()
    private var styleAdapter: StyleAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInfoCollectionStyleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view restores the selection from the view model and pushes a fresh copy back,
        // so the view model holds a list rather than this mutable set.
        selectedIds.clear()
        selectedIds.addAll(viewModel.styleIds.value)
        viewModel.setStyleIds(selectedIds.toList())

        binding.recyclerStyle.layoutManager = GridLayoutManager(requireContext(), 2)
        // Tapping an id adds it if it is absent and removes it if it is present, then sends a
        // snapshot to the view model. For example, tapping "3" twice leaves it unselected. The
        // whole list is redrawn because only the selection set changed.
        styleAdapter = StyleAdapter(allStyles, selectedIds) { id: String ->
            if (id in selectedIds) selectedIds.remove(id) else selectedIds.add(id)
            viewModel.setStyleIds(selectedIds.toList())
            styleAdapter?.notifyDataSetChanged()
        }
        binding.recyclerStyle.adapter = styleAdapter
        binding.tvTitle.setText(R.string.profile_style_title)

        // 从 ConfigCenterManager 的 configInfo 按 category 组 list 填充
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops work on an older config when a newer one arrives. An empty build
            // result keeps whatever list is already showing.
            configCenter.configInfo.collectLatest { info ->
                val list = buildStyleListFromConfig(info)
                if (list.isNotEmpty()) {
                    allStyles = list
                    styleAdapter?.updateItems(allStyles)
                }
            }
        }
        // Requests the config only when none is cached; the collector above is already listening,
        // so the result reaches the list through it.
        if (configCenter.configInfo.value == null) {
            configCenter.requestData()
        }
    }

    /**
     * 根据 ConfigInfo 中 userLikeCategoryM 或 userLikeCategoryF 中按 category 组 list 得到风格 list。
     * clothingType=1（男）取 userLikeCategoryM，其余取 userLikeCategoryF。
     */
    private fun buildStyleListFromConfig(config: ConfigInfo?): List<StyleItem> {
        if (config == null) return emptyList()
        // The clothing type is read only when a config is emitted, so changing it later does not
        // rebuild the list until configInfo emits again.
        val isMale = viewModel.clothingType.value == 1
        val categoryList = if (isMale) config.userLikeCategoryM else config.userLikeCategoryF
        if (categoryList.isNullOrEmpty()) return emptyList()
        // Flattens all categories into one list in their given order, and the category grouping
        // itself is not kept. For example, categories with 3 and 2 items give 5 cards. A null
        // items list adds nothing, and a blank imageUrl becomes null so the card shows a plain
        // background.
        return categoryList.flatMap { category ->
            (category.items ?: emptyList()).map { item ->
                StyleItem(
                    id = item.id.toString(),
                    name = item.name,
                    imageUrl = item.imageUrl.takeIf { it.isNotBlank() }
                )
            }
        }
    }

    /** 从外部设置风格 list（如接口 category 组 list），自动刷新列表 */
    fun setStyleItems(items: List<StyleItem>) {
        // Only the adapter is updated, not allStyles. Before the view exists or after it is
        // destroyed, this call does nothing.
        styleAdapter?.updateItems(items)
    }

    private fun onNext() {
        // Five is the minimum. With four selected, a toast is shown and the step does not advance.
        if (selectedIds.size < 5) {
            Toast.makeText(requireContext(), getString(R.string.info_collection_style_at_least), Toast.LENGTH_SHORT).show()
            return
        }
        (activity as? InfoCollectionStepNavigator)?.goNextStep()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter and the binding so the fragment does not keep references to the
        // destroyed view hierarchy.
        styleAdapter = null
        _binding = null
    }

    /** 每个 item 使用 [ItemInfoCollectionStyleBinding] 展示 name、imageUrl；选中时显示 vShadow，并加黑色描边 */
    private class StyleAdapter(
        private var items: List<StyleItem>,
        private val selectedIds: Set<String>,
        private val onItemClick: (String) -> Unit
    ) : RecyclerView.Adapter<StyleAdapter.Holder>() {

        /** name、imageUrl 由 [ItemInfoCollectionStyleBinding] 展示 */
        class Holder(
            val binding: ItemInfoCollectionStyleBinding,
            private val cornerRadiusPx: Int
        ) : RecyclerView.ViewHolder(binding.root) {
            /**
             * A selected card gets a 2dp black stroke, 4dp image padding and a visible shadow,
             * with the gradient hidden; an unselected card gets the reverse. Every property is set
             * on every bind because holders are recycled between items.
             */
            fun bind(item: StyleItem, selected: Boolean, onItemClick: (String) -> Unit) {
                binding.tvName.text = item.name
                binding.root.setOnClickListener { onItemClick(item.id) }
                binding.cardBodyType.strokeWidth = if (selected) getDp(2) else getDp(0)
                binding.vShadow.isVisible = selected
                binding.gradientOverlay.isVisible = !selected
                binding.cardBodyType.setStrokeColor(
                    if (selected) ContextCompat.getColor(binding.root.context, R.color.black)
                    else ContextCompat.getColor(binding.root.context, android.R.color.transparent)
                )
                binding.ivStyle.setPadding(
                    if (selected) getDp(4) else getDp(0),
                    if (selected) getDp(4) else getDp(0),
                    if (selected) getDp(4) else getDp(0),
                    if (selected) getDp(4) else getDp(0)
                )

                val url = item.imageUrl?.takeIf { it.isNotBlank() }
                if (!url.isNullOrBlank()) {
                    Glide.with(binding.root.context)
                        .load(url)
                        .placeholder(R.color.tag_bg)
                        .error(R.color.tag_bg)
                        .apply(
                            RequestOptions()
                                .transform(
                                    CenterCrop(),
                                    RoundedCorners(cornerRadiusPx)
                                )
                        )
                        .into(binding.ivStyle)
                } else {
                    // Clearing cancels any load still pending from the item this holder showed
                    // before, so an old image cannot arrive after the placeholder color is set.
                    Glide.with(binding.root.context).clear(binding.ivStyle)
                    binding.ivStyle.setImageDrawable(null)
                    binding.ivStyle.setBackgroundColor(
                        ContextCompat.getColor(binding.root.context, R.color.tag_bg)
                    )
                }
            }
        }

        /** 8dp 圆角，用于 CenterCrop + RoundedCorners */
        private val cornerRadiusPx: Int = getDp(8)

        /** 更新数据并刷新列表 */
        fun updateItems(newItems: List<StyleItem>) {
            items = newItems
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemInfoCollectionStyleBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return Holder(binding, cornerRadiusPx)
        }

        /**
         * Selection is looked up in the shared set at bind time, so notifyDataSetChanged after a
         * toggle is enough to restyle the cards.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.bind(item, selectedIds.contains(item.id), onItemClick)
        }

        override fun getItemCount(): Int = items.size
    }
}
