/*
 * Lets the user pick a height in centimetres on a SeekBar and stores it in the shared
 * InfoCollectionViewModel. SeekBar progress starts at 0, so heights are offset: progress is height
 * minus minHeightCm. The stored height, or 125 if none, is clamped to 1..400 before it is shown.
 */
package com.renvozo.wearwow.ui.infocollection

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

/**
 * 信息收集 - 身高步骤
 * 默认 125cm，范围 1-400cm。
 */
class InfoCollectionHeightFragment : Fragment() {

    private var _binding: FragmentInfoCollectionHeightBinding? = null
    private val binding get() = checkNotNull(_binding)

    private val viewModel: InfoCollectionViewModel by activityViewModels {
        InfoCollectionViewModelFactory(GlobalContext.get().get<UserRepository>())
    }

    /**
     * Also serves as the offset between SeekBar progress and height.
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

        val savedHeight = viewModel.height.value ?: 125
        val initialHeight = savedHeight.coerceIn(minHeightCm, maxHeightCm)
        // Gives progress 0..399, which maps to 1..400 cm.
        binding.seekbarHeight.max = maxHeightCm - minHeightCm
        // For example, 125 cm becomes progress 124, and a saved 500 is clamped to 400, giving
        // progress 399.
        binding.seekbarHeight.progress = initialHeight - minHeightCm
        binding.tvHeightValue.text = initialHeight.toString()
        // Writes the clamped value back so a missing or out-of-range height is replaced in the
        // model.
        viewModel.setHeight(initialHeight)

        // Registered after the initial progress is set, so that setup does not trigger the
        // callback.
        binding.seekbarHeight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is ignored, so any progress change updates the label and model; for
                // example, progress 174 becomes 175 cm.
                val current = (progress + minHeightCm).coerceIn(minHeightCm, maxHeightCm)
                binding.tvHeightValue.text = current.toString()
                viewModel.setHeight(current)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding when the view is destroyed.
        _binding = null
    }
}
