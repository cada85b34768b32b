/*
 * Shows a bottom sheet after a mix-and-match outfit is saved. The sheet is built from a Bundle
 * that the companion show writes and onViewCreated reads back. onViewCreated turns those arguments
 * into a MixMatchSaveSuccessViewModel through an inline factory. It then hands the binding, the
 * view model and a set of action lambdas to MixMatchSaveSuccessController, which binds them to the
 * views. Each action that leaves the sheet sets skipFinishOnDismiss before dismissing and handles
 * the MixMatchActivity host itself, so onDismiss does its result-and-finish work only when the
 * sheet is closed in some other way.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.library.util.ui.widgets.MTToast
import com.renvozo.wearwow.MainActivity
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.data.repository.ScheduleRepository
import com.renvozo.wearwow.databinding.DialogMixMatchSaveSuccessBinding
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment
import com.renvozo.wearwow.ui.outfitdetail.OutfitOccasionRemarkBottomSheetFragment
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * 混搭保存成功后的底部弹窗：展示结果，并分发关闭、编辑场合备注、完成、试穿、删除日程等动作。
 */
class MixMatchSaveSuccessBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Backing field for the view binding. It is set in onCreateView and cleared in onDestroyView,
     * so the view hierarchy is not held once the view is gone.
     */
    private var _binding: DialogMixMatchSaveSuccessBinding? = null
    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Koin resolves both repositories lazily. The schedule repository goes into the view model;
     * the outfit detail repository is used only by the occasion save lambda.
     */
    private val scheduleRepository: ScheduleRepository by inject()
    private val outfitDetailRepository: OutfitDetailRepository by inject()

    /**
     * The close, go-home and try-on actions set this to true just before they call dismiss.
     * onDismiss then returns early instead of setting a result or finishing the host a second
     * time.
     */
    private var skipFinishOnDismiss = false

    private val dialogStyle: Int = R.style.meitu_poster_base__bottom_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate, so the dialog that onCreateDialog builds later
        // uses this theme.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, dialogStyle)
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because the BottomSheetDialogFragment superclass creates a
        // BottomSheetDialog.
        val dlg = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dlg.setCanceledOnTouchOutside(true)
        // The design_bottom_sheet container is looked up only once the dialog is shown, because
        // that is when its transparent background, wrap-content height and expanded state are
        // applied.
        dlg.setOnShowListener {
            dlg.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.apply {
                setBackgroundResource(android.R.color.transparent)
            }
            dlg.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
                // 高度跟随内容。
                sheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // With skipCollapsed and isFitToContents, dragging down goes from expanded
                // straight to hidden. Expanding is posted so it runs after the height change has
                // been laid out.
                BottomSheetBehavior.from(sheet).apply {
                    skipCollapsed = true
                    isFitToContents = true
                    sheet.post { state = BottomSheetBehavior.STATE_EXPANDED }
                }
                // The navigation bar style is applied here and again in onStart. Both calls are
                // posted to decorView so that they run after the window's views are ready.
                dlg.window?.decorView?.post { applyNavigationBarStyle(dlg.window) }
            }
        }
        return dlg
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DialogMixMatchSaveSuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * onStart can run again after the sheet was stopped, so touch-outside cancelling and the
     * navigation bar style are applied again each time the sheet starts.
     */
    override fun onStart() {
        super.onStart()
        // 点击弹窗外区域可关闭。
        dialog?.setCanceledOnTouchOutside(true)
        // 在 decorView 就绪后设置导航栏样式。
        (dialog as? BottomSheetDialog)?.window?.decorView?.post {
            applyNavigationBarStyle((dialog as? BottomSheetDialog)?.window)
        }
    }

    /**
     * Returns without changes if there is no window or the fragment has no context. Otherwise it
     * paints the navigation bar with R.color.background and asks for dark bar icons.
     */
    private fun applyNavigationBarStyle(window: Window?) {
        window ?: return
        val ctx = context ?: return
        // Passing true makes the window lay out its content inside the system bars rather than
        // under them.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        @Suppress("DEPRECATION")
        window.navigationBarColor = ContextCompat.getColor(ctx, R.color.background)
        // The divider colour setter exists only from API 28 and contrast enforcement only from API
        // 29, so each is guarded by its own version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.navigationBarDividerColor = ContextCompat.getColor(ctx, android.R.color.transparent)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightNavigationBars = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
        // Without arguments there is no payload to show. dismissAllowingStateLoss closes the sheet
        // even if the FragmentManager has already saved its state.
        if (args == null) {
            dismissAllowingStateLoss()
            return
        }
        val coverKey = args.getString(ARG_COVER_KEY).orEmpty()
        val coverAccessUrl = args.getString(ARG_COVER_ACCESS_URL)
        // When the scene rid argument is absent, 7 is used as the default.
        val sceneRid = args.getLong(ARG_SCENE_RID, 7L)
        val sceneShow = args.getString(ARG_SCENE_SHOW).orEmpty()
        val remark = args.getString(ARG_REMARK).orEmpty()
        val outfitId = args.getString(ARG_OUTFIT_ID)
        val fromScheduleEntry = args.getBoolean(ARG_FROM_SCHEDULE, false)
        val closeToEntryHomeRequested = args.getBoolean(ARG_FINISH_WITH_SCHEDULE_RESULT, false)
        val editedScheduleDate = args.getString(ARG_EDITED_SCHEDULE_DATE)
        // Null or blank ids are dropped, and a missing list becomes empty. For example, ["a", "",
        // "b"] becomes ["a", "b"].
        val clothesIds = args.getStringArrayList(ARG_CLOTHES_IDS)
            ?.filter { !it.isNullOrBlank() }
            ?: emptyList()
        val wearImage = args.getString(ARG_WEAR_IMAGE).orEmpty()
        val canvasDataJson = args.getString(ARG_CANVAS_DATA_JSON).orEmpty()
        val canvasColorHex = args.getString(ARG_CANVAS_COLOR_HEX).orEmpty()
        val coverImageUrl = coverAccessUrl
            ?.takeIf { url ->
                url.isNotBlank() &&
                    (url.startsWith("http://", ignoreCase = true) ||
                        url.startsWith("https://", ignoreCase = true))
            }
            ?: Constants.ensureImageUrl(coverKey)

        // ViewModelProvider returns the instance already held in this fragment's ViewModelStore,
        // if there is one. The factory, and with it the captured argument values, is therefore
        // used only when none is stored yet.
        val viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return MixMatchSaveSuccessViewModel(
                        scheduleRepository = scheduleRepository,
                        fromScheduleEntry = fromScheduleEntry,
                        initialOccasion = MixMatchSaveSuccessOccasionUi(sceneRid, sceneShow, remark),
                        scheduleOutfitId = outfitId,
                        scheduleCoverImageKey = coverKey,
                        scheduleCoverImageAccessUrl = coverAccessUrl,
                        scheduleClothesIds = clothesIds,
                        scheduleWearImageKey = wearImage,
                        scheduleCanvasDataJson = canvasDataJson,
                        scheduleCanvasColorHex = canvasColorHex,
                    ) as T
                }
            },
        )[MixMatchSaveSuccessViewModel::class.java]

        // The occasion edit and try-on actions both check this flag. When the outfit id is null or
        // blank, they show a toast instead of going on.
        val submitOutfitIdReady: Boolean = !outfitId.isNullOrBlank()

        // The occasion sheet's save: kept in a val so that a sheet restored with this one (rotation,
        // process restore) gets it again below. The sheet opens only when the flag is true.
        val saveOccasion: (Long, String, String, (Boolean, String?) -> Unit) -> Unit = { newRid, newShow, newRemark, onResult ->
            viewLifecycleOwner.lifecycleScope.launch {
                // 网络请求切到 IO 线程执行。
                val res = withContext(Dispatchers.IO) {
                    // The repository call runs on Dispatchers.IO. The lambda's callback and the
                    // view model update then run on Main.
                    outfitDetailRepository.updateOutfitOccasionRemark(
                        outfitId = outfitId!!,
                        sceneRid = newRid,
                        remark = newRemark,
                    )
                }
                withContext(Dispatchers.Main) {
                    // On success, the view model takes the new occasion, so the next edit starts
                    // from it, and the callback gets (true, null). On failure, the old occasion
                    // stays and the callback gets false with the response's messageText.
                    if (res.isSuccess()) {
                        viewModel.updateOccasion(
                            MixMatchSaveSuccessOccasionUi(newRid, newShow, newRemark),
                        )
                        onResult(true, null)
                    } else {
                        onResult(false, res.messageText)
                    }
                }
            }
        }
        (parentFragmentManager.findFragmentByTag(OutfitOccasionRemarkBottomSheetFragment.TAG) as? OutfitOccasionRemarkBottomSheetFragment)
            ?.onSaveRequest = saveOccasion

        // The controller receives every value and action it binds. showScheduleSection is the
        // inverse of fromScheduleEntry.
        val controller = MixMatchSaveSuccessController(
            binding = binding,
            viewModel = viewModel,
            lifecycleOwner = viewLifecycleOwner,
            coverImageUrl = coverImageUrl,
            // 非日历入口时为保存流程。
            showScheduleSection = !fromScheduleEntry,
            outfitId = outfitId,
            onClose = {
                val host = activity as? MixMatchActivity
                val entryHome = host?.let { shouldFinishHostActivityOnClose(it) } == true
                val newOutfitDetail = host?.let { isOutfitDetailEntry(it) } == true
                if (newOutfitDetail) {
                    // The result is set before dismiss and before any finish, so the host carries
                    // it when it closes. It is the same intent that onDismiss would build.
                    host?.setResult(Activity.RESULT_OK, buildOutfitDetailResultIntent())
                }
                skipFinishOnDismiss = true

                dismiss()
                if (entryHome) {
                    // The host is finished only when shouldFinishHostActivityOnClose is true;
                    // otherwise only the sheet closes and the editor stays open.
                    host?.finishAfterSaveSuccessSheet(
                        scheduleEditedDate = editedScheduleDate,
                        wasOpenedForScheduleEdit = closeToEntryHomeRequested,
                    )
                }
            },
            onEditOccasionRemark = {
                if (!submitOutfitIdReady) {
                    MTToast.show(getString(R.string.mix_match_save_success_missing_outfit_id))
                } else {
                    // 使用 ViewModel 当前的 occasion 作为初始值。
                    val initial = viewModel.occasion.value
                    // Passing saveOccasion lets this sheet's repository save handle the result.
                    // The same lambda is reattached above when both sheets are restored.
                    OutfitOccasionRemarkBottomSheetFragment.show(
                        parentFragmentManager,
                        initial.sceneRid,
                        initial.remark,
                        0,
                        saveOccasion,
                    )
                }
            },
            onViewOutfitGoHome = {
                val occasion = viewModel.occasion.value
                skipFinishOnDismiss = true
                dismiss()
                val host = activity as? MixMatchActivity
                if (host != null) {
                    // 通过事件总线上报编辑结果。
                    viewLifecycleOwner.lifecycleScope.launch {
                        // The emission runs in a coroutine on this view's lifecycleScope. A null
                        // outfit id is sent as an empty string, together with the filtered clothes
                        // ids.
                        AppEventBus.emit(
                            AppEvent.OutfitEditedFromDetail(
                                outfitId = outfitId.orEmpty(),
                                updatedClothesIds = clothesIds,
                            ),
                        )
                    }
                    // The extras ask MainActivity for the closet outfit tab and for the current
                    // occasion's rid and name. CLEAR_TOP removes the activities above an existing
                    // MainActivity in the task.
                    val intent = Intent(requireContext(), MainActivity::class.java).apply {
                        putExtra("extra_select_closet_outfit_tab", true)
                        putExtra("extra_target_outfit_scene_rid", occasion.sceneRid)
                        putExtra("extra_target_outfit_scene_name", occasion.sceneShow)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                    startActivity(intent)
                    // Unlike onClose, this path always finishes the host, but only when the host
                    // is a MixMatchActivity.
                    host.finishAfterSaveSuccessSheet(
                        scheduleEditedDate = editedScheduleDate,
                        wasOpenedForScheduleEdit = closeToEntryHomeRequested,
                    )
                }
            },
            onTryOn = {
                if (!submitOutfitIdReady) {
                    MTToast.show(getString(R.string.mix_match_save_success_missing_outfit_id))
                } else {
                    // The extracted wear image path is trimmed, and an empty result becomes null.
                    // Null selects the branch without an inspiration image below.
                    val tryOnImagePath = Constants.extractImagePath(wearImage).trim().takeIf { it.isNotEmpty() }
                    skipFinishOnDismiss = true
                    dismiss()
                    val host = activity as? MixMatchActivity
                    if (host != null) {
                        // A blank cover URL is passed to the try-on screen as null.
                        val tryOnCover = coverImageUrl.takeIf { it.isNotBlank() }
                        // A wear image path opens try-on with the CLOSET source and that image.
                        // Without one, it opens with the MY_OUTFIT source and only the cover.
                        if (tryOnImagePath != null) {
                            OutfitTryOnActivity.show(
                                context = requireContext(),
                                outfitId = outfitId!!,
                                source = TryOnSourceType.CLOSET,
                                initialOutfitCoverImg = tryOnCover,
                                inspoImgUrlFromWearImage = tryOnImagePath,
                            )
                        } else {
                            OutfitTryOnActivity.show(
                                context = requireContext(),
                                outfitId = outfitId!!,
                                source = TryOnSourceType.MY_OUTFIT,
                                initialOutfitCoverImg = tryOnCover,
                            )
                        }
                        // 跳转试穿页后结束编辑页。
                        host.finishAfterSaveSuccessSheet(
                            scheduleEditedDate = editedScheduleDate,
                            wasOpenedForScheduleEdit = closeToEntryHomeRequested,
                        )
                    }
                }
            },
            onRequestDeleteSchedule = { date ->
                DeleteConfirmDialogFragment.show(
                    fragmentManager = parentFragmentManager,
                    title = getString(R.string.schedule_delete_confirm),
                    message = getString(R.string.schedule_delete_desc),
                    onConfirm = { viewModel.deleteScheduleForDate(date) },
                )
            },
        )
        // Called last, once every lambda and value the controller needs has been built.
        controller.bind()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs for every dismissal, including the ones started by the actions, which is why
        // the flag is checked next.
        super.onDismiss(dialog)
        // Only user cancels get past here. The actions
        // handle the host themselves.
        if (skipFinishOnDismiss) return
        // If the host is not a MixMatchActivity, nothing more happens.
        val host = activity as? MixMatchActivity ?: return
        // 从穿搭详情页进入时回传 RESULT_OK 及更新后的数据。
        if (isOutfitDetailEntry(host)) {
            // The result is set before the possible finish below, matching the order used in
            // onClose.
            host.setResult(Activity.RESULT_OK, buildOutfitDetailResultIntent())
        }
        if (shouldFinishHostActivityOnClose(host)) {
            // The arguments are read again here because onViewCreated's locals are out of scope.
            // They give the same date and flag that the action lambdas pass.
            host.finishAfterSaveSuccessSheet(
                scheduleEditedDate = arguments?.getString(ARG_EDITED_SCHEDULE_DATE),
                wasOpenedForScheduleEdit = arguments?.getBoolean(ARG_FINISH_WITH_SCHEDULE_RESULT, false) == true,
            )
        }
    }

    private fun isOutfitDetailEntry(host: MixMatchActivity): Boolean {
        // Each call parses the host's launch intent again through MixMatchLaunchConfig.fromIntent.
        val launch = MixMatchLaunchConfig.fromIntent(host.intent)
        return launch.entrySource == MixMatchEntrySource.OutfitDetail
    }

    private fun shouldFinishHostActivityOnClose(host: MixMatchActivity): Boolean {
        // Returns true when the finish-with-schedule flag is set, or else when the editor was
        // entered from outfit detail. For example, with the flag false and the entry OutfitDetail,
        // it returns true.
        if (arguments?.getBoolean(ARG_FINISH_WITH_SCHEDULE_RESULT, false) == true) return true
        // 从穿搭详情页进入时同样结束宿主页。
        return isOutfitDetailEntry(host)
    }

    /** 从穿搭详情页进入编辑器时的结果回传。 */
    private fun buildOutfitDetailResultIntent(): Intent {
        // requireArguments throws IllegalStateException if there are no arguments. Null strings
        // become "" and a missing list becomes empty. The clothes ids here are the raw stored
        // list, not the blank-filtered one used in onViewCreated.
        val bundle = requireArguments()
        return Intent().apply {
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_COVER_URL", bundle.getString(ARG_COVER_ACCESS_URL).orEmpty())
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_COVER_KEY", bundle.getString(ARG_COVER_KEY).orEmpty())
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_OUTFIT_ID", bundle.getString(ARG_OUTFIT_ID).orEmpty())
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CANVAS_DATA", bundle.getString(ARG_CANVAS_DATA_JSON).orEmpty())
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CANVAS_COLOR", bundle.getString(ARG_CANVAS_COLOR_HEX).orEmpty())
            putExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_WEAR_IMAGE", bundle.getString(ARG_WEAR_IMAGE).orEmpty())
            putStringArrayListExtra(
                "com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CLOTHES_IDS",
                bundle.getStringArrayList(ARG_CLOTHES_IDS) ?: arrayListOf(),
            )
        }
    }

    /**
     * The binding is cleared after super, so any access through binding from now on fails its
     * checkNotNull.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * show uses this tag to find an existing sheet, and it is the tag the sheet is added
         * under.
         */
        const val TAG = "MixMatchSaveSuccessBottomSheet"

        private const val ARG_COVER_KEY = "arg_cover_key"
        private const val ARG_COVER_ACCESS_URL = "arg_cover_access_url"
        private const val ARG_SCENE_RID = "arg_scene_rid"
        private const val ARG_SCENE_SHOW = "arg_scene_show"
        private const val ARG_REMARK = "arg_remark"
        private const val ARG_OUTFIT_ID = "arg_outfit_id"
        private const val ARG_FROM_SCHEDULE = "arg_from_schedule"
        private const val ARG_FINISH_WITH_SCHEDULE_RESULT = "arg_finish_with_schedule_result"
        private const val ARG_EDITED_SCHEDULE_DATE = "arg_edited_schedule_date"
        private const val ARG_CLOTHES_IDS = "arg_clothes_ids"
        private const val ARG_WEAR_IMAGE = "arg_wear_image"
        private const val ARG_CANVAS_DATA_JSON = "arg_canvas_data_json"
        private const val ARG_CANVAS_COLOR_HEX = "arg_canvas_color_hex"

        /**
         * Writes every payload field into the arguments, so the values survive recreation and are
         * read back in onViewCreated and onDismiss.
         */
        fun show(fragmentManager: FragmentManager, payload: MixMatchFreeMatchSaveSuccess) {
            // 已存在同 TAG 的弹窗时不重复展示。
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            val sheet = MixMatchSaveSuccessBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_COVER_KEY, payload.coverImageKey)
                    putString(ARG_COVER_ACCESS_URL, payload.coverImageAccessUrl)
                    putLong(ARG_SCENE_RID, payload.sceneRid)
                    putString(ARG_SCENE_SHOW, payload.sceneShow)
                    putString(ARG_REMARK, payload.remark)
                    putString(ARG_OUTFIT_ID, payload.outfitId)
                    putBoolean(ARG_FROM_SCHEDULE, payload.fromScheduleEntry)
                    putBoolean(ARG_FINISH_WITH_SCHEDULE_RESULT, payload.finishToSchedule)
                    putString(ARG_EDITED_SCHEDULE_DATE, payload.editedScheduleDate)
                    // Bundle.putStringArrayList takes an ArrayList, so clothesIds is copied into
                    // one.
                    putStringArrayList(ARG_CLOTHES_IDS, ArrayList(payload.clothesIds))
                    putString(ARG_WEAR_IMAGE, payload.wearImage)
                    putString(ARG_CANVAS_DATA_JSON, payload.canvasDataJson)
                    putString(ARG_CANVAS_COLOR_HEX, payload.canvasColorHex)
                }
            }
            if (fragmentManager.isStateSaved) {
                // FragmentManager 已保存状态时使用 commitAllowingStateLoss，避免 IllegalStateException。
                fragmentManager.beginTransaction()
                    .add(sheet, TAG)
                    .commitAllowingStateLoss()
            } else {
                // When state is not saved, DialogFragment.show adds the sheet with a normal
                // commit.
                sheet.show(fragmentManager, TAG)
            }
        }
    }
}
