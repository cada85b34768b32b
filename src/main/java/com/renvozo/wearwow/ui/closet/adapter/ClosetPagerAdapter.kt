package com.renvozo.wearwow.ui.closet.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.ui.closet.ClosetCategoryFragment

/**
 * ViewPager2 Adapter
 * Manages page fragments for the categories
 */
class ClosetPagerAdapter(
    fragment: Fragment,
    private var categories: List<ClosetCategoryInfo> = emptyList()
) : FragmentStateAdapter(fragment) {

    /**
     * Global item ID version counter
     * Incremented when new item IDs are forced, so fragments get recreated
     */
    @Volatile
    private var itemIdVersionCounter: Long = 0L

    // Fragment cache by position
    private val fragmentCache = mutableMapOf<Int, ClosetCategoryFragment>()

    override fun getItemCount(): Int = categories.size

    override fun createFragment(position: Int): Fragment {
        val category = categories.getOrNull(position)
            ?: throw IllegalArgumentException("Invalid position: $position")
        val fragment = ClosetCategoryFragment.newInstance(category)
        fragmentCache[position] = fragment
        return fragment
    }

    /**
     * Return long itemId for each position (using category rid)
     */
    override fun getItemId(position: Int): Long {
        // Example: rid 7 with version counter 3 gives 7,000,003. The version is reduced modulo
        // 1,000,000 so it stays below the multiplier and containsItem can recover the rid by
        // division.
        val categoryRid = categories.getOrNull(position)?.rid ?: position.toLong()
        // Combine versionCounter with categoryRid to ensure different category switches produce unique IDs
        return categoryRid * 1000000 + (itemIdVersionCounter % 1000000)
    }

    /**
     * Check if long itemId belongs to this adapter
     */
    override fun containsItem(itemId: Long): Boolean {
        // Decode categoryRid from compound itemId
        val categoryRid = itemId / 1000000
        // Any version of an id counts as contained while its rid is still in the list.
        return categories.any { it.rid == categoryRid }
    }

    /**
     * Update category list and optionally force refresh fragments
     * @param forceNewItemIds Force new item IDs so that fragments are created again
     */
    fun updateCategories(newCategories: List<ClosetCategoryInfo>, forceNewItemIds: Boolean = false) {
        if (forceNewItemIds) {
            // Raising the counter changes every item id, so ViewPager2 creates the fragments
            // again. Cached fragments belong to the old ids, and createFragment fills the cache
            // again.
            itemIdVersionCounter++
            fragmentCache.clear()
        }
        categories = newCategories
        // Positions and ids may all change, so every page is invalidated.
        notifyDataSetChanged()
    }

    /**
     * Get Fragment at specified position (from cache)
     * Automatically validates fragment state
     */
    fun getFragment(position: Int): ClosetCategoryFragment? {
        // Only createFragment fills the cache, so a position never created returns null.
        val fragment = fragmentCache[position] ?: return null

        // Validate fragment state
        if (fragment.canHandleParentRefresh()) {
            return fragment
        }

        // Invalid fragment: drop it from the cache and return null
        fragmentCache.remove(position, fragment)
        return null
    }

    /**
     * Update specified position's fragment category info
     */
    fun updateCategoryAt(position: Int, categoryInfo: ClosetCategoryInfo) {
        getFragment(position)?.let { fragment ->
            fragment.updateCategoryInfo(categoryInfo)
        }
    }

    /**
     * Refresh all fragment data
     * When categories are given, each fragment is first synced with its category, then refreshed
     */
    fun refreshAllFragments(categories: List<ClosetCategoryInfo>? = null) {
        // An empty list is treated like null. Keys are copied before the loop because getFragment
        // can remove entries.
        if (categories.isNullOrEmpty()) {
            // No category list: only trigger all fragments to refresh data
            fragmentCache.keys.toList().forEach { pos -> getFragment(pos)?.refreshData() }
            return
        }

        // Sync latest parent data for each fragment, then trigger its refresh
        fragmentCache.keys.toList().forEach { pos ->
            val fragment = getFragment(pos) ?: return@forEach
            // Categories are matched by position. A cached position past the end of the list is
            // refreshed without a sync.
            val latestCategory = categories.getOrNull(pos)
            if (latestCategory != null) {
                fragment.syncLeftCategoryFromParent(latestCategory)
            }
            fragment.refreshData()
        }
    }
}
