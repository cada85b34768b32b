/*
 * Shows closet categories as a horizontally scrolling row of text tabs above a ViewPager2 of
 * per-category pages, with an indicator that slides under the selected tab. Categories come from
 * the activity-scoped MyClothesViewModel, and each Success or Error emission does three things in
 * order: it rebuilds the tabs, posts a new pager adapter, and then tries to select a category that
 * contentViewModel's uiState has requested. currentTabIndex is the shared selection state. Page
 * changes, rid requests and adapter rebuilds write it, and tab rebuilds read it. The indicator is
 * placed in posted callbacks, so measurements happen after layout.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.databinding.FragmentMixMatchAddSinglePanelBinding
import com.renvozo.wearwow.ui.outfittryon.ClosetCategory
import com.renvozo.wearwow.ui.outfittryon.MyClothesViewModel
import kotlinx.coroutines.launch

class MixMatchAddSinglePanelFragment : MixMatchBottomPanelBaseFragment() {
    private var _binding: FragmentMixMatchAddSinglePanelBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: FragmentMixMatchAddSinglePanelBinding
        get() = _binding!!

    /**
     * The activity owns this ViewModel, so the loaded categories are shared with other fragments
     * of the same activity.
     */
    private val myClothesViewModel: MyClothesViewModel by viewModels(
        ownerProducer = { requireActivity() },
    ) { MyClothesViewModel.Factory }

    /**
     * Index i here matches index i in categoryList and pager position i.
     */
    private val tabViews = mutableListOf<TextView>()
    private var pagerAdapter: MixMatchClosetPagerAdapter? = null
    private var currentTabIndex = 0
    /**
     * 58dp in pixels, for example 174 px at density 3. It is both the tab minimum width and the
     * indicator width used for centering.
     */
    private val indicatorWidthPx: Int
        get() = (58 * resources.displayMetrics.density).toInt()

    private var categoryList: List<ClosetCategory> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMixMatchAddSinglePanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyNavigationBarBottomInset(binding.root)
        bindToolbarCloseConfirm(binding.root)
        // The page callback is registered before the observers start, so every later
        // setCurrentItem updates the tabs and the indicator.
        setupViewPager()
        observeCategoriesState()
        observePanelRequests()
        // The indicator offset is measured from window positions, so it has to be recomputed
        // whenever the tab row scrolls.
        binding.scrollViewTabs.setOnScrollChangeListener { _, _, _, _, _ ->
            layoutTabIndicator(currentTabIndex)
        }
    }

    override fun onDestroyView() {
        // Once tabViews is empty, layoutTabIndicator and scrollTabIntoView calls that were posted
        // earlier return early.
        tabViews.clear()
        pagerAdapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun observeCategoriesState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and starts again each time the view returns to
            // STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                myClothesViewModel.categoriesState.collect { state ->
                    when (state) {
                        is UiState.Loading -> Unit
                        is UiState.Success -> {
                            // The adapter is set in a post, so selectRequestedCategoryIfNeeded
                            // runs first. The posted block then reads the currentTabIndex it set
                            // and opens that page.
                            categoryList = mixMatchCategoriesFromApi(state.data)
                            updateTabs()
                            updatePagerAdapter()
                            selectRequestedCategoryIfNeeded()
                        }

                        is UiState.Error -> {
                            // 接口失败时按空列表处理，由 mixMatchCategoriesFromApi 回退到默认分类
                            categoryList = mixMatchCategoriesFromApi(emptyList())
                            updateTabs()
                            updatePagerAdapter()
                            selectRequestedCategoryIfNeeded()
                        }
                    }
                }
            }
        }
    }

    /** 监听 UiState 中的面板打开请求，选中对应分类后消费该请求。 */
    private fun observePanelRequests() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The request is consumed only when the rid exists in the current categories.
                // Otherwise it stays pending until the next category load retries it.
                contentViewModel.uiState.collect { state ->
                    state.requestedAddSinglePanelCategoryRid?.let { rid ->
                        if (selectCategoryByRid(rid)) {
                            contentViewModel.consumeRequestedAddSinglePanelCategoryRid(rid)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a request that arrived before any categories were loaded.
     */
    private fun selectRequestedCategoryIfNeeded() {
        val rid =
            contentViewModel.uiState.value.requestedAddSinglePanelCategoryRid ?: return
        if (selectCategoryByRid(rid)) {
            contentViewModel.consumeRequestedAddSinglePanelCategoryRid(rid)
        }
    }

    /** 从 API 分类列表生成用于 Tab/Pager 的分类（过滤 rid=-2）；结果为空时回退到默认分类。 */
    private fun mixMatchCategoriesFromApi(categories: List<ClosetCategoryInfo>): List<ClosetCategory> {
        // For example, API rids [-2, 5, 7] give [5, 7]. Rids of only [-2], or an empty list, fall
        // back to the default list minus rid -2.
        val list = ClosetCategory.fromCategoryInfoList(categories)
        return list.filter { it.rid != -2L }.ifEmpty {
            ClosetCategory.createDefaultList().filter { it.rid != -2L }
        }
    }

    private fun updateTabs() {
        val container = binding.llSubTabs
        // The tabs are rebuilt from scratch, so stale views never stay in the container or in
        // tabViews.
        container.removeAllViews()
        tabViews.clear()

        categoryList.forEachIndexed { i, category ->
            val tabView = createTabView(category.name, i == currentTabIndex)
            // A click only moves the pager. onPageSelected then restyles, scrolls and moves the
            // indicator.
            tabView.setOnClickListener {
                binding.viewPagerAddSingle.currentItem = i
            }
            // Only tabs after the first get the 4dp start margin, so the first tab sits flush with
            // the row's start.
            tabView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Tab 之间间距 4dp
                if (i > 0) marginStart = (4 * resources.displayMetrics.density).toInt()
            }
            container.addView(tabView)
            tabViews.add(tabView)
        }

        binding.tabIndicator.post {
            // Clamps a stale index. For example, index 4 with 3 tabs becomes 2. With no tabs it
            // becomes 0, getOrNull finds nothing, and the indicator stays put.
            layoutTabIndicator(currentTabIndex.coerceAtMost((tabViews.size - 1).coerceAtLeast(0)))
        }
    }

    private fun createTabView(text: String, isSelected: Boolean): TextView {
        return TextView(requireContext()).apply {
            this.text = text
            textSize = 15f
            gravity = Gravity.CENTER
            // 左右内边距 12dp
            val dp12 = (12 * resources.displayMetrics.density).toInt()
            setPadding(dp12, 0, dp12, 0)
            // Every tab is at least as wide as the indicator, so the centered indicator never runs
            // past a tab's edges.
            minWidth = indicatorWidthPx
            includeFontPadding = false
            updateTabStyle(this, isSelected)
        }
    }

    private fun updateTabStyle(tabView: TextView, isSelected: Boolean) {
        // The background is always transparent. Only text color and weight mark the selected tab.
        tabView.setBackgroundColor(
            ContextCompat.getColor(requireContext(), android.R.color.transparent)
        )
        if (isSelected) {
            tabView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_222326))
            tabView.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        } else {
            tabView.setTextColor(ContextCompat.getColor(requireContext(), R.color.mix_match_tab_text_normal))
            tabView.typeface = Typeface.DEFAULT
        }
    }

    private fun setupViewPager() {
        binding.viewPagerAddSingle.offscreenPageLimit = 1
        (binding.viewPagerAddSingle.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
        binding.viewPagerAddSingle.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateTabSelection(position)
                scrollTabIntoView(position)
                layoutTabIndicator(position)
            }
        })
    }

    private fun updatePagerAdapter() {
        // categoryList is captured now, so a reassignment before the post runs does not change
        // this adapter's list.
        val binding = _binding ?: return
        val pager = binding.viewPagerAddSingle
        val categories = categoryList
        pager.post {
            // By the time the post runs, the view may be destroyed or the fragment detached.
            // The adapter needs the fragment added.
            val b = _binding ?: return@post
            if (!isAdded) return@post
            // Each load creates a new adapter, which resets the pager's pages.
            pagerAdapter = MixMatchClosetPagerAdapter(this, categories)
            b.viewPagerAddSingle.adapter = pagerAdapter
            if (categories.isEmpty()) {
                currentTabIndex = 0
                return@post
            }
            // An out-of-range index restarts at the first tab instead of clamping. For example,
            // index 5 with 3 categories becomes 0.
            if (currentTabIndex >= categories.size) {
                currentTabIndex = 0
            }
            val targetIndex = currentTabIndex.coerceIn(0, categories.size - 1)
            b.viewPagerAddSingle.setCurrentItem(targetIndex, false)
            // Reads the pager's actual current item rather than assuming targetIndex was applied.
            updateTabSelection(b.viewPagerAddSingle.currentItem)
            b.tabIndicator.post {
                layoutTabIndicator(b.viewPagerAddSingle.currentItem)
            }
        }
    }

    private fun updateTabSelection(selectedIndex: Int) {
        currentTabIndex = selectedIndex
        tabViews.forEachIndexed { i, tv ->
            updateTabStyle(tv, i == selectedIndex)
        }
    }

    private fun selectCategoryByRid(categoryRid: Long): Boolean {
        // Returns false when the rid is absent, which leaves the caller's request unconsumed.
        val index = categoryList.indexOfFirst { it.rid == categoryRid }
        if (index < 0) return false
        currentTabIndex = index
        // Moves without animation, so a requested category opens directly. The tab state is
        // updated here as well, because no adapter may be set yet to fire onPageSelected.
        _binding?.viewPagerAddSingle?.setCurrentItem(index, false)
        updateTabSelection(index)
        scrollTabIntoView(index)
        this.binding.tabIndicator.post { layoutTabIndicator(index) }
        return true
    }

    private fun scrollTabIntoView(index: Int) {
        if (index < 0 || index >= tabViews.size) return
        val target = tabViews[index]
        // Centers the tab in the scroll view. For example, left 400, width 100 and view width 300
        // give 400 - 100 = 300. Early tabs produce negative values, which are clamped to 0.
        val scrollPos = target.left - (binding.scrollViewTabs.width - target.width) / 2
        binding.scrollViewTabs.smoothScrollTo(scrollPos.coerceAtLeast(0), 0)
    }

    /** 将指示器定位到指定 Tab 正下方；使用 post 等布局完成后再测量 */
    private fun layoutTabIndicator(selectedIndex: Int) {
        // The tab view is captured before posting, so the measurement uses the view that existed
        // at call time.
        val target = tabViews.getOrNull(selectedIndex) ?: return
        val frameTabStrip = binding.frameTabStrip
        binding.tabIndicator.post {
            val binding = _binding ?: return@post
            val locTarget = IntArray(2)
            val locFrame = IntArray(2)
            target.getLocationInWindow(locTarget)
            frameTabStrip.getLocationInWindow(locFrame)
            // Tab center relative to frameTabStrip. For example, tab x 250, frame x 50 and width
            // 100 give 250. With an indicator width of 174, translationX is 250 - 87 = 163.
            val tabCenterX = locTarget[0] - locFrame[0] + target.width / 2f
            val translationX = tabCenterX - indicatorWidthPx / 2f
            binding.tabIndicator.translationX = translationX
        }
    }
}
