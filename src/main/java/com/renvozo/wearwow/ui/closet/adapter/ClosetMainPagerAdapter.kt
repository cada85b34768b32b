/*
 * Supplies the two top-level closet pages to a ViewPager2. Position 0 builds the single item
 * container and position 1 the outfit page, and any other position throws. TAB_COUNT must
 * therefore match the branches in createFragment.
 */
package com.renvozo.wearwow.ui.closet.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renvozo.wearwow.ui.closet.OutfitFragment
import com.renvozo.wearwow.ui.closet.SingleItemContainerFragment

/**
 * Main Pager Adapter
 * Manages fragments for 2 main tabs: Single Items, Outfits
 */
class ClosetMainPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    companion object {
        const val TAB_SINGLE_ITEM = 0
        const val TAB_OUTFIT = 1
        const val TAB_COUNT = 2
    }

    override fun getItemCount(): Int = TAB_COUNT

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            TAB_SINGLE_ITEM -> SingleItemContainerFragment.newInstance()
            TAB_OUTFIT -> OutfitFragment.newInstance()
            else -> throw IllegalArgumentException("Invalid position: $position")
        }
    }
}
