/*
 * Shows the gender step of profile editing as three pill buttons, Male, Female and Prefer not,
 * coded 1, 2 and 3. The starting choice is read from the activity-scoped ProfileEditViewModel and
 * written back at once. Each tap updates the local selectedGender field and the view model, then
 * restyles the pills. Only the selected pill gets a visible stroke.
 */
package com.renvozo.wearwow.ui.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.FragmentInfoCollectionGenderBinding
import org.koin.core.context.GlobalContext

class ProfileEditGenderFragment : Fragment() {

    private var _binding: FragmentInfoCollectionGenderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that span throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the other profile-edit fragments in the same activity share this
     * instance; the factory takes the UserRepository from Koin's global container.
     */
    private val viewModel: ProfileEditViewModel by activityViewModels {
        ProfileEditViewModelFactory(GlobalContext.get().get<UserRepository>())
    }

    /**
     * Must be set before updatePillStyle runs, because the stroke of each pill is derived from
     * this field.
     */
    private var selectedGender: Int = 2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInfoCollectionGenderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing gender falls back to 2. Passing it through setSelectedGender also stores that
        // default in the view model, so it holds a value even if the user never taps.
        selectedGender = viewModel.gender.value ?: 2
        setSelectedGender(selectedGender)

        setupGenderPills()
    }

    private fun setSelectedGender(value: Int) {
        selectedGender = value
        viewModel.setGender(value)
    }

    private fun setupGenderPills() {
        // The selected pill gets a stroke of R.dimen.stroke_2dp in text_primary; the others get
        // width 0 and a transparent color. A selectedGender outside 1..3 leaves every pill
        // unstroked.
        val strokeWidthPx = resources.getDimensionPixelSize(R.dimen.stroke_2dp)
        val strokeSelected = ColorStateList.valueOf(requireContext().getColor(R.color.text_primary))
        val strokeUnselected = ColorStateList.valueOf(requireContext().getColor(android.R.color.transparent))

        fun updatePillStyle() {
            binding.btnGenderMale.strokeWidth = if (selectedGender == 1) strokeWidthPx else 0
            binding.btnGenderMale.strokeColor = if (selectedGender == 1) strokeSelected else strokeUnselected
            binding.btnGenderFemale.strokeWidth = if (selectedGender == 2) strokeWidthPx else 0
            binding.btnGenderFemale.strokeColor = if (selectedGender == 2) strokeSelected else strokeUnselected
            binding.btnGenderPreferNot.strokeWidth = if (selectedGender == 3) strokeWidthPx else 0
            binding.btnGenderPreferNot.strokeColor = if (selectedGender == 3) strokeSelected else strokeUnselected
        }

        // Each listener updates state first, then restyles, since updatePillStyle reads
        // selectedGender.
        binding.btnGenderMale.setOnClickListener {
            setSelectedGender(1)
            updatePillStyle()
        }
        binding.btnGenderFemale.setOnClickListener {
            setSelectedGender(2)
            updatePillStyle()
        }
        binding.btnGenderPreferNot.setOnClickListener {
            setSelectedGender(3)
            updatePillStyle()
        }
        // Applies the initial selection before any tap.
        updatePillStyle()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }
}
