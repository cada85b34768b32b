/*
 * Hosts one fragment per bottom tab inside the nav_host_fragment container and keeps the
 * three-button tab bar in sync with the selected tab, using the activity's supportFragmentManager
 * directly. On attach it either recovers fragments already registered under the three tags or adds
 * only the home fragment; the other tabs' fragments are created the first time they are selected.
 * A click or setSelectedTab goes through switchToTab, which records selectedDestId, commits one
 * show/hide transaction, repaints the bar, notifies the listener and reports the tab name.
 * Fragment references are dropped on detach and looked up again by tag on the next attach.
 */
package com.renvozo.wearwow.ui.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.renvozo.wearwow.R
import com.renvozo.wearwow.ui.closet.ClosetFragment
import com.renvozo.wearwow.ui.home.HomeFragment
import com.renvozo.wearwow.ui.mine.MineFragment
import com.renvozo.wearwow.utils.MainReporter

/**
 * 自管理的 Tab 宿主，管理 Tab Fragment 的添加与切换。
 *
 * 1. 首页 Fragment 首次 add，其他 Tab 在首次切换时才创建并 add
 * 2. 切换时 show/hide，不移除任何 Fragment
 *
 * Fragment 通过 activity.supportFragmentManager 添加到 nav_host_fragment 容器。
 */
