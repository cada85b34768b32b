/*
 * Lets the user pick one of three size pills and stores the choice as an integer code in a view
 * model shared with the hosting activity. On view creation the code is read from that view model.
 * Each tap assigns a new code, which the property setter forwards to the view model, and redraws
 * the outlines so only the chosen pill has a stroke.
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
import com.renvozo.wearwow.databinding.FragmentInfoCollectionSizeBinding
import org.koin.core.context.GlobalContext

class ProfileEditSizeFragment : Fragment() {

    private var _binding: FragmentInfoCollectionSizeBinding? = null
    /**
     * Throws if used outside the view lifecycle, because onDestroyView sets _binding back to null.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so other fragments of that activity share the same size value; the
     * repository comes from the Koin global context.
     */
    private val viewModel: ProfileEditViewModel by activityViewModels {
        ProfileEditViewModelFactory(
            GlobalContext.get().get<UserRepository>()
        )
    }

    // Size codes: 1 = regular, 2 = plus, 3 = petite
    private var selectedSize = 1
        set(value) {
            field = value
            viewModel.setSize(value)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInfoCollectionSizeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to code 1 when the view model holds no value, and the setter writes that code
        // back through setSize.
        selectedSize = viewModel.size.value ?: 1

        setupSizePills()
    }

    private fun setupSizePills() {
        val strokeWidth = resources.getDimensionPixelSize(R.dimen.stroke_2dp)
        val selectedStroke = ColorStateList.valueOf(requireContext().getColor(R.color.text_primary))
        val transparentColor = ColorStateList.valueOf(requireContext().getColor(android.R.color.transparent))

        // The selected pill gets a stroke_2dp-wide outline in text_primary; the other two get
        // width 0 and a transparent color.
        fun update() {
            binding.btnSizePetite.apply {
                this.strokeWidth = if (selectedSize == 3) strokeWidth else 0
                this.strokeColor = if (selectedSize == 3) selectedStroke else transparentColor
            }
            binding.btnSizeRegular.apply {
                this.strokeWidth = if (selectedSize == 1) strokeWidth else 0
                this.strokeColor = if (selectedSize == 1) selectedStroke else transparentColor
            }
            binding.btnSizePlus.apply {
                this.strokeWidth = if (selectedSize == 2) strokeWidth else 0
                this.strokeColor = if (selectedSize == 2) selectedStroke else transparentColor
            }
        }

        binding.btnSizePetite.setOnClickListener {
            selectedSize = 3
            update()
        }
        binding.btnSizeRegular.setOnClickListener {
            selectedSize = 1
            update()
        }
        binding.btnSizePlus.setOnClickListener {
            selectedSize = 2
            update()
        }

        // Draws the restored selection once, before any tap.
        update()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment stops referencing the destroyed view hierarchy.
        _binding = null
    }
}
