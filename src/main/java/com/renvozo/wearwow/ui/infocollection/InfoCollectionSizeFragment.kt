/*
 * Lets the user pick one of three size codes with pill buttons and stores the choice in an
 * activity-scoped view model. On view creation it reads the view model's size, defaulting to 1,
 * and writes it back. It then wires click listeners that update the local selection and the view
 * model together. After each click it restyles the pills so only the selected one is outlined.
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
import com.renvozo.wearwow.databinding.FragmentInfoCollectionSizeBinding
import org.koin.core.context.GlobalContext

class InfoCollectionSizeFragment : Fragment() {

    private var _binding: FragmentInfoCollectionSizeBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null then.
     */
    private val binding get() = _binding!!

    private val viewModel: InfoCollectionViewModel by activityViewModels {
        // The repository for the factory comes from the global Koin container when viewModel is
        // first accessed.
        InfoCollectionViewModelFactory(GlobalContext.get().get<UserRepository>())
    }

    // Size codes: 1 = regular, 2 = plus, 3 = petite
    private var selectedSize = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentInfoCollectionSizeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        selectedSize = viewModel.size.value ?: 1
        // Writing the value back makes the view model hold 1 even when it had no size yet.
        viewModel.setSize(selectedSize)

        setupSizePills()
    }

    private fun setupSizePills() {
        val stroke = resources.getDimensionPixelSize(R.dimen.stroke_2dp)
        val primary = ColorStateList.valueOf(requireContext().getColor(R.color.text_primary))
        // Unselected pills get this transparent stroke color and zero stroke width.
        val fg = ColorStateList.valueOf(requireContext().getColor(android.R.color.transparent))

        // Each pill is outlined only when selectedSize equals its code; for example, selectedSize
        // 2 outlines only the Plus pill.
        fun updatePillStyle(strokeWidth: Int, primaryColor: android.content.res.ColorStateList, fgColor: android.content.res.ColorStateList) {
            binding.btnSizePetite.strokeWidth = if (selectedSize == 3) strokeWidth else 0
            binding.btnSizePetite.strokeColor = if (selectedSize == 3) primaryColor else fgColor

            binding.btnSizeRegular.strokeWidth = if (selectedSize == 1) strokeWidth else 0
            binding.btnSizeRegular.strokeColor = if (selectedSize == 1) primaryColor else fgColor

            binding.btnSizePlus.strokeWidth = if (selectedSize == 2) strokeWidth else 0
            binding.btnSizePlus.strokeColor = if (selectedSize == 2) primaryColor else fgColor
        }

        binding.btnSizePetite.setOnClickListener {
            setSelectedSize(3)
            updatePillStyle(stroke, primary, fg)
        }
        binding.btnSizeRegular.setOnClickListener {
            setSelectedSize(1)
            updatePillStyle(stroke, primary, fg)
        }
        binding.btnSizePlus.setOnClickListener {
            setSelectedSize(2)
            updatePillStyle(stroke, primary, fg)
        }

        // Applies the style for the size read in onViewCreated before any click happens.
        updatePillStyle(stroke, primary, fg)
    }

    private fun setSelectedSize(value: Int) {
        // This must be set before updatePillStyle runs, because that function reads selectedSize.
        selectedSize = value
        viewModel.setSize(value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