class MainTabHostView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These tags are the only link back to existing fragments: applyShowHide adds each fragment
     * with its tag, and ensureFragmentsAdded finds them with these tags after re-attach or
     * recreation.
     */
    companion object {
        const val TAG_HOME = "main_tab_home"
        const val TAG_CLOSET = "main_tab_closet"
        const val TAG_MINE = "main_tab_mine"
    }

    /**
     * The order of tabs must match the order of the tab views (home, closet, mine), because the
     * click handlers and updateTabState pair the two lists by index.
     */
    private data class TabItem(
        val destinationId: Int,
        val iconRes: Int,
        val iconSelectedRes: Int,
        val labelRes: Int
    )

    private val tabs = listOf(
        TabItem(R.id.homeFragment, R.drawable.svg_tab_icon_home_normal, R.drawable.svg_tab_icon_home_focus, R.string.tab_home),
        TabItem(R.id.closetFragment, R.drawable.svg_tab_icon_closet_normal, R.drawable.svg_tab_icon_closet_focus, R.string.tab_closet),
        TabItem(R.id.mineFragment, R.drawable.svg_tab_icon_mine_normal, R.drawable.svg_tab_icon_mine_focus, R.string.tab_mine)
    )

    /**
     * Both colors are resolved on every read, so each repaint uses the colors of the current
     * context.
     */
    private val colorPrimary: Int get() = ContextCompat.getColor(context, R.color.text_primary)
    private val colorSecondary: Int get() = ContextCompat.getColor(context, R.color.text_secondary)

    /**
     * This starts at home and is not saved, so a newly built view shows and highlights home even
     * if restored fragments include another tab.
     */
    private var selectedDestId: Int = R.id.homeFragment

    private val tabBarLayout: LinearLayout
    private val tabHome: View
    private val tabCloset: View
    private val tabMine: View

    // ── Fragment 实例（首次 add 后复用，不反复 create） ──
    private var homeFragment: HomeFragment? = null
    /**
     * Each stays null until its tab is first selected or the fragment is found again by tag.
     */
    private var closetFragment: ClosetFragment? = null
    private var mineFragment: MineFragment? = null

    /**
     * It is called only on an actual change, after the fragments and the bar are updated. It is
     * not called on the first attach.
     */
    var onTabChangedListener: ((destId: Int) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_tab_host, this, true)
        tabBarLayout = findViewById(R.id.tab_bar)
        tabHome = findViewById(R.id.tab_home)
        tabCloset = findViewById(R.id.tab_closet)
        tabMine = findViewById(R.id.tab_mine)

        listOf(tabHome, tabCloset, tabMine).forEachIndexed { index, view ->
            view.setOnClickListener {
                val destId = tabs[index].destinationId
                // Tapping the current tab does nothing: no transaction, no listener call, no
                // report.
                if (selectedDestId != destId) {
                    switchToTab(destId)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If the context is not a FragmentActivity, no fragments are managed and the bar keeps its
        // layout defaults, because updateTabState is skipped too.
        val activity = context as? FragmentActivity ?: return
        ensureFragmentsAdded(activity)
        updateTabState()
    }

    override fun onDetachedFromWindow() {
        // The fragments stay in the FragmentManager. Only this view's references are cleared; the
        // next attach re-reads them by tag.
        homeFragment = null
        closetFragment = null
        mineFragment = null
        super.onDetachedFromWindow()
    }

    // ──── Fragment 管理 ────

    /**
     * 通过 activity.supportFragmentManager 将首页 Fragment 添加到本宿主内；
     * 若 Fragment 已存在，则取回现有实例并恢复 show/hide 状态。
     */
    private fun ensureFragmentsAdded(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager

        // 如果已经恢复过（如屏幕旋转）或已提前选中过 Tab，取回现有实例
        fm.executePendingTransactions()
        // Finding any one tag selects the recovery path. Each reference is then fetched
        // separately, and missing ones stay null until their tab is selected.
        val existingHome = fm.findFragmentByTag(TAG_HOME)
            ?: fm.findFragmentByTag(TAG_CLOSET) ?: fm.findFragmentByTag(TAG_MINE)
        if (existingHome != null) {
            homeFragment = fm.findFragmentByTag(TAG_HOME) as? HomeFragment
            closetFragment = fm.findFragmentByTag(TAG_CLOSET) as? ClosetFragment
            mineFragment = fm.findFragmentByTag(TAG_MINE) as? MineFragment
            // This re-applies visibility for the current selection, so exactly the selected
            // fragment is shown among those recovered.
            applyShowHide(selectedDestId)
            return
        }

        // 首次创建：只 add 首页，其他 Tab 延迟创建
        homeFragment = HomeFragment()
        fm.beginTransaction()
            .add(R.id.nav_host_fragment, homeFragment!!, TAG_HOME)
            .commit()
    }

    /** 切换 Tab：仅切换 show/hide，不卸载任何 Fragment */
    private fun switchToTab(destId: Int) {
        // State is updated first so that updateTabState paints the new selection and the listener
        // sees a consistent view.
        selectedDestId = destId
        applyShowHide(destId)
        updateTabState()
        onTabChangedListener?.invoke(destId)
        // 上报埋点
        val tabName = when (destId) {
            R.id.homeFragment -> context.getString(R.string.tab_home)
            R.id.closetFragment -> context.getString(R.string.tab_closet)
            R.id.mineFragment -> context.getString(R.string.tab_mine)
            else -> return
        }
        MainReporter.trackHomePageMainTabClick(tabName)
    }

    /** 确保目标 Tab 的 Fragment 实例存在（延迟创建） */
    private fun ensureHomeFragment(): HomeFragment {
        // These methods only create the instance. applyShowHide adds it to the manager when
        // isAdded is false.
        if (homeFragment == null) homeFragment = HomeFragment()
        return homeFragment!!
    }

    private fun ensureClosetFragment(): ClosetFragment {
        if (closetFragment == null) closetFragment = ClosetFragment()
        return closetFragment!!
    }

    private fun ensureMineFragment(): MineFragment {
        if (mineFragment == null) mineFragment = MineFragment()
        return mineFragment!!
    }

    /**
     * 核心切换逻辑：show 目标 Fragment，hide 其他。
     * 首次使用某个 Tab 时延迟创建该 Tab 的 Fragment 实例。
     * 始终使用 activity.supportFragmentManager 操作。
     */
    private fun applyShowHide(showDestId: Int) {
        // Without an activity, nothing is shown or hidden, but the caller has already changed
        // selectedDestId.
        val activity = context as? FragmentActivity ?: return
        val fm = activity.supportFragmentManager
        val containerId = R.id.nav_host_fragment

        val tx = fm.beginTransaction()

        when (showDestId) {
            R.id.homeFragment -> {
                val fragment = ensureHomeFragment()
                // The isAdded check stops a reused instance from being added twice.
                if (!fragment.isAdded) {
                    tx.add(containerId, fragment, TAG_HOME)
                }
                // hide 其他
                closetFragment?.let { if (it.isAdded) tx.hide(it) }
                mineFragment?.let { if (it.isAdded) tx.hide(it) }
                tx.show(fragment)
            }
            R.id.closetFragment -> {
                val fragment = ensureClosetFragment()
                if (!fragment.isAdded) {
                    tx.add(containerId, fragment, TAG_CLOSET)
                }
                homeFragment?.let { if (it.isAdded) tx.hide(it) }
                mineFragment?.let { if (it.isAdded) tx.hide(it) }
                tx.show(fragment)
            }
            R.id.mineFragment -> {
                val fragment = ensureMineFragment()
                if (!fragment.isAdded) {
                    tx.add(containerId, fragment, TAG_MINE)
                }
                homeFragment?.let { if (it.isAdded) tx.hide(it) }
                closetFragment?.let { if (it.isAdded) tx.hide(it) }
                tx.show(fragment)
            }
        }
        // A single commit keeps the add, hide and show steps together in one transaction.
        tx.commit()
    }

    // ──── Tab 状态 ────

    private fun updateTabState() {
        val tabViews = listOf(tabHome, tabCloset, tabMine)
        tabs.forEachIndexed { index, tab ->
            val selected = selectedDestId == tab.destinationId
            // Each tab view is expected to contain its own tab_icon and tab_label children.
            val icon = tabViews[index].findViewById<ImageView>(R.id.tab_icon)
            val label = tabViews[index].findViewById<TextView>(R.id.tab_label)
            // The selected tab gets the focus drawable and the primary tint; every other tab gets
            // the normal drawable and the secondary tint.
            icon.setImageResource(if (selected) tab.iconSelectedRes else tab.iconRes)
            icon.setColorFilter(if (selected) colorPrimary else colorSecondary)
            label.setText(tab.labelRes)
            label.setTextColor(if (selected) colorPrimary else colorSecondary)
        }
    }

    // ──── 公开 API ────

    val currentDestinationId: Int get() = selectedDestId

    val tabBar: View get() = tabBarLayout

    /**
     * This is the container that all tab fragments are added to.
     */
    fun getNavHostContainer(): View = findViewById(R.id.nav_host_fragment)

    fun setTabBarVisibility(visibility: Int) {
        // Only the bar changes; the fragment container keeps its visibility.
        tabBarLayout.visibility = visibility
    }

    /**
     * Calls from code follow the same path as clicks, so the listener fires and the click is
     * reported. If this is called before attach, the fragment is still added here and is later
     * recovered by tag.
     */
    fun setSelectedTab(destId: Int) {
        if (selectedDestId != destId) {
            switchToTab(destId)
        }
    }
}
