/*
 * Shows two pages in a ViewPager2, closet recommendations at index 0 and inspiration at index 1,
 * with two capsule tab labels styled to match the current page. Swipes and tab clicks both reach
 * onPageSelected, which restyles the labels and tells the activity-scoped shared view model
 * whether the closet page is showing. The starting page comes from that view model once the view
 * has been laid out. The binding exists only between onCreateView and onDestroyView.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.FragmentOutfitTabBinding

class OutfitTabFragment : Fragment() {
    private var _binding: FragmentOutfitTabBinding? = null
    /**
     * Throws if read while _binding is null, so use it only while the view exists.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so this fragment and any other fragment built on the same activity
     * get the same instance.
     */
    private val sharedViewModel: OutfitTryOnSharedViewModel by activityViewModels()
    private var currentTabIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentOutfitTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        setupTabClickListeners()
        
        // 延迟设置初始选中标签
        view.post {
            // The posted block runs later, and this check skips it if the fragment has been
            // detached by then.
            if (isAdded) {
                val initialTabIndex = sharedViewModel.initialOutfitSubTabIndex
                // Only 0 and 1 are valid pages, so any other value leaves the pager on its default
                // page and changes nothing.
                if (initialTabIndex >= 0 && initialTabIndex < 2) {
                    // Passing false jumps to the page without animation. The tabs and the view
                    // model are also updated directly below, so they are set even if no
                    // page-change event arrives.
                    binding.viewPagerOutfitSub.setCurrentItem(initialTabIndex, false)
                    updateTabSelection(initialTabIndex)
                    sharedViewModel.setClosetTabVisible(initialTabIndex == 0)
                }
            }
        }
    }
    
    private fun setupViewPager() {
        binding.viewPagerOutfitSub.adapter = OutfitSubPagerAdapter(this)
        
        // This is the single place where page changes from swipes and from tab clicks are turned
        // into tab styling and view model updates.
        binding.viewPagerOutfitSub.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateTabSelection(position)
                sharedViewModel.setClosetTabVisible(position == 0)
            }
        })
    }
    
    private fun setupTabClickListeners() {
        binding.tvTabClosetRecommend.setOnClickListener {
            // This scrolls smoothly and leaves the restyling to onPageSelected.
            binding.viewPagerOutfitSub.setCurrentItem(0)
        }
        
        binding.tvTabInspiration.setOnClickListener {
            binding.viewPagerOutfitSub.setCurrentItem(1)
        }
    }
    
    /**
     * A label is styled as selected only when the index matches it, so an index other than 0 or 1
     * leaves both labels unselected.
     */
    private fun updateTabSelection(index: Int) {
        currentTabIndex = index
        
        // 更新衣橱推荐标签样式
        if (index == 0) {
            binding.tvTabClosetRecommend.setBackgroundResource(R.drawable.bg_tab_capsule_selected)
            binding.tvTabClosetRecommend.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        } else {
            binding.tvTabClosetRecommend.setBackgroundResource(R.drawable.bg_tab_capsule_unselected)
            // The colour is ARGB white with alpha 0x66, about 40% opacity.
            binding.tvTabClosetRecommend.setTextColor(0x66FFFFFF.toInt())
        }
        
        // 更新灵感标签样式
        if (index == 1) {
            binding.tvTabInspiration.setBackgroundResource(R.drawable.bg_tab_capsule_selected)
            binding.tvTabInspiration.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        } else {
            binding.tvTabInspiration.setBackgroundResource(R.drawable.bg_tab_capsule_unselected)
            binding.tvTabInspiration.setTextColor(0x66FFFFFF.toInt())
        }
    }
    
    /**
     * Builds the tag FragmentStateAdapter gives its child fragments, "f" plus the item ID. With
     * the default IDs the inspiration page gives "f1". It returns null if the adapter is not a
     * FragmentStateAdapter.
     */
    fun getCurrentScrollTargetTag(): String? {
        val adapter = binding.viewPagerOutfitSub.adapter as? FragmentStateAdapter
        return if (adapter != null) {
            val currentPosition = binding.viewPagerOutfitSub.currentItem
            val itemId = adapter.getItemId(currentPosition).toString()
            "f$itemId"
        } else {
            null
        }
    }

    override fun onDestroyView() {
        // Cleared before super so that no view references are kept once the view is destroyed.
        _binding = null
        super.onDestroyView()
    }
}
