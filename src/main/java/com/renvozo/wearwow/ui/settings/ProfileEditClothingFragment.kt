/*
 * Lets the user pick a clothing type (1, 2 or 3) from three pill buttons and stores it in the same
 * activity-scoped ProfileEditViewModel that the body-type screen reads for its icons. On view
 * creation it loads the stored value (default 2), writes it back and wires the pills. Each tap
 * sets the value, then restyles all three pills from selectedClothing.
 */
package com.renvozo.wearwow.ui.settings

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

class ProfileEditClothingFragment : Fragment() {

    private var _binding: FragmentInfoCollectionClothingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; throws if read outside that window.
     */
    private val binding get() = _binding!!

    private val viewModel: ProfileEditViewModel by activityViewModels {
        ProfileEditViewModelFactory(GlobalContext.get().get<UserRepository>())
    }

    private var selectedClothing = 2 // 1=men, 2=women (default), 3=both

    private fun setSelectedClothing(value: Int) {
        selectedClothing = value
        viewModel.setClothingType(value)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentInfoCollectionClothingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to 2 and writes it back, so the view model is not left null once this view is
        // built.
        selectedClothing = viewModel.clothingType.value ?: 2
        setSelectedClothing(selectedClothing)
        setupClothingPills()
    }

    private fun setupClothingPills() {
        // Width and colours are resolved once here and captured by the three listeners instead of
        // being looked up on each tap.
        val selectedStrokeWidth = resources.getDimensionPixelSize(R.dimen.stroke_2dp)
        val selectedStrokeColor = android.content.res.ColorStateList.valueOf(
            requireContext().getColor(R.color.text_primary)
        )
        val unselectedStrokeColor = android.content.res.ColorStateList.valueOf(
            requireContext().getColor(android.R.color.transparent)
        )

        binding.btnClothingMen.setOnClickListener {
            setSelectedClothing(1)
            updatePillStyle(selectedStrokeWidth, selectedStrokeColor, unselectedStrokeColor)
        }
        binding.btnClothingWomen.setOnClickListener {
            setSelectedClothing(2)
            updatePillStyle(selectedStrokeWidth, selectedStrokeColor, unselectedStrokeColor)
        }
        binding.btnClothingBoth.setOnClickListener {
            setSelectedClothing(3)
            updatePillStyle(selectedStrokeWidth, selectedStrokeColor, unselectedStrokeColor)
        }
        // Styles the pills for the value loaded in onViewCreated, which has already been set by
        // this point.
        updatePillStyle(selectedStrokeWidth, selectedStrokeColor, unselectedStrokeColor)
    }

    /**
     * Reads selectedClothing, so callers must set the value first. The chosen pill gets the given
     * width and colour, and the other two get width 0 and a transparent stroke; with value 3 only
     * btnClothingBoth is outlined.
     */
    private fun updatePillStyle(
        strokeWidth: Int,
        selectedColor: android.content.res.ColorStateList,
        unselectedColor: android.content.res.ColorStateList
    ) {
        binding.btnClothingMen.strokeWidth = if (selectedClothing == 1) strokeWidth else 0
        binding.btnClothingMen.strokeColor = if (selectedClothing == 1) selectedColor else unselectedColor
        binding.btnClothingWomen.strokeWidth = if (selectedClothing == 2) strokeWidth else 0
        binding.btnClothingWomen.strokeColor = if (selectedClothing == 2) selectedColor else unselectedColor
        binding.btnClothingBoth.strokeWidth = if (selectedClothing == 3) strokeWidth else 0
        binding.btnClothingBoth.strokeColor = if (selectedClothing == 3) selectedColor else unselectedColor
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view alive.
        _binding = null
    }
}
