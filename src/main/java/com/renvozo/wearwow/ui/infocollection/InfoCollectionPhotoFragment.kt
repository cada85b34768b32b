/*
 * Shows the photo step of the info collection flow, sharing the activity-scoped
 * InfoCollectionViewModel with the other steps. Taps on the add button and on the photo view both
 * go to openPhotoPicker. The title is set from a string resource once the view exists.
 */
package com.renvozo.wearwow.ui.infocollection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.FragmentInfoCollectionPhotoBinding
import org.koin.core.context.GlobalContext

/**
 * 信息收集 - 照片步骤
 */
class InfoCollectionPhotoFragment : Fragment() {

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentInfoCollectionPhotoBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Resolves to the same model instance as the other steps because it is scoped to the activity;
     * UserRepository comes from Koin.
     */
    private val viewModel: InfoCollectionViewModel by activityViewModels {
        InfoCollectionViewModelFactory(GlobalContext.get().get<UserRepository>())
    }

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

        // The button and the image call the same method, so either surface starts the same action.
        binding.btnAddPhoto.setOnClickListener {
            openPhotoPicker()
        }

        binding.ivPhoto.setOnClickListener {
            openPhotoPicker()
        }

        // Set here because the binding is only available after inflation.
        binding.tvTitle.setText(R.string.info_collection_photo_title)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding prevents access to a destroyed view.
        _binding = null
    }

    private fun openPhotoPicker() {
    }

}
