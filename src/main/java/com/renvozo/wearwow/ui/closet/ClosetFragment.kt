/*
 * Shows the closet screen with a single-item tab and an outfit tab, each backed by one page of a
 * two-page ViewPager2 that cannot be swiped. Tab clicks only write to the activity-scoped
 * ViewModel. The observer in observeData collects selectedTab and calls updateTabUI, which
 * restyles the tabs, shows or hides the settings button, animates the indicator, switches the page
 * and notifies MainActivity. Static companion flags record a pending request to switch to the
 * outfit tab and open a scene. That request is consumed in onResume, or when a hidden fragment is
 * shown again, and is then passed on to OutfitFragment.
 */
package com.renvozo.wearwow.ui.closet

import android.animation.ValueAnimator
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.renvozo.wearwow.MainActivity
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseFragment
import com.renvozo.wearwow.databinding.FragmentClosetBinding
import com.renvozo.wearwow.ui.closet.adapter.ClosetMainPagerAdapter
import com.renvozo.wearwow.ui.closet.categoryedit.CategoryEditActivity
import com.renvozo.wearwow.ui.closet.model.ClosetTabType
import com.renvozo.wearwow.ui.mixmatch.MixMatchEntrySource
import com.renvozo.wearwow.ui.mixmatch.startMixMatch
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.WindowInsetsHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * 衣橱Fragment
 * 包含单品和套装两个Tab
 * [viewPager2](FragmentClosetBinding.viewPagerMain) 固定两页：0=单品，1=套装；切页由 [selectTab] + [updateTabUI] 驱动。
 *
 * @property viewModel 采用 activityViewModel() 获取，与宿主 Activity 共享同一个 ViewModel 实例。
 * @property currentTab 当前选中的 Tab，委托 [viewModel.selectedTab]
 */
class ClosetFragment : BaseFragment<FragmentClosetBinding, ClosetViewModel>() {

    /**
     * Stays null until setupMainViewPager creates it in initView.
     */
    private var mainPagerAdapter: ClosetMainPagerAdapter? = null
    /**
     * The ViewModel is scoped to the activity, so the selected tab outlives this fragment's view
     * and is shared with other users of the same activity.
     */
    override val viewModel: ClosetViewModel by activityViewModel()

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentClosetBinding {
        return FragmentClosetBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // None of these setup calls draws a selected state; the tab UI is drawn only when the
        // selectedTab observer emits.
        WindowInsetsHelper.applyStatusBarPadding(binding.root)
        setupTabs()
        setupMainViewPager()
        setupBottomActions()
    }

