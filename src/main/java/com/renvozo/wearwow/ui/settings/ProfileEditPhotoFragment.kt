/*
 * Shows the photo step of profile editing. It sets the title from a string resource and sends taps
 * on both the add-photo button and the photo image to openPhotoPicker.
 */
package com.renvozo.wearwow.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.FragmentInfoCollectionPhotoBinding

class ProfileEditPhotoFragment : Fragment() {

    private var _binding: FragmentInfoCollectionPhotoBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInfoCollectionPhotoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnAddPhoto.setOnClickListener { openPhotoPicker() }
        binding.ivPhoto.setOnClickListener { openPhotoPicker() }
        binding.tvTitle.setText(R.string.profile_add_photo_title)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding with the view.
        _binding = null
    }

    private fun openPhotoPicker() {
    }
}
