/*
 * Hosts the wardrobe tab: a row of text sub-tabs above a ViewPager2 whose pages come from
 * MyClothesPagerAdapter, one page per closet category. Each category result rebuilds both the tabs
 * and the pages. Requests from the shared view model to jump to the outfit tab or the all-category
 * tab are applied once a matching category exists, and only then cleared. A request made before
 * categories load therefore waits for setCategories. Highlighting follows the pager through
 * onPageSelected and through direct selection.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.databinding.FragmentMyClothesTabBinding
import kotlinx.coroutines.launch

/**
 * 「我的衣橱」Tab：分类子标签 + [MyClothesPagerAdapter]（分类页与套装页）。
 */
class MyClothesTabFragment : Fragment() {
    private var _binding: FragmentMyClothesTabBinding? = null
    private val binding get() = _binding!!
    private val sharedViewModel: OutfitTryOnSharedViewModel by activityViewModels()
    private val viewModel: MyClothesViewModel by activityViewModels { MyClothesViewModel.Factory }
    private lateinit var pagerAdapter: MyClothesPagerAdapter
    /**
     * Mirrors what the pager and tabs show; selectCategory looks up rids here.
     */
    private var categories: List<ClosetCategory> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMyClothesTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pagerAdapter = MyClothesPagerAdapter(this)
        binding.viewPagerMyClothesSub.adapter = pagerAdapter
        binding.viewPagerMyClothesSub.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // A failure falls back to the default list only when nothing is shown yet, so an error
            // that follows a success keeps the loaded tabs.
            viewModel.categoriesState.collect { state ->
                if (state is UiState.Success) {
                    setCategories(ClosetCategory.fromCategoryInfoList(state.data))
                } else if (state is UiState.Error && categories.isEmpty()) {
                    setCategories(ClosetCategory.createDefaultList())
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The request is cleared only if the tab was found; otherwise it stays set for
            // setCategories to apply.
            sharedViewModel.requestSwitchToOutfitSubTab.collect { requested ->
                if (requested && selectCategory(ClosetCategory.OUTFIT_TAB_RID)) {
                    sharedViewModel.clearSwitchToOutfitSubTabRequest()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            sharedViewModel.requestSwitchToAllCategorySubTab.collect { requested ->
                if (requested && selectCategory(-1L)) {
                    sharedViewModel.clearSwitchToAllCategorySubTabRequest()
                }
            }
        }
        // Categories load only when not already successful. The view models are activity-scoped,
        // so a recreated view reuses categories that are already loaded.
        if (viewModel.categoriesState.value !is UiState.Success) {
            viewModel.loadCategories()
        }
    }

    private fun setCategories(newCategories: List<ClosetCategory>) {
        categories = newCategories
        pagerAdapter.updateCategories(newCategories)
        binding.llSubTabs.removeAllViews()
        newCategories.forEachIndexed { index, category ->
            val tab = TextView(requireContext()).apply {
                text = category.name
                setPadding(32, 16, 32, 16)
                // A click animates the pager, and onPageSelected then moves the highlight.
                setOnClickListener { binding.viewPagerMyClothesSub.setCurrentItem(index) }
            }
            binding.llSubTabs.addView(tab)
        }
        // A pending request that arrived before the categories is applied now.
        val initialRid = sharedViewModel.consumePendingInitialMyClothesCategoryRid()
        // Precedence is the outfit request, then the all-category request (rid -1), then the
        // initial rid; otherwise the current page is just re-highlighted.
        when {
            sharedViewModel.requestSwitchToOutfitSubTab.value && selectCategory(ClosetCategory.OUTFIT_TAB_RID) ->
                sharedViewModel.clearSwitchToOutfitSubTabRequest()
            sharedViewModel.requestSwitchToAllCategorySubTab.value && selectCategory(-1L) ->
                sharedViewModel.clearSwitchToAllCategorySubTabRequest()
            initialRid != null -> selectCategory(initialRid)
            else -> updateTabSelection(binding.viewPagerMyClothesSub.currentItem)
        }
    }

    /** Returns false while no tab with this rid is shown yet. */
    private fun selectCategory(rid: Long): Boolean {
        val index = categories.indexOfFirst { it.rid == rid }
        if (index < 0) return false
        // Jumps without animation and highlights directly, because onPageSelected may not fire
        // when the index is already current.
        binding.viewPagerMyClothesSub.setCurrentItem(index, false)
        updateTabSelection(index)
        return true
    }

    private fun updateTabSelection(index: Int) {
        for (i in 0 until binding.llSubTabs.childCount) {
            val tab = binding.llSubTabs.getChildAt(i) as? TextView ?: continue
            if (i == index) {
                tab.setBackgroundResource(R.drawable.bg_tab_capsule_selected)
                tab.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            } else {
                tab.setBackgroundResource(R.drawable.bg_tab_capsule_unselected)
                tab.setTextColor(0x66FFFFFF.toInt())
            }
        }
    }

    /** Tag of the current page: FragmentStateAdapter tags pages "f" + itemId (the category rid). */
    fun getCurrentScrollTargetTag(): String? {
        // Returns null before the view exists or before categories are set.
        if (_binding == null || categories.isEmpty()) return null
        return "f" + pagerAdapter.getItemId(binding.viewPagerMyClothesSub.currentItem)
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
