package com.renvozo.wearwow.ui.outfittryon

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 我的衣橱 ViewPager 适配器：
 * - 基于 [ClosetCategory] 动态创建页面
 * - rid = -2L 使用 [ClosetOutfitFragment]
 * - 其他分类统一使用 [ClosetCategoryFragment]
 * Built in onViewCreated: it follows the view's lifecycle, so a rebuilt view leaves no old pager behind.
 */
class MyClothesPagerAdapter(
    fragment: Fragment,
    private var categories: List<ClosetCategory> = emptyList()
) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

    override fun getItemCount(): Int = categories.size

    /**
     * Stable ids come from rid, so pages stay matched to their categories when the list changes;
     * positions past the end fall back to the position itself.
     */
    override fun getItemId(position: Int): Long = categories.getOrNull(position)?.rid ?: position.toLong()

    /**
     * Must agree with getItemId; pages whose rid is no longer listed are dropped.
     */
    override fun containsItem(itemId: Long): Boolean {
        return categories.any { it.rid == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        val category = categories[position]
        return when {
            category.rid == -2L -> {
                ClosetOutfitFragment()
            }
            else -> {
                ClosetCategoryFragment.newInstance(
                    category.rid,
                    category.isEmptyTab,
                    category.name
                )
            }
        }
    }

    /**
     * Replaces the whole list and rebinds every page.
     */
    fun updateCategories(newCategories: List<ClosetCategory>) {
        categories = newCategories
        notifyDataSetChanged()
    }

    fun getCategoryAt(position: Int): ClosetCategory? {
        return categories.getOrNull(position)
    }
}
