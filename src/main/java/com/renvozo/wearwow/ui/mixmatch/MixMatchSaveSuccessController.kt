/*
 * Drives the dialog shown after a mix-and-match outfit is saved. bind() sets the static texts and
 * cover image, wires each button to tracking plus its host callback, and launches three coroutines
 * in the lifecycle owner's scope that collect the view model's occasion, uiState and
 * scheduleFeedback flows. The schedule adapter sends add taps to the view model and delete taps to
 * the host, which is expected to confirm them. Call bind() only once, because every call launches
 * new collectors and asks the view model to load the schedule again.
 */
package com.renvozo.wearwow.ui.mixmatch

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.renvozo.library.util.ui.widgets.MTToast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogMixMatchSaveSuccessBinding
import com.renvozo.wearwow.ui.outfitdetail.OutfitOccasionTagDisplayHelper
import com.renvozo.wearwow.utils.MainReporter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 混搭保存成功对话框的核心控制器
 * 负责管理 View、数据绑定以及事件分发
 */
class MixMatchSaveSuccessController(
    private val binding: DialogMixMatchSaveSuccessBinding,
    private val viewModel: MixMatchSaveSuccessViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val coverImageUrl: String,
    private val showScheduleSection: Boolean,
    private val outfitId: String?,
    private val onClose: () -> Unit,
    private val onEditOccasionRemark: () -> Unit,
    private val onViewOutfitGoHome: () -> Unit,
    private val onTryOn: () -> Unit,
    private val onRequestDeleteSchedule: (String) -> Unit
) {

    // 适配器初始化
    private val scheduleAdapter = MixMatchSaveSuccessScheduleAdapter(
        { date -> viewModel.addOutfitToDate(date) },
        { date -> onRequestDeleteSchedule(date) }
    )

    // 标记是否已完成首次滚动到“今天”
    private var didInitialScrollScheduleToToday = false

    /**
     * 绑定基础UI、展示信息及事件监听
     */
    fun bind() {
        binding.tvTitle.setText(
            binding.root.context.getString(R.string.mix_match_save_success_title)
        )
        binding.tvSectionApplicableScene.setText(
            binding.root.context.getString(R.string.mix_match_save_success_applicable_scene)
        )

        // 处理封面图加载
        Glide.with(binding.root.context)
            .load(coverImageUrl.takeUnless { it.isBlank() })
            .fitCenter()
            .placeholder(R.color.background_secondary)
            .error(R.color.background_secondary)
            .into(binding.ivCover)

        // 配置场景/备注编辑按钮
        binding.btnOccasionRemarkEdit.isVisible = !outfitId.isNullOrBlank()
        // The listener is attached even when the button is hidden, since only visibility depends
        // on outfitId being non-blank at bind time.
        binding.btnOccasionRemarkEdit.setOnClickListener { onEditOccasionRemark() }

        // 配置穿搭计划区域可见性及列表
        binding.groupScheduleSection.isVisible = showScheduleSection
        // The layout is horizontal and not reversed, so the list index that scrollToToday finds is
        // also the adapter position.
        binding.rvSchedule.layoutManager = LinearLayoutManager(
            binding.root.context, LinearLayoutManager.HORIZONTAL, false
        )
        binding.rvSchedule.adapter = scheduleAdapter

        // 按钮点击事件统计
        binding.btnClose.setOnClickListener {
            // Each button sends its label, with an empty first argument, before calling the host
            // callback, so the click is tracked even if the callback dismisses the dialog.
            MainReporter.trackFreeMatchSaveSuccessButtonClick("", "关闭")
            onClose()
        }
        binding.btnEditOutfit.setOnClickListener {
            MainReporter.trackFreeMatchSaveSuccessButtonClick("", "查看套装")
            onViewOutfitGoHome()
        }
        binding.btnTryOn.setOnClickListener {
            MainReporter.trackFreeMatchSaveSuccessButtonClick("", "试穿")
            onTryOn()
        }

        // 1. 监听场景与备注数据
        lifecycleOwner.lifecycleScope.launch {
            // Every occasion emission rebinds both the tag and the remark, so a change to either
            // field redraws both.
            viewModel.occasion.collectLatest { ui ->
                OutfitOccasionTagDisplayHelper.bindClosetOutfitOccasionTag(
                    binding.root.context,
                    binding.llOccasionTag,
                    binding.ivOccasionTagIcon,
                    binding.tvOccasionTag,
                    ui.sceneRid,
                    ui.sceneShow
                )
                OutfitOccasionTagDisplayHelper.bindClosetOutfitRemark(
                    binding.tvRemark, ui.remark
                )
            }
        }

        // 2. 加载排程数据并监听列表更新
        viewModel.loadScheduleIfNeeded()
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest { state ->
                scheduleAdapter.submitList(state.scheduleDays)
                // If the first emission is an empty list, nothing scrolls and the flag stays
                // false. A later emission with, say, seven days then scrolls once, and lists that
                // change after add or delete keep the user's position. A hidden section never
                // scrolls.
                if (showScheduleSection && state.scheduleDays.isNotEmpty() && !didInitialScrollScheduleToToday) {
                    didInitialScrollScheduleToToday = true
                    scrollToToday(state.scheduleDays)
                }
            }
        }

        // 3. 监听交互反馈并弹出提示
        lifecycleOwner.lifecycleScope.launch {
            // collect, unlike collectLatest above, handles every feedback in order, so each one
            // shows its own toast.
            viewModel.scheduleFeedback.collect { feedback ->
                val context = binding.root.context
                // The when covers the four feedback cases without an else branch, and a Message
                // with blank text falls back to the network error string.
                val message = when (feedback) {
                    MixMatchScheduleSheetFeedback.Added -> context.getString(R.string.wear_calendar_add_success)
                    MixMatchScheduleSheetFeedback.Deleted -> context.getString(R.string.deleted)
                    MixMatchScheduleSheetFeedback.MissingOutfitId -> context.getString(R.string.mix_match_save_success_missing_outfit_id)
                    is MixMatchScheduleSheetFeedback.Message ->
                        feedback.text.takeIf { it.isNotBlank() } ?: context.getString(R.string.error_network)
                }
                MTToast.show(message)
            }
        }
    }

    /**
     * 滚动列表到今天的日期位置（平滑滚动）
     * @param days 当前展示的日期列表
     */
    private fun scrollToToday(days: List<MixMatchScheduleDayUi>) {
        // Returns without scrolling when no day is marked as today. If several are marked, the
        // first one wins.
        val idx = days.indexOfFirst { it.isToday }.takeIf { it >= 0 } ?: return

        // Posting runs the scroll later on the view's message queue, after the current collector
        // step, giving the newly submitted list a chance to be laid out first.
        binding.rvSchedule.post {
            binding.rvSchedule.smoothScrollToPosition(idx)
        }
    }
}
