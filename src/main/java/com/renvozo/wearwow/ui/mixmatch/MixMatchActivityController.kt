/*
 * Connects the mix-and-match screen's views to MixMatchViewModel. Toolbar clicks go into the view
 * model. Its flows come back as the title, the save-button visibility, a loading overlay, toasts,
 * an occasion-remark sheet and the final save-success handling. init() must run once after
 * construction: it starts every collector in the owner's lifecycleScope and registers the click
 * handlers. The occasion the user chooses goes back to the view model, which later emits
 * freeMatchSaveSuccess to finish the screen or open the success sheet.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.renvozo.library.util.ui.widgets.MTToast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ActivityMixMatchBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.ui.outfitdetail.OutfitOccasionRemarkBottomSheetFragment
import com.renvozo.wearwow.utils.MainReporter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class MixMatchActivityController(
    private val binding: ActivityMixMatchBinding,
    private val viewModel: MixMatchViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val fragmentManager: FragmentManager,
    private val onBack: () -> Unit,
) {

    /**
     * Each observer launches its own coroutine tied to the owner's lifecycle. Calling init() a
     * second time would start duplicate collectors and replace the click handlers.
     */
    fun init() {
        setupToolbar()
        observeUiState()
        observeGlobalSaveLoading()
        observeSaveEvents()
        observeFreeMatchSaveSuccess()
        // An occasion sheet restored after a rotation or process restore gets its save handler again
        // (a save-success sheet restored with it sets its own in its onViewCreated, which runs later).
        (fragmentManager.findFragmentByTag(OutfitOccasionRemarkBottomSheetFragment.TAG) as? OutfitOccasionRemarkBottomSheetFragment)
            ?.onSaveRequest = ::onRecordOccasionChosen
    }

    private fun setupToolbar() {
        binding.btnBack.setOnBlockClick { onBack() }
        binding.btnSave.setOnBlockClick {
            MainReporter.trackFreeMatchSaveClick()
            viewModel.onSaveClicked()
        }
    }

    private fun observeUiState() {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest { state ->
                binding.tvTitle.text = state.title
                // GONE rather than INVISIBLE, so a hidden save button also gives up its space in
                // the toolbar layout.
                binding.btnSave.visibility = if (state.saveVisible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * “全处理中”信号：
     * 合并 [MixMatchViewModel.isGlobalSaveLoading] 与 [MixMatchViewModel.isOutfitImagePipelineLoading]。
     */
    private fun observeGlobalSaveLoading() {
        lifecycleOwner.lifecycleScope.launch {
            // combine emits only after both flows have produced a value, then on every change of
            // either one. For example, (false, true) ORs to true, which shows the overlay and
            // blocks the back button.
            combine(
                viewModel.isGlobalSaveLoading,
                viewModel.isOutfitImagePipelineLoading,
            ) { vm, pipeline -> vm || pipeline }
                .collect { loading ->
                    binding.layoutFlattenLoadingOverlay.visibility =
                        if (loading) View.VISIBLE else View.GONE
                    // Both enabled and clickable are cleared, so the back button cannot trigger
                    // onBack while either kind of loading is in progress.
                    binding.btnBack.isEnabled = !loading
                    binding.btnBack.isClickable = !loading
                }
        }
    }

    private fun observeSaveEvents() {
        lifecycleOwner.lifecycleScope.launch {
            // Requested opens the occasion sheet. The two validation events only show a toast and
            // leave the screen as it is.
            viewModel.saveEvents.collectLatest { event ->
                val ctx = binding.root.context
                when (event) {
                    is MixMatchSaveEvent.Requested -> showRecordOutfitOccasionSheet()
                    is MixMatchSaveEvent.NeedSelectClothes -> {
                        MTToast.show(ctx.getString(R.string.mix_match_need_select_clothes))
                    }
                    is MixMatchSaveEvent.NeedMinimumOutfitComposition -> {
                        MTToast.show(ctx.getString(R.string.mix_match_need_minimum_outfit_composition))
                    }
                }
            }
        }
    }

    private fun observeFreeMatchSaveSuccess() {
        lifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the owner is at least STARTED and restarts on each return
            // to STARTED. This keeps fragment transactions and finishing away from a stopped
            // activity.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.freeMatchSaveSuccess.collect { success ->
                    if (success.directFinishWithoutSheet) {
                        // This path expects the lifecycle owner to be the MixMatchActivity itself.
                        val activity = lifecycleOwner as MixMatchActivity
                        val isFromOutfitDetail =
                            viewModel.uiState.value.entrySource == MixMatchEntrySource.OutfitDetail
                        // Only the outfit-detail entry receives RESULT_OK with the updated data.
                        // Other entry sources finish without setting a result here.
                        if (isFromOutfitDetail) {
                            activity.setResult(
                                Activity.RESULT_OK,
                                buildOutfitDetailResultIntent(success),
                            )
                        }
                        // The same finish routine used after the success sheet is called here
                        // directly, passing through the schedule date and whether the screen was
                        // opened for a schedule edit.
                        activity.finishAfterSaveSuccessSheet(
                            scheduleEditedDate = success.editedScheduleDate,
                            wasOpenedForScheduleEdit = success.finishToSchedule,
                        )
                    } else {
                        // Otherwise the success sheet is shown, and the finishing is left to it.
                        MixMatchSaveSuccessBottomSheetFragment.show(fragmentManager, success)
                    }
                }
            }
        }
    }

    /**
     * A null cover URL or outfit id becomes an empty string, so those extras are always non-null
     * strings. clothesIds is copied into an ArrayList because putStringArrayListExtra requires
     * that type.
     */
    private fun buildOutfitDetailResultIntent(payload: com.renvozo.wearwow.ui.mixmatch.MixMatchFreeMatchSaveSuccess): Intent {
        return Intent().apply {
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_COVER_URL", payload.coverImageAccessUrl ?: "")
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_COVER_KEY", payload.coverImageKey)
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_OUTFIT_ID", payload.outfitId ?: "")
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CANVAS_DATA", payload.canvasDataJson)
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CANVAS_COLOR", payload.canvasColorHex)
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_WEAR_IMAGE", payload.wearImage)
            putStringArrayListExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CLOTHES_IDS", ArrayList(payload.clothesIds))
        }
    }

    /** 保存意图：弹出场合备注面板（7L + 空备注），选择结果交给 ViewModel。 */
    private fun showRecordOutfitOccasionSheet() {
        // The sheet opens with a fixed initial scene id and an empty remark. The user's choice
        // comes back through onRecordOccasionChosen.
        OutfitOccasionRemarkBottomSheetFragment.show(
            fragmentManager = fragmentManager,
            initialSceneRid = 7L,
            initialRemark = "",
            entrySource = 1,
            onSaveRequest = ::onRecordOccasionChosen,
        )
    }

    /**
     * The choice is reported and handed to the view model, and the sheet is told it succeeded with
     * no message straight away. The actual save continues in the view model and is answered
     * through freeMatchSaveSuccess.
     */
    private fun onRecordOccasionChosen(id: Long, sceneShow: String, remark: String, onResult: (Boolean, String?) -> Unit) {
        MainReporter.trackFreeMatchSaveNextClick(sceneShow)
        viewModel.emitFreeMatchOccasionRemark(id, sceneShow, remark)
        onResult(true, null)
    }
}
