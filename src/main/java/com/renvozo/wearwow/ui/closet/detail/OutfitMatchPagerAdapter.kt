/*
 * Feeds a two-page ViewPager2 with one OutfitMatchListFragment per outfit type.
 */
package com.renvozo.wearwow.ui.closet.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 穿搭 Tab 的 ViewPager2 适配器：两个 Fragment 分别对应类型 "1"、"2"。
 */
class OutfitMatchPagerAdapter(activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        // Position 0 maps to type "1", and any other position, here only 1, maps to "2".
        val outfitType = if (position == 0) "1" else "2"
        return OutfitMatchListFragment.newInstance(outfitType)
    }
}
