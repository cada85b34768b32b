/*
 * Shows the height step of profile editing as a SeekBar covering 1 to 400 cm, with the current
 * value shown in a label. The starting height comes from the shared ProfileEditViewModel, clamped
 * into that range, and is written back. Every progress change then updates both the label and the
 * view model.
 */
package com.renvozo.wearwow.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.FragmentInfoCollectionHeightBinding
import org.koin.core.context.GlobalContext

class ProfileEditHeightFragment : Fragment() {

    private var _binding: FragmentInfoCollectionHeightBinding? = null
    private val binding get() = _binding!!

    private val viewModel: ProfileEditViewModel by activityViewModels {
        ProfileEditViewModelFactory(GlobalContext.get().get<UserRepository>())
    }

    /**
     * The SeekBar starts at 0, so progress is offset by this minimum: 170 cm maps to progress 169,
     * and the maximum progress is 399.
     */
    private val minHeightCm = 1
    private val maxHeightCm = 400

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInfoCollectionHeightBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A stored 500 is clamped to 400, and a null height becomes 125. The result is written
        // back so the view model always holds an in-range value.
        val initialHeight = viewModel.height.value?.coerceIn(minHeightCm, maxHeightCm) ?: 125

        binding.seekbarHeight.max = maxHeightCm - minHeightCm
        binding.seekbarHeight.progress = initialHeight - minHeightCm
        binding.tvHeightValue.text = initialHeight.toString()
        viewModel.setHeight(initialHeight)

        // Registered after the initial progress is set, so that assignment does not reach this
        // listener.
        binding.seekbarHeight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val cm = (progress + minHeightCm).coerceIn(minHeightCm, maxHeightCm)
                binding.tvHeightValue.text = cm.toString()
                viewModel.setHeight(cm)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding once the view is gone.
        _binding = null
    }
}
