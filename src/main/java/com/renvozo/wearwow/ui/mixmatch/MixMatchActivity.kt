/*
 * Hosts the mix-and-match screen. It inflates the layout and passes the launch config read from
 * the intent to MixMatchViewModel. It then hands the rest of the screen's wiring to
 * MixMatchActivityController. As the AddClothesFromAlbumFlowProvider, it exposes one shared album
 * flow whose success callback refreshes the activity-scoped MyClothesViewModel and notifies the
 * content fragment. System back is ignored while saving or image generation is loading; otherwise
 * it pops one back-stack entry or asks before leaving. Destroying the activity clears the entry
 * stores, and a save-success exit can return a schedule date.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ActivityMixMatchBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlow
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.closet.detail.ClothingDetailMixMatchEntryStore
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment
import com.renvozo.wearwow.ui.outfittryon.MyClothesViewModel
import com.renvozo.wearwow.ui.schedule.ScheduleMixMatchEntryStore
import com.renvozo.wearwow.ui.schedule.SchedulePendingOutfitImageResultStore
import com.renvozo.wearwow.ui.schedule.ScheduleWardrobePickEntryStore
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 单套搭配页面容器 Activity。
 */
class MixMatchActivity : AppCompatActivity(), AddClothesFromAlbumFlowProvider {

    /**
     * Plain string keys for result extras; of these, only EXTRA_SCHEDULE_EDITED_DATE is written by
     * this class.
     */
    companion object {
        const val EXTRA_UPDATED_CANVAS_DATA = "com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CANVAS_DATA"
        const val EXTRA_UPDATED_CANVAS_COLOR = "com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CANVAS_COLOR"
        /** 日程编辑路径：保存成功后点「完成」时回传所选日期 */
        const val EXTRA_SCHEDULE_EDITED_DATE = "com.renvozo.wearwow.mixmatch.EXTRA_SCHEDULE_EDITED_DATE"

        const val EXTRA_UPDATED_OUTFIT_ID = "com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_OUTFIT_ID"

        const val EXTRA_UPDATED_COVER_URL = "com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_COVER_URL"

        const val EXTRA_UPDATED_COVER_KEY = "com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_COVER_KEY"

        const val EXTRA_UPDATED_WEAR_IMAGE = "com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_WEAR_IMAGE"

        const val EXTRA_UPDATED_CLOTHES_IDS = "com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CLOTHES_IDS"

        /**
         * Uses createIntent's defaults: ClosetFab entry source with the add-single panel expanded.
         */
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        /**
         * Launches an intent the caller already built, for example createIntent with another entry
         * source.
         */
        fun start(
            context: Context,
            intent: Intent,
        ) {
            context.startActivity(intent)
        }

        /**
         * Delegates to the top-level createMixMatchIntent; the defaults here are what
         * start(context) relies on.
         */
        fun createIntent(
            context: Context,
            entrySource: MixMatchEntrySource = MixMatchEntrySource.ClosetFab,
            expandAddSinglePanel: Boolean = true,
        ): Intent =
            com.renvozo.wearwow.ui.mixmatch.createMixMatchIntent(
                context = context,
                entrySource = entrySource,
                expandAddSinglePanel = expandAddSinglePanel,
            )
    }

    private lateinit var binding: ActivityMixMatchBinding
    private val viewModel: MixMatchViewModel by viewModel()
    /**
     * Scoped to this activity and built by MyClothesViewModel.Factory.
     */
    private val myClothesViewModel: MyClothesViewModel by viewModels(
        factoryProducer = { MyClothesViewModel.Factory },
    )
    /**
     * Nullable so onDestroy can drop the reference.
     */
    private var controller: MixMatchActivityController? = null