    override fun observeData() {
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed; the
        // null-view check guards emissions that arrive during teardown.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedTab.collectLatest { type ->
                if (view == null) return@collectLatest
                updateTabUI(type)
                (activity as? MainActivity)?.onClosetSubTabChanged(type)
            }
        }
    }

    /**
     * 当前选中的 Tab。
     * 底层为 [viewModel.selectedTab]。
     */
    val currentTab: ClosetTabType
        get() = viewModel.selectedTab.value

    /** 根据当前选中 Tab 打开自由搭配，并区分入口来源 */
    fun onClosetFreeMatchButtonClick() {
        // The when covers every ClosetTabType value, so each tab opens mix-and-match with its own
        // entry source.
        when (currentTab) {
            ClosetTabType.SINGLE_ITEM ->
                requireContext().startMixMatch(MixMatchEntrySource.ClosetSingleItemTab)

            ClosetTabType.OUTFIT ->
                requireContext().startMixMatch(MixMatchEntrySource.ClosetOutfitTab)
        }
    }

    /**
     * The list is rebuilt on every access, and its order (0 = single item, 1 = outfit) must match
     * the index checks in updateTabUI.
     */
    private val tabViews: List<TextView> get() = listOf(binding.tabSingleItem, binding.tabOutfit)

    // ==================== Tab设置 ====================

    private fun setupTabs() {
        binding.tabSingleItem.setOnClickListener {
            MainReporter.trackWardrobePageButtonClick("单品")
            // Only reports the click and updates the ViewModel; all visual changes come from the
            // observer.
            viewModel.selectTab(ClosetTabType.SINGLE_ITEM)
        }
        binding.tabOutfit.setOnClickListener {
            MainReporter.trackWardrobePageButtonClick("套装")
            viewModel.selectTab(ClosetTabType.OUTFIT)
        }
    }

    /** 主内容区两页 ViewPager2：单品、套装；禁止手势切页 */
    private fun setupMainViewPager() {
        mainPagerAdapter = ClosetMainPagerAdapter(this)
        binding.viewPagerMain.apply {
            adapter = mainPagerAdapter
            // With swiping disabled, pages change only through setCurrentItem in updateTabUI; a
            // limit of 1 keeps the other of the two pages alive.
            isUserInputEnabled = false
            offscreenPageLimit = 1
        }
    }

    private fun setupBottomActions() {
        binding.btnSettings.setOnClickListener {
            MainReporter.trackWardrobePageButtonClick("筛选")
            CategoryEditActivity.start(requireContext())
        }
    }

    // ==================== UI更新 ====================

    private fun updateTabUI(selectedTab: ClosetTabType) {
        if (view == null) return
        // The filter/settings button appears only on the single-item tab.
        binding.btnSettings.visibility =
            if (selectedTab == ClosetTabType.SINGLE_ITEM) View.VISIBLE else View.GONE

        // For SINGLE_ITEM, index 0 becomes 20sp bold text_primary and index 1 becomes 15sp normal
        // text_secondary.
        tabViews.forEachIndexed { index, tabView ->
            val isSelected = when (index) {
                0 -> selectedTab == ClosetTabType.SINGLE_ITEM
                1 -> selectedTab == ClosetTabType.OUTFIT
                else -> false
            }
            if (isSelected) {
                tabView.setTextColor(requireContext().getColor(R.color.text_primary))
                tabView.textSize = 20f
                tabView.setTypeface(null, Typeface.BOLD)
            } else {
                tabView.setTextColor(requireContext().getColor(R.color.text_secondary))
                tabView.textSize = 15f
                tabView.setTypeface(null, Typeface.NORMAL)
            }
        }

        // 在当前选中 Tab 的 post 中再取一次 tabIndicator，避免 Fragment 已不在树中时 binding 未初始化导致 IllegalStateException
        val selectedTabView = when (selectedTab) {
            ClosetTabType.SINGLE_ITEM -> binding.tabSingleItem
            ClosetTabType.OUTFIT -> binding.tabOutfit
        }
        // The indicator position is computed later, inside post, instead of from the tab's left
        // and width as they stand right after the text size change.
        selectedTabView.post {
            if (!isAdded || view == null) return@post
            val tabIndicatorView = try {
                binding.tabIndicator
            } catch (_: IllegalStateException) {
                return@post
            }
            // Centres the indicator under the tab: for example, left 100, width 80 and indicator
            // width 20 give 100 + 40 - 10 = 130.
            val targetTranslationX = (selectedTabView.left + selectedTabView.width / 2f) - (tabIndicatorView.width / 2f)
            // The previous animation is cancelled and the new one starts from the current
            // translationX, so a quick second switch continues smoothly instead of jumping.
            tabIndicatorAnimator?.cancel()
            val animator = ValueAnimator.ofFloat(tabIndicatorView.translationX, targetTranslationX)
            animator.duration = 200
            animator.interpolator = DecelerateInterpolator()
            // Each frame rechecks attachment; the binding getter can throw IllegalStateException
            // once the view is gone, and the animator then cancels itself.
            animator.addUpdateListener { value ->
                if (!isAdded || view == null) {
                    animator.cancel()
                    return@addUpdateListener
                }
                try {
                    binding.tabIndicator.translationX = value.animatedValue as Float
                } catch (_: IllegalStateException) {
                    animator.cancel()
                }
            }
            animator.start()
            // Kept so that the next switch or onDestroyView can cancel it.
            tabIndicatorAnimator = animator
        }

        // 两 Tab 对应 ViewPager2 两页：0=单品，1=套装；切页由代码触发
        val pageIndex = when (selectedTab) {
            ClosetTabType.SINGLE_ITEM -> 0
            ClosetTabType.OUTFIT -> 1
        }
        // Passing false jumps straight to the page without a scroll animation.
        binding.viewPagerMain.setCurrentItem(pageIndex, false)
    }

    /**
     * 消费待处理的「切到套装 Tab 并触发刷新」意图。
     * 若此前记录了目标场景 rid + 场景名，则透传给 OutfitFragment 以打开对应场景。
     */
    private fun handlePendingSelectOutfitTabAndRefresh() {
        // The fields are cleared before anything else runs, so a later onResume or re-show does
        // not repeat the same request.
        if (!pendingSelectOutfitTabAndRefresh || view == null || !isAdded) return
        val targetSceneRid = pendingTargetOutfitSceneRid
        val targetSceneName = pendingTargetOutfitSceneName
        pendingSelectOutfitTabAndRefresh = false
        pendingTargetOutfitSceneRid = null
        pendingTargetOutfitSceneName = null

        // The target is stored for OutfitFragment to use when it is shown, and the post below also
        // hands it to an instance that already exists.
        OutfitFragment.setPendingOpenSceneWhenShown(
            sceneRid = targetSceneRid,
            sceneName = targetSceneName,
            forceRefreshSceneTabs = true
        )
        viewModel.selectTab(ClosetTabType.OUTFIT)
        view?.post {
            if (!isAdded || view == null) return@post
            // Acts only if the pager has already reached page 1, which means the tab switch went
            // through the observer before this post ran.
            if (binding.viewPagerMain.currentItem != 1) return@post
            // The first OutfitFragment found among the child fragments receives the request; if
            // none exists, nothing happens here.
            childFragmentManager.fragments
                .filterIsInstance<OutfitFragment>()
                .firstOrNull()
                ?.requestOpenScene(
                    sceneRid = targetSceneRid,
                    sceneName = targetSceneName,
                    forceRefreshSceneTabs = true
                )
        }
    }

    private var tabIndicatorAnimator: ValueAnimator? = null
    /**
     * Ensures that trackPageStart("5") fires once per visible session.
     */
    private var hasTrackedCurrentVisibleSession = false

    override fun onResume() {
        super.onResume()
        // Tracking runs before the pending outfit request is consumed.
        trackPageStartIfVisible()
        handlePendingSelectOutfitTabAndRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding ends the session, so the next show is reported again.
            hasTrackedCurrentVisibleSession = false
            return
        }
        if (view != null) {
            trackPageStartIfVisible()
            handlePendingSelectOutfitTabAndRefresh()
            // 重新显示时同步 Tab 指示器位置
            view?.post {
                syncIndicatorPositionWhenReady(viewModel.selectedTab.value)
            }
        }
    }

    private fun trackPageStartIfVisible() {
        if (!isAdded || isHidden || view == null) return
        // Tracks only when the fragment is added, not hidden, has a view and is at least RESUMED.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        if (hasTrackedCurrentVisibleSession) return
        hasTrackedCurrentVisibleSession = true
        MainReporter.trackPageStart("5")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the flag lets a recreated view report a new session.
        hasTrackedCurrentVisibleSession = false
        // Cancelling stops an update listener from touching the binding of a destroyed view.
        tabIndicatorAnimator?.cancel()
        tabIndicatorAnimator = null
    }

    /** 等当前 Tab 宽度有效后再同步指示器位置（用于重新显示衣橱时兜底画 Tab 指示器） */
    private fun syncIndicatorPositionWhenReady(selectedTab: ClosetTabType) {
        if (view == null || !isAdded) return
        val barWidth = when (selectedTab) {
            ClosetTabType.SINGLE_ITEM -> binding.tabSingleItem.width
            ClosetTabType.OUTFIT -> binding.tabOutfit.width
        }
        // A positive width means the tab has been laid out, so the indicator can sync immediately.
        if (barWidth > 0) {
            syncIndicatorPosition(selectedTab)
            return
        }
        val tabView = when (selectedTab) {
            ClosetTabType.SINGLE_ITEM -> binding.tabSingleItem
            ClosetTabType.OUTFIT -> binding.tabOutfit
        }
        val vto = tabView.viewTreeObserver
        // The one-shot listener removes itself on the first layout callback and syncs only if the
        // tab then has a positive width.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tabView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (!isAdded || view == null) return
                if (tabView.width > 0) syncIndicatorPosition(selectedTab)
            }
        })
    }

    /** 根据当前选中 Tab 同步指示器位置（依赖布局完成后调用，避免 width/left 为 0） */
    private fun syncIndicatorPosition(selectedTab: ClosetTabType) {
        if (view == null || !isAdded) return
        val selectedTabView = when (selectedTab) {
            ClosetTabType.SINGLE_ITEM -> binding.tabSingleItem
            ClosetTabType.OUTFIT -> binding.tabOutfit
        }
        val tabIndicatorView = try {
            binding.tabIndicator
        } catch (_: IllegalStateException) {
            return
        }
        // A zero width means layout has not happened yet, which would put the indicator at the
        // wrong target, so nothing is animated.
        if (selectedTabView.width == 0) return
        // Uses the same centring formula and animation as the post block in updateTabUI.
        val targetTranslationX = (selectedTabView.left + selectedTabView.width / 2f) - (tabIndicatorView.width / 2f)
        tabIndicatorAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(tabIndicatorView.translationX, targetTranslationX)
        animator.duration = 200
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { value ->
            if (!isAdded || view == null) {
                animator.cancel()
                return@addUpdateListener
            }
            try {
                binding.tabIndicator.translationX = value.animatedValue as Float
            } catch (_: IllegalStateException) {
                animator.cancel()
            }
        }
        animator.start()
        tabIndicatorAnimator = animator
    }

    companion object {
        @Volatile
        private var pendingSelectOutfitTabAndRefresh: Boolean = false

        @Volatile
        private var pendingTargetOutfitSceneName: String? = null

        @Volatile
        private var pendingTargetOutfitSceneRid: Long? = null

        /**
         * 设置套装 Tab 待消费意图：
         * - 为 true 时，消费后切到套装 Tab 并透传 [targetSceneRid] 与 [targetSceneName]；
         * - 为 false 时清空目标场景。
         */
        @JvmStatic
        fun setPendingSelectOutfitTabAndRefresh(
            value: Boolean,
            targetSceneRid: Long? = null,
            targetSceneName: String? = null
        ) {
            // Passing false clears both targets; for example, (true, 42L, null) stores rid 42 with
            // no scene name.
            pendingSelectOutfitTabAndRefresh = value
            pendingTargetOutfitSceneRid = if (value) targetSceneRid else null
            pendingTargetOutfitSceneName = if (value) targetSceneName else null
        }
    }

}
