/*
 * Background color panel: the color board, the hue bar and the saved-color list each push a
 * preview ARGB into the content view model, while close and confirm hand the decision back to it.
 * syncUIFromArgb keeps the board and hue bar in step, on open and on a saved-color tap. The add
 * button stores the current preview, or the canvas color when there is none, and redraws the list.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvozo.wearwow.databinding.FragmentMixMatchBackgroundPanelBinding

/**
 * 背景色面板。
 * 组件：取色板 + Hue SeekBar + 已保存颜色列表 + 添加颜色按钮。
 */
class MixMatchBackgroundPanelFragment : MixMatchBottomPanelBaseFragment() {

    private var _binding: FragmentMixMatchBackgroundPanelBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; access outside that span throws.
     */
    private val binding get() = _binding!!

    private val savedAdapter =
        MixMatchSavedBgColorAdapter { argb ->
            syncUIFromArgb(argb)
            contentViewModel.setBackgroundPreviewArgb(argb)
        }

    /**
     * Set while progress is written from code, so the hue listener does not push a preview back.
     */
    private var suppressSeekHueCallback = false
    /**
     * Reused HSV buffer for hue, saturation and value, shared by the seek callback and
     * syncUIFromArgb.
     */
    private val hsvScratch = FloatArray(3)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentMixMatchBackgroundPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyNavigationBarBottomInset(binding.root)

        binding.btnPanelClose.setOnClickListener { contentViewModel.cancelBackgroundPanel() }
        binding.btnPanelConfirm.setOnClickListener { contentViewModel.confirmBackgroundPanel() }

        binding.viewColorBoard.onColorChange = { argb ->
            contentViewModel.setBackgroundPreviewArgb(argb)
        }
        binding.viewColorBoard.onColorChangeEnd = { argb ->
            contentViewModel.setBackgroundPreviewArgb(argb)
        }

        binding.seekHue.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (!fromUser || suppressSeekHueCallback) return
                    // Progress 0..1000 maps to hue 0..1 for the board and 0..360 degrees for HSV:
                    // progress 500 gives board hue 0.5 and 180 degrees.
                    val hue = progress / 1000f
                    binding.viewColorBoard.hue = hue
                    hsvScratch[0] = hue * 360f
                    // Saturation and brightness come from the board, so only the hue changes in
                    // the preview.
                    hsvScratch[1] = binding.viewColorBoard.saturation
                    hsvScratch[2] = binding.viewColorBoard.brightness
                    contentViewModel.setBackgroundPreviewArgb(Color.HSVToColor(hsvScratch))
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

                override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
            },
        )

        binding.btnAddColor.setOnClickListener {
            val s = contentViewModel.uiState.value
            val argb = s.backgroundPreviewArgb ?: s.canvasBackgroundColorArgb
            MixMatchBackgroundColorHistory.saveColor(requireContext(), argb)
            reloadSavedColors()
        }

        binding.recyclerSavedColors.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerSavedColors.adapter = savedAdapter

        reloadSavedColors()
        val s = contentViewModel.uiState.value
        syncUIFromArgb(s.backgroundPreviewArgb ?: s.canvasBackgroundColorArgb)
    }

    private fun syncUIFromArgb(argb: Int) {
        suppressSeekHueCallback = true
        binding.viewColorBoard.setColorFromArgb(argb)
        Color.colorToHSV(argb, hsvScratch)
        // Degrees back to progress: 90 degrees gives 250, and coerceIn holds the result in
        // 0..1000.
        binding.seekHue.progress = (hsvScratch[0] / 360f * 1000f).toInt().coerceIn(0, 1000)
        suppressSeekHueCallback = false
    }

    private fun reloadSavedColors() {
        val history = MixMatchBackgroundColorHistory.loadArgbList(requireContext())
        // White always heads the list, ahead of the saved history.
        val first = Color.WHITE
        savedAdapter.submit(listOf(first) + history)
    }

    override fun onDestroyView() {
        // The adapter is a field that outlives the view, so detaching it lets the RecyclerView
        // release its views.
        binding.recyclerSavedColors.adapter = null
        _binding = null
        super.onDestroyView()
    }
}
