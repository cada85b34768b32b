package com.renvozo.wearwow.ui.outfittryon

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Built in onViewCreated: it follows the view's lifecycle, so a rebuilt view leaves no old pager behind. */
class OutfitSubPagerAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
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
