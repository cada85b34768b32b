/*
 * Lets the user pick clothing styles while editing a profile, shown as a two-column grid of image
 * cards where each tap toggles one style. The fragment keeps a set of selected ids that it seeds
 * from the shared view model. It hands that set to the adapter by reference, changes it on each
 * click, then writes it back to the view model as a list. The cards start from a built-in fallback
 * list, which is replaced whenever the config center emits a config with a non-empty style
 * dictionary for the current clothing type. A fetch is triggered only if no config is cached yet.
 */
package com.renvozo.wearwow.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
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
import com.renvozo.wearwow.data.model.ClothsStyleTagInfo
import com.renvozo.wearwow.data.model.ClothsTagItemInfo
import com.renvozo.wearwow.data.model.ConfigInfo
import com.renvozo.wearwow.data.remote.ConfigCenterManager
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.FragmentInfoCollectionStyleBinding
import com.renvozo.wearwow.databinding.ItemInfoCollectionStyleBinding
import com.renvozo.wearwow.ui.infocollection.StyleItem
import com.renvozo.wearwow.utils.dp
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * “风格”Tab：资料编辑中的风格选择。
 * 2 列网格卡片展示；点击切换选中态（选中高亮），直接写入 [ProfileEditViewModel] 的 styleIds。
 *
 * 风格列表默认使用 [allStyles] 中的常量列表；配置中心下发的 [ConfigInfo] 变化时，
 * 通过 [buildStyleListFromConfig] 按穿搭类型从 userLikeCategoryM / userLikeCategoryF
 * 构造选择项，非空时替换默认列表。
 */
class ProfileEditStyleFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentInfoCollectionStyleBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so the profile editor's tabs in that activity share one instance and
     * its styleIds; the factory pulls UserRepository from the Koin root scope.
     */
    private val viewModel: ProfileEditViewModel by activityViewModels {
        val userRepository = GlobalContext.get().scopeRegistry.rootScope.get<UserRepository>()
        ProfileEditViewModelFactory(userRepository)
    }

    private val configCenter: ConfigCenterManager by lazy {
        GlobalContext.get().scopeRegistry.rootScope.get()
    }

    /** 默认风格列表（无配置中心字典时的回退）；字典非空时被替换 */
    private var allStyles: List<StyleItem> = listOf(
        StyleItem("1", "休闲"),
        StyleItem("2", "通勤"),
        StyleItem("3", "运动"),
        StyleItem("4", "简约"),
        StyleItem("5", "复古"),
        StyleItem("6", "街头"),
        StyleItem("7", "文艺"),
        StyleItem("8", "中性"),
        StyleItem("9", "森系"),
        StyleItem("10", "朋克")
    )

    /**
     * Holds the grid's highlight state; the adapter reads this same set instance, so it must be
     * changed in place, never reassigned.
     */
    private val selectedIds: MutableSet<String> = mutableSetOf()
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
        // The fragment and this set can outlive the view, so the set is rebuilt from the view
        // model each time a view is created instead of keeping stale picks.
        selectedIds.clear()
        selectedIds.addAll(viewModel.styleIds.value)
        // Writes back a de-duplicated list, e.g. stored ["3","3","5"] becomes ["3","5"], with
        // order following the set's insertion order.
        viewModel.setStyleIds(selectedIds.toList())

        binding.recyclerStyle.layoutManager = GridLayoutManager(requireContext(), 2)
        // The click lambda toggles membership, pushes the new list to the view model and redraws
        // every card, since each card's look comes only from this shared set.
        styleAdapter = StyleAdapter(
            items = allStyles,
            selectedIds = selectedIds,
            onItemClick = { id ->
                if (id in selectedIds) selectedIds.remove(id) else selectedIds.add(id)
                viewModel.setStyleIds(selectedIds.toList())
                styleAdapter?.notifyDataSetChanged()
            }
        )
        binding.recyclerStyle.adapter = styleAdapter

        binding.tvTitle.setText(R.string.profile_style_title)

        // 若配置中心提供风格字典，则用其替换列表供用户选择（否则保留回退数据）
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so collection stops at onDestroyView; an empty
            // dictionary leaves the current list on screen.
            configCenter.configInfo.collectLatest { cfg ->
                val dictItems = buildStyleListFromConfig(cfg)
                if (dictItems.isNotEmpty()) {
                    allStyles = dictItems
                    styleAdapter?.updateItems(allStyles)
                }
            }
        }
        // The collector above is already launched, so data produced by this request reaches it; if
        // a config is already cached, no request is made.
        if (configCenter.configInfo.value == null) {
            configCenter.requestData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the adapter and binding keeps the fragment from holding views after they are
        // destroyed.
        styleAdapter = null
        _binding = null
    }

    /**
     * 基于 ConfigInfo 构造风格字典：穿搭类型为 1 时使用 userLikeCategoryM，否则使用 userLikeCategoryF，
     * 将各标签下的条目展开为 [StyleItem]；空白图片地址视为无图。
     */
    private fun buildStyleListFromConfig(config: ConfigInfo?): List<StyleItem> {
        config ?: return emptyList()
        // Clothing type 1 selects the M list; any other value, including null, selects the F list.
        val categories: List<ClothsStyleTagInfo>? =
            if (viewModel.clothingType.value == 1) config.userLikeCategoryM else config.userLikeCategoryF
        if (categories.isNullOrEmpty()) return emptyList()
        // Tags are flattened in order, e.g. two tags holding 3 and 2 items give 5 cards; a tag
        // with null items adds none, and a blank image URL becomes null so the card shows the
        // plain background.
        return categories.flatMap { tag ->
            tag.items.orEmpty().map { tagItem: ClothsTagItemInfo ->
                StyleItem(
                    tagItem.id.toString(),
                    tagItem.name,
                    tagItem.imageUrl.ifBlank { null }
                )
            }
        }
    }

    /**
     * Keeps no selection state of its own; it reads the fragment's set at bind time and reports
     * clicks by style id.
     */
    private class StyleAdapter(
        private var items: List<StyleItem>,
        private val selectedIds: Set<String>,
        private val onItemClick: (String) -> Unit
    ) : RecyclerView.Adapter<StyleAdapter.Holder>() {
        /**
         * Converted once per adapter and passed to every holder for the rounded-corner transform.
         */
        private val cornerRadiusPx = 8.dp

        /**
         * Replaces the list wholesale; selected ids absent from the new list stay in the set and
         * in the view model.
         */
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

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.bind(item, item.id in selectedIds, onItemClick)
        }

        override fun getItemCount(): Int = items.size

        class Holder(
            val binding: ItemInfoCollectionStyleBinding,
            private val cornerRadiusPx: Int
        ) : RecyclerView.ViewHolder(binding.root) {
            fun bind(item: StyleItem, selected: Boolean, onItemClick: (String) -> Unit) {
                binding.tvName.text = item.name
                // Set again on every bind so a recycled holder reports the id of the item it now
                // shows.
                binding.root.setOnClickListener { onItemClick(item.id) }

                // 选中：黑色 2dp 描边 + 阴影；未选中：无描边，展示渐变遮罩
                binding.cardBodyType.strokeWidth = if (selected) 2.dp else 0.dp
                // The shadow and the gradient overlay are mutually exclusive, so exactly one shows
                // per card.
                binding.vShadow.visibility = if (selected) View.VISIBLE else View.GONE
                binding.gradientOverlay.visibility = if (selected) View.GONE else View.VISIBLE
                binding.cardBodyType.strokeColor =
                    if (selected) ContextCompat.getColor(binding.root.context, R.color.black) else
                        ContextCompat.getColor(binding.root.context, android.R.color.transparent)

                // 选中时内容区缩进 4dp
                val contentPadding = if (selected) 4.dp else 0.dp
                // When selected, 4 dp of padding on every side pulls the image in from the 2 dp
                // stroke.
                binding.ivStyle.setPadding(
                    contentPadding,
                    contentPadding,
                    contentPadding,
                    contentPadding
                )

                // The placeholder and the error image both use the tag background color; the image
                // is center-cropped before its corners are rounded, so the rounding fits the final
                // frame.
                if (!item.imageUrl.isNullOrBlank()) {
                    Glide.with(binding.root.context)
                        .load(item.imageUrl)
                        .placeholder(R.color.tag_bg)
                        .error(R.color.tag_bg)
                        .apply(
                            RequestOptions().transform(
                                CenterCrop(),
                                RoundedCorners(cornerRadiusPx)
                            )
                        )
                        .into(binding.ivStyle)
                } else {
                    // Clearing cancels any earlier load on this recycled view, so a previous
                    // item's image cannot arrive late and fill the empty card.
                    Glide.with(binding.root.context).clear(binding.ivStyle)
                    binding.ivStyle.setImageDrawable(null)
                    binding.ivStyle.setBackgroundColor(
                        ContextCompat.getColor(binding.root.context, R.color.tag_bg)
                    )
                }
            }
        }
    }
}
