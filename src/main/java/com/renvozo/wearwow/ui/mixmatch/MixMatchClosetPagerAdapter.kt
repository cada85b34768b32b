/*
 * Supplies ViewPager2 with one closet-category fragment per entry in categories, each built from
 * that entry's rid.
 */
package com.renvozo.wearwow.ui.mixmatch

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renvozo.wearwow.ui.outfittryon.ClosetCategory

/**
 * 试衣分类页：以 ClosetCategory 驱动，每页对应一个分类的 Fragment。
 */
class MixMatchClosetPagerAdapter(
    fragment: Fragment,
    private val categories: List<ClosetCategory> = emptyList(),
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = categories.size

    /**
     * Page ids are the category rid, falling back to the position when out of range; containsItem
     * checks the same rids so saved fragment state follows each category.
     */
    override fun getItemId(position: Int): Long = categories.getOrNull(position)?.rid ?: position.toLong()

    override fun containsItem(itemId: Long): Boolean = categories.any { it.rid == itemId }

    override fun createFragment(position: Int): Fragment {
        val cat = categories[position]
        return MixMatchClosetCategoryFragment.newInstance(cat.rid)
    }
}
