/*
 * Reads launch settings from the host activity's intent, hands them to its own view model,
 * forwards the returned pending value to the activity-scoped view model, and then builds a
 * controller that drives the screen and asks back for bottom panel swaps. When opened from the
 * schedule outfit photo entry, it takes a stored pending image and adds it as a sticker unless the
 * view model returns a reject reason. The controller lives only from initView until onDestroyView.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.commitNow
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.util.ui.widgets.MTToast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseFragment
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.databinding.FragmentMixMatchContentBinding
import com.renvozo.wearwow.ui.schedule.SchedulePendingOutfitImageResultStore
import com.renvozo.wearwow.utils.MainReporter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 混搭主内容页 Fragment，承载当前模式对应的底部面板子 Fragment。
 */
class MixMatchContentFragment : BaseFragment<FragmentMixMatchContentBinding, MixMatchContentViewModel>() {

    override val viewModel: MixMatchContentViewModel by viewModel()

    private val mixMatchActivityViewModel: MixMatchViewModel by activityViewModel()

    /**
     * Null outside the view lifecycle: set in initView and cleared in onDestroyView after the
     * sticker canvas is released.
     */
    private var controller: MixMatchContentController? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentMixMatchContentBinding.inflate(inflater, container, false)

    override fun initView() {
        val intent = requireActivity().intent
        val launchConfig = MixMatchLaunchConfig.fromIntent(intent)
        val entrySource = launchConfig.entrySource
        val expandAddSingle = launchConfig.expandAddSinglePanel
        Log.d(TAG_CLOSET_FLOW, "ContentFragment initView: entrySource=$entrySource expandAddSinglePanel=$expandAddSingle")

        val pending = viewModel.applyLaunchArgs(
            entrySource = launchConfig.entrySource,
            expandAddSinglePanel = launchConfig.expandAddSinglePanel
        )
        // The value from applyLaunchArgs goes to the activity view model, which decides whether a
        // schedule card edit applies.
        mixMatchActivityViewModel.applyScheduleCardEditIfNeeded(pending)
        // The controller receives ensureBottomPanelFragmentForMode as a function reference, so
        // panel switching stays in this fragment's child fragment manager, and init runs right
        // after construction.
        controller = MixMatchContentController(
            fragment = this,
            binding = binding,
            viewModel = viewModel,
            activityViewModel = mixMatchActivityViewModel,
            lifecycleOwner = viewLifecycleOwner,
            ensureBottomPanelFragment = ::ensureBottomPanelFragmentForMode,
        ).also { it.init() }

        runScheduleOutfitPhotoPipelineIfNeeded(launchConfig)
    }

    override fun onResume() {
        super.onResume()
        // Reports a page start under the fixed key "10" on every resume.
        MainReporter.trackPageStart("10")
    }

    private fun runScheduleOutfitPhotoPipelineIfNeeded(config: MixMatchLaunchConfig) {
        if (config.entrySource != MixMatchEntrySource.ScheduleOutfitPhoto) return
        // With no pending result in the store, the method returns without launching anything.
        val pending = SchedulePendingOutfitImageResultStore.take() ?: return
        // Runs in the view lifecycle scope, so the work is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            val rejectReason = viewModel.evaluateAddOutfitImage()
            // A non-null reason means the image is refused: its message resource is shown as a
            // toast and no sticker is emitted.
            if (rejectReason != null) {
                MTToast.show(requireContext().getString(viewModel.mixMatchCanvasAddRejectMessageRes(rejectReason)))
                return@launch
            }
            viewModel.emitOutfitImageAddSticker(pending.mattingImageUrl, pending.wearImageKey)
        }
    }

    /**
     * 按当前编辑模式确保底部面板子 Fragment 已挂载。
     */
    private fun ensureBottomPanelFragmentForMode(panel: MixMatchBottomPanel) {
        // None has no tag and returns at once, leaving any mounted panel in place.
        val targetTag = when (panel) {
            MixMatchBottomPanel.AddSingleItem ->
                TAG_BOTTOM_PANEL_ADD_SINGLE
            MixMatchBottomPanel.Background ->
                TAG_BOTTOM_PANEL_BACKGROUND
            MixMatchBottomPanel.None -> return
        }
        val current = childFragmentManager.findFragmentById(R.id.container_mix_match_bottom_panel)
        // If the container already holds the fragment with the target tag, a repeated request
        // keeps that instance and its state.
        if (current?.tag == targetTag) return
        val targetFragment = when (panel) {
            MixMatchBottomPanel.AddSingleItem -> MixMatchAddSinglePanelFragment()
            MixMatchBottomPanel.Background -> MixMatchBackgroundPanelFragment()
            MixMatchBottomPanel.None -> return
        }
        // commitNow applies the replace synchronously, so a later findFragmentById call already
        // sees the new panel and its tag.
        childFragmentManager.commitNow {
            setReorderingAllowed(true)
            replace(R.id.container_mix_match_bottom_panel, targetFragment, targetTag)
        }
    }

    override fun onDestroyView() {
        // The canvas is released while the controller is still reachable and before the base class
        // tears down the view.
        controller?.releaseStickerCanvas()
        controller = null
        super.onDestroyView()
    }

    companion object {
        private const val TAG_CLOSET_FLOW = "MixMatchClosetFlow"
        const val TAG_BOTTOM_PANEL_ADD_SINGLE = "mix_match_bottom_panel_add_single"
        const val TAG_BOTTOM_PANEL_BACKGROUND = "mix_match_bottom_panel_background"
    }

    /** 衣橱单品上传完成后转交给 ViewModel。 */
    fun onClosetItemsUploaded(items: List<ClosetClothesItem>) {
        viewModel.onClosetItemsUploaded(items)
    }
}
