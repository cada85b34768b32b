package com.renvozo.wearwow.ui.outfittryon

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class OutfitSubPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /**
     * Must match the positions createFragment handles and the index check in OutfitTabFragment.
     */
    override fun getItemCount(): Int = 2
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> OutfitClosetFragment()
            // Any other position falls back to the closet page.
            1 -> OutfitInspirationFragment()
            else -> OutfitClosetFragment()
        }
    }
}
