/*
 * Lets the user pick one of three clothing options with pill buttons and marks the chosen pill
 * with a stroke. The choice is kept in a local field and written through to a view model scoped to
 * the activity, so other screens in that activity read the same value. When the view is created,
 * the stored value is restored first, then listeners are attached and the pills are styled once.
 */
package com.renvozo.wearwow.ui.infocollection

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.FragmentInfoCollectionClothingBinding
import org.koin.core.context.GlobalContext

/**
 * Clothing selection
 * 选项：男款 | 女款 | 都可以
 */
class InfoCollectionClothingFragment : Fragment() {

    /** 1=男款, 2=女款, 3=都可以 */
    private var selectedClothing: Int = 2

    /**
     * Keeps the local field and the view model in step. Every selection, including the restore in
     * onViewCreated, goes through here.
     */
    private fun setSelectedClothing(value: Int) {
        selectedClothing = value
        viewModel.setClothingType(value)
    }

    private var _binding: FragmentInfoCollectionClothingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so this instance and its clothing type outlive this fragment's
     * view.
     */
    private val viewModel: InfoCollectionViewModel by activityViewModels {
        InfoCollectionViewModelFactory(GlobalContext.get().get<UserRepository>())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentInfoCollectionClothingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no stored value this falls back to 2, the field's default, and writes it back to
        // the view model.
        setSelectedClothing(viewModel.clothingType.value ?: 2)
        setupClothingPills()
    }

    private fun setupClothingPills() {
        val strokeWidth = resources.getDimensionPixelSize(R.dimen.stroke_2dp)
        val selectedColor = ColorStateList.valueOf(requireContext().getColor(R.color.text_primary))
        val transparentColor = ColorStateList.valueOf(requireContext().getColor(android.R.color.transparent))

        binding.btnClothingMen.setOnClickListener {
            setSelectedClothing(1)
            updatePillStyle(strokeWidth, selectedColor, transparentColor)
        }
        binding.btnClothingWomen.setOnClickListener {
            setSelectedClothing(2)
            updatePillStyle(strokeWidth, selectedColor, transparentColor)
        }
        binding.btnClothingBoth.setOnClickListener {
            setSelectedClothing(3)
            updatePillStyle(strokeWidth, selectedColor, transparentColor)
        }

        // Initial styling is needed because the listeners restyle only after a tap.
        updatePillStyle(strokeWidth, selectedColor, transparentColor)
    }

    /**
     * For values 1 to 3, exactly one pill gets the stroke. With 3, men and women get width 0 and a
     * transparent color.
     */
    private fun updatePillStyle(
        strokeWidth: Int,
        selectedColor: ColorStateList,
        transparentColor: ColorStateList
    ) {
        binding.btnClothingMen.apply {
            this.strokeWidth = if (selectedClothing == 1) strokeWidth else 0
            strokeColor = if (selectedClothing == 1) selectedColor else transparentColor
        }
        binding.btnClothingWomen.apply {
            this.strokeWidth = if (selectedClothing == 2) strokeWidth else 0
            strokeColor = if (selectedClothing == 2) selectedColor else transparentColor
        }
        binding.btnClothingBoth.apply {
            this.strokeWidth = if (selectedClothing == 3) strokeWidth else 0
            strokeColor = if (selectedClothing == 3) selectedColor else transparentColor
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment lives
        // on.
        _binding = null
    }
}
