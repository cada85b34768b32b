/*
 * Shows three pill buttons for the gender step and keeps the choice in an InfoCollectionViewModel
 * shared by the activity's steps. When the view is created, it reads the stored gender, using 2 if
 * there is none, and writes that value back to the model. It then wires the buttons. Each tap sets
 * the local field, pushes it to the model and redraws every outline from that field.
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
import com.renvozo.wearwow.databinding.FragmentInfoCollectionGenderBinding
import org.koin.core.context.GlobalContext

/**
 * 信息收集 - 性别步骤
 * 三按钮胶囊样式：男 / 女 / 不愿说明
 */
class InfoCollectionGenderFragment : Fragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView, and is cleared there so the
     * fragment does not keep a dead view tree.
     */
    private var _binding: FragmentInfoCollectionGenderBinding? = null
    /**
     * Throws IllegalStateException if read outside that window, for example from a late callback.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Scoped to the host activity, so every step fragment gets the same instance; the factory runs
     * only on first creation, with UserRepository taken from Koin's global context.
     */
    private val viewModel: InfoCollectionViewModel by activityViewModels {
        InfoCollectionViewModelFactory(GlobalContext.get().get<UserRepository>())
    }

    // 1 = 男, 2 = 女, 3 = 不愿说明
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

        // 恢复之前选择
        selectedGender = viewModel.gender.value ?: 2
        // Writing the default back means the model holds 2 even if the user never taps a pill.
        viewModel.setGender(selectedGender)

        setupGenderPills()
    }

    private fun setupGenderPills() {
        val selectedStroke = resources.getDimensionPixelSize(R.dimen.stroke_2dp)
        val selectedColor = ColorStateList.valueOf(requireContext().getColor(R.color.text_primary))
        val unselectedColor = ColorStateList.valueOf(requireContext().getColor(android.R.color.transparent))

        // Restyles all three pills on every call: the one matching selectedGender gets a 2dp
        // stroke in the text colour, and the others get width 0 and transparent. A stored value
        // outside 1..3 leaves no pill outlined.
        fun updatePillStyle() {
            // 男性
            binding.btnGenderMale.strokeWidth = if (selectedGender == 1) selectedStroke else 0
            binding.btnGenderMale.strokeColor = if (selectedGender == 1) selectedColor else unselectedColor

            // 女性
            binding.btnGenderFemale.strokeWidth = if (selectedGender == 2) selectedStroke else 0
            binding.btnGenderFemale.strokeColor = if (selectedGender == 2) selectedColor else unselectedColor

            // 不愿说明
            binding.btnGenderPreferNot.strokeWidth = if (selectedGender == 3) selectedStroke else 0
            binding.btnGenderPreferNot.strokeColor = if (selectedGender == 3) selectedColor else unselectedColor
        }

        // Each listener sets the field before calling updatePillStyle, because the style function
        // reads the field rather than the model.
        binding.btnGenderMale.setOnClickListener {
            selectedGender = 1
            viewModel.setGender(selectedGender)
            updatePillStyle()
        }

        binding.btnGenderFemale.setOnClickListener {
            selectedGender = 2
            viewModel.setGender(selectedGender)
            updatePillStyle()
        }

        binding.btnGenderPreferNot.setOnClickListener {
            selectedGender = 3
            viewModel.setGender(selectedGender)
            updatePillStyle()
        }

        // 初始状态
        updatePillStyle()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so no view references outlive the view.
        _binding = null
    }
}
