/*
 * Shows the current outfit's items in a three-column grid and lets the user pick one to try on by
 * itself. The item list and the selected id both come from a view model shared with the host
 * activity, and each one updates the same adapter. Adapter callbacks send the picked id to the
 * activity, open an item's shop link, or show the item's image full screen.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.renvozo.wearwow.databinding.FragmentSingleItemBinding
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.TaobaoHelper
import kotlinx.coroutines.launch

class SingleItemFragment : Fragment() {

    private var _binding: FragmentSingleItemBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    internal val binding get() = _binding!!

    /**
     * Built again in every onViewCreated; its click callback reads this property, which is already
     * set by the time any click arrives.
     */
    internal lateinit var adapter: SingleItemAdapter

    private val sharedViewModel: OutfitTryOnSharedViewModel by activityViewModels()

    companion object {
        fun newInstance(): SingleItemFragment = SingleItemFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentSingleItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = SingleItemAdapter(
            onItemClick = { item ->
                adapter.setSelectedItem(item.id)
                (activity as? OnTryOnOutfitListener)?.onTryOnOutfit(item.id, isSingleItem = true)
            },
            onTaobaoClick = { item ->
                if (item.taobaoUrl.isNotEmpty()) {
                    // Only items with a non-empty shop link are reported and opened; items without
                    // one show their image instead.
                    MainReporter.trackClothesOutLinkClick(
                        suitId = currentSuitIdForReport(),
                        clothesId = item.id,
                        sourcePage = "1",
                        fromModule = "穿搭单品"
                    )
                    TaobaoHelper.openTbUrl(requireContext(), item.taobaoUrl)
                } else {
                    val url = item.imgUrl.ifEmpty { "" }
                    // Inside OutfitTryOnActivity the activity's own viewer is used; any other host
                    // gets a standalone dialog on its fragment manager.
                    when (val host = activity) {
                        is OutfitTryOnActivity -> host.showViewFullImage(url, wardrobeItem = null)
                        else -> ViewFullImageDialogFragment.show(requireActivity().supportFragmentManager, url)
                    }
                }
            },
            onTaobaoExposure = { item ->
                MainReporter.trackTryonPageClothesOutLinkExp(currentSuitIdForReport(), item.id)
            }
        )

        binding.rvSingleItems.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rvSingleItems.adapter = adapter

        binding.btnBack.setOnClickListener {
            // Back pops the activity's back stack, so this screen only closes this way if it was
            // added as a back-stack entry.
            requireActivity().supportFragmentManager.popBackStack()
        }

        lifecycleScope.launch {
            sharedViewModel.selectedOutfitId.collect { id ->
                adapter.setSelectedItem(id)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            sharedViewModel.currentOutfitItems.collect { items ->
                val list = items ?: emptyList()
                adapter.submitList(list)
                binding.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onDestroyView() {
        // Cleared so the destroyed view hierarchy is not kept alive by this fragment.
        _binding = null
        super.onDestroyView()
    }

    private fun currentSuitIdForReport(): String {
        // Empty when the host is not OutfitTryOnActivity or the activity returns null.
        return (activity as? OutfitTryOnActivity)?.currentSuitIdForReport().orEmpty()
    }
}
