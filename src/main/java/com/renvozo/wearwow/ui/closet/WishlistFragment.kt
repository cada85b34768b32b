/*
 * Wishlist tab fragment that only inflates its layout, keeping the view binding alive between
 * onCreateView and onDestroyView.
 */
package com.renvozo.wearwow.ui.closet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renvozo.wearwow.databinding.FragmentWishlistBinding

/**
 * 心愿单 Tab
 */
class WishlistFragment : Fragment() {

    private var _binding: FragmentWishlistBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when the backing field is null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWishlistBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed view hierarchy while the fragment instance
        // itself may be kept.
        _binding = null
    }

    companion object {
        fun newInstance() = WishlistFragment()
    }
}