    /**
     * Lazy, so prepare() and the success callback run once, on first access.
     */
    override val addClothesFromAlbumFlow: AddClothesFromAlbumFlow by lazy {
        AddClothesFromAlbumFlow(this).apply {
            prepare()
            // Null or empty item lists skip all updates. The content fragment is told only when
            // the container currently holds a MixMatchContentFragment; otherwise the cast yields
            // null and the call is skipped.
            onAddClothesSuccess = { categorySub, items ->
                if (!items.isNullOrEmpty()) {
                    myClothesViewModel.refreshClothes(categoryRid = -1L)
                    // 标记有上传动作的品类 tab 待刷新
                    myClothesViewModel.markUploadedCategoryTabsDirty(items)
                    // 通知内容页新上传的衣物
                    (supportFragmentManager.findFragmentById(R.id.fragment_mix_match_content) as? MixMatchContentFragment)
                        ?.onClosetItemsUploaded(items)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // 页面为亮色背景，状态栏文字/图标使用深色，确保时间、电量可见
            isAppearanceLightStatusBars = true
        }
        binding = ActivityMixMatchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // 提前初始化相册添加流程与共享的衣橱 ViewModel
        addClothesFromAlbumFlow
        // Touching the delegate creates the ViewModel now; checkNotNull cannot fail because the
        // delegate returns a non-null instance.
        checkNotNull(myClothesViewModel)

        // Launch config and title are applied before the controller is created below.
        viewModel.applyLaunchConfig(MixMatchLaunchConfig.fromIntent(intent))
        viewModel.setScreenTitle(getString(R.string.mix_match_title))

        // 统一处理系统返回（Back 按钮）
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Checks run in order: a loading guard first, then the back stack, and only then
                // the exit dialog.
                override fun handleOnBackPressed() {
                    // 异步加载守卫：有保存/出图请求在进行时，忽略返回
                    if (viewModel.isGlobalSaveLoading.value || viewModel.isOutfitImagePipelineLoading.value) {
                        return
                    }
                    if (supportFragmentManager.backStackEntryCount > 0) {
                        // 返回栈非空时只弹出一级
                        supportFragmentManager.popBackStack()
                    } else {
                        // 到达根视图时弹出退出确认框
                        showExitCanvasConfirmDialog()
                    }
                }
            },
        )

        // The controller's own back action goes straight to the exit dialog, without the loading
        // guard used by system back.
        controller =
            MixMatchActivityController(
                binding = binding,
                viewModel = viewModel,
                lifecycleOwner = this,
                fragmentManager = supportFragmentManager,
                onBack = { showExitCanvasConfirmDialog() },
            ).also { it.init() }
    }

    /**
     * Confirming calls finish() without setResult, so the caller receives the default
     * RESULT_CANCELED.
     */
    private fun showExitCanvasConfirmDialog() {
        DeleteConfirmDialogFragment.show(
            fragmentManager = supportFragmentManager,
            title = getString(R.string.mix_match_exit_canvas_title),
            message = null,
            confirmButtonText = getString(R.string.dialog_confirm_delete),
            onConfirm = { finish() },
            null,
        )
    }

    /**
     * Every entry store is cleared on each destroy, before super.onDestroy().
     */
    override fun onDestroy() {
        controller = null
        // 离开页面时清空各入口暂存的状态
        ScheduleMixMatchEntryStore.clear()
        SchedulePendingOutfitImageResultStore.clear()
        ScheduleWardrobePickEntryStore.clear()
        ClothingDetailMixMatchEntryStore.clear()
        super.onDestroy()
    }

    /**
     * 保存成功面板点「完成」后结束页面：日程编辑场景下有非空日期时用 `EXTRA_SCHEDULE_EDITED_DATE` 回传，
     * 无日期时仅 `RESULT_OK`。
     */
    fun finishAfterSaveSuccessSheet(
        scheduleEditedDate: String?,
        wasOpenedForScheduleEdit: Boolean,
    ) {
        // Outside the schedule-edit path no result is set, so the caller sees RESULT_CANCELED.
        if (wasOpenedForScheduleEdit) {
            // Trimming turns a blank date such as "   " into null, which leads to RESULT_OK with
            // no extra.
            val date = scheduleEditedDate?.trim()?.takeIf { it.isNotEmpty() }
            if (date != null) {
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(EXTRA_SCHEDULE_EDITED_DATE, date),
                )
            } else {
                setResult(Activity.RESULT_OK)
            }
        }
        finish()
    }

}
