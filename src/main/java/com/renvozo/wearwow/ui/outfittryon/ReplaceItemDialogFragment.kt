/*
 * Bottom-sheet dialog that lets the user swap one item of an outfit for another closet item of the
 * same category, or ask the server to rebuild the outfit around the other items. The caller
 * configures it through show(), which sets the public fields and callbacks before the sheet is
 * shown. On view creation it titles the sheet from the category, wires the buttons, and loads
 * closet items page by page into a two-column grid as the user scrolls. Confirming builds the new
 * id and item lists and hands them to the callbacks. The AI path runs a cancellable request behind
 * a loading overlay and either returns results, opens a membership prompt or shows an error.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.databinding.DialogReplaceItemBinding
import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * 换单品弹窗。
 * 显示用户衣橱中同类别的单品列表，点击单品后确认替换。
 */
class ReplaceItemDialogFragment : BottomSheetDialogFragment() {

    /**
     * Backing field for the view binding; it is non-null only between onCreateView and
     * onDestroyView.
     */
    private var _binding: DialogReplaceItemBinding? = null
    /**
     * Throws if used while no view exists, so it may only be read from view callbacks or from
     * coroutines that are still running on a live view.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in onViewCreated before any list interaction, so its click lambda can safely refer
     * back to it.
     */
    private lateinit var adapter: ReplaceItemAdapter

    // 搭配中当前选中的模特数据（用户想要换掉的单品）
    var currentModel: SingleItemData? = null

    // 原搭配的所有模特数据（包括当前要替换的单品）
    var suitItems: List<SingleItemData>? = null

    // 确认替换时的回调（用于更新 UI）
    var onReplaceConfirm: ((List<String>) -> Unit)? = null

    // 确认替换时的回调（同时传递更新后的 clothesIds 和 SingleItemData 列表）
    var onReplaceConfirmWithItems: ((List<String>, List<SingleItemData>) -> Unit)? = null

    // 点击添加衣物按钮时的回调
    var onAddItemClick: (() -> Unit)? = null

    // AI 帮搭结果返回时的回调
    var onAiMatchResult: ((List<PersonalWardrobeItem>) -> Unit)? = null

    // 生成搭配所需的参数
    private val closetRepository: ClosetRepository by inject()
    /**
     * Used only by loadAiMatch to request a recombined outfit.
     */
    private val tryOnRepository: TryOnRepository by inject()
    /**
     * Sent along with the remaining item ids in the AI recombination request.
     */
    var outfitId: String = ""

    /** 是否显示 AI 帮搭按钮，默认 true */
    var showAiMatchButton: Boolean = true

    // 分页加载相关
    private var currentPage = 1
    /**
     * Page number sent to the closet query; it starts at 1 and only advances after a successful
     * page.
     */
    private val PAGE_SIZE = 20
    /**
     * Guards loadClothes against overlapping requests fired by repeated scroll events.
     */
    private var isLoading = false
    /**
     * Becomes false once the server returns an empty page or the loaded count reaches the reported
     * total.
     */
    private var hasMore = true
    /**
     * Accumulates every page so far; the adapter is always given a copy of it.
     */
    private val loadedItems = mutableListOf<ClosetClothesItem>()
    /**
     * Holds the in-flight AI request so the cancel button can stop it; both loading helpers reset
     * it to null.
     */
    private var loadAiMatchJob: Job? = null

    companion object {
        // 需要会员权限时接口返回的错误码
        private const val VIP_ERROR_CODE = 400002

        /**
         * Creates a fresh sheet, copies every argument into its fields, then shows it under a
         * fixed tag; the two optional callbacks and the AI button flag have defaults.
         */
        fun show(
            fragmentManager: FragmentManager,
            currentModel: SingleItemData,
            suitItems: List<SingleItemData>,
            outfitId: String,
            onReplaceConfirm: (List<String>) -> Unit,
            onAddItemClick: () -> Unit,
            onReplaceConfirmWithItems: ((List<String>, List<SingleItemData>) -> Unit)? = null,
            onAiMatchResult: ((List<PersonalWardrobeItem>) -> Unit)? = null,
            showAiMatchButton: Boolean = true
        ) {
            ReplaceItemDialogFragment().apply {
                this.currentModel = currentModel
                this.suitItems = suitItems
                this.outfitId = outfitId
                this.showAiMatchButton = showAiMatchButton
                this.onReplaceConfirm = onReplaceConfirm
                this.onAddItemClick = onAddItemClick
                this.onReplaceConfirmWithItems = onReplaceConfirmWithItems
                this.onAiMatchResult = onAiMatchResult
            }.show(fragmentManager, "ReplaceItemDialogFragment")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogReplaceItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A lambda can't be saved, so one recreated by the system has lost show()'s callbacks: close it.
        if (savedInstanceState != null) {
            // Returning here keeps the rest of the setup from running on a sheet that is already
            // closing.
            dismiss()
            return
        }

        // 动态替换标题中的类别名称
        val categoryId = currentModel?.categoryId ?: 0
        // Maps the current item's category id to the word shown in the title, e.g. 17 yields 外套; a
        // missing model gives 0, which, like any unlisted id, falls to 单品.
        val categoryName = when (categoryId) {
            15 -> "上衣"
            16 -> "下装"
            17 -> "外套"
            18 -> "连衣裙"
            19 -> "套装"
            20 -> "鞋"
            21 -> "帽子"
            22 -> "箱包"
            23 -> "其它配饰"
            956 -> "袜子"
            else -> "单品"
        }
        binding.tvTitle.text = getString(R.string.replace_item_title, categoryName)
        
        // 处理外部点击关闭
        binding.root.setOnClickListener {
            dismiss()
        }

        // 处理关闭按钮
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // 初始化适配器（单选模式）
        adapter = ReplaceItemAdapter { item ->
            adapter.setSelectedItem(item)
        }

        // 设置 RecyclerView（两列网格布局）
        val layoutManager = GridLayoutManager(requireContext(), 2)
        binding.rvItems.layoutManager = layoutManager
        binding.rvItems.adapter = adapter

        // 监听 RecyclerView 滚动，实现分页加载
        binding.rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger paging, and never while a page is loading or
                // after the last page.
                if (dy > 0 && hasMore && !isLoading) {
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    // With 20 items loaded, reaching position 16 or beyond requests the next page.
                    if (lastVisibleItemPosition >= adapter.itemCount - 4) {
                        // 距离底部还有 4 个 item 时加载下一页
                        loadClothes()
                    }
                }
            }
        })

        // AI 帮搭按钮
        binding.btnAiMatch.visibility = if (showAiMatchButton) View.VISIBLE else View.GONE
        binding.btnAiMatch.setOnClickListener { loadAiMatch() }

        // 取消 loading 按钮
        binding.btnCancelLoading.setOnClickListener {
            // Cancelling throws CancellationException inside the AI coroutine, whose handler skips
            // hiding, so the overlay is hidden here instead.
            loadAiMatchJob?.cancel()
            hideAiMatchLoading()
        }

        // 处理确认按钮
        binding.btnConfirm.setOnClickListener {
            // Confirm does nothing but warn until a card has been selected.
            val selectedItem = adapter.getSelectedItem()
            if (selectedItem == null) {
                Toast.makeText(requireContext(), getString(R.string.error_select_item_to_replace), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // 构建更新后的 clothesIds 和 SingleItemData 列表
            val currentOutfitItems = suitItems ?: emptyList()
            val currentItemId = currentModel?.id ?: ""
            
            // Replaces only the entry whose id matches the current item: for suit ids [a, b, c]
            // with current b and selection x, the result is [a, x, c]; if no entry matches, the
            // ids are unchanged.
            val updatedClothesIds = currentOutfitItems.map { 
                if (it.id == currentItemId) selectedItem.id else it.id 
            }
            
            // Same substitution as the id list, so both lists stay aligned position by position.
            val updatedItems = currentOutfitItems.map { itemData ->
                if (itemData.id == currentItemId) {
                    // 将 ClosetClothesItem 转换为 SingleItemData
                    selectedItem.toSingleItemData()
                } else {
                    itemData
                }
            }

            // 先关闭 dialog
            dismiss()
            
            // 触发回调（更新 UI）
            onReplaceConfirm?.invoke(updatedClothesIds)
            // Both callbacks receive the same updated id list; either may be absent.
            onReplaceConfirmWithItems?.invoke(updatedClothesIds, updatedItems)
        }

        // 处理添加单品按钮
        binding.root.findViewById<android.view.View>(R.id.btn_add_item)?.setOnClickListener {
            // 在全屏模式下，通过 addClothesFromAlbumFlow 启动相册选择流程
            val activity = activity
            // The full-screen container's presence decides whether the album picker can be opened
            // directly from the activity.
            if (activity != null && activity.findViewById<View>(R.id.fragment_container_fullscreen) != null) {
                // 全屏模式：通过 AddClothesFromAlbumFlowProvider 接口访问 addClothesFromAlbumFlow
                val flow = (activity as? AddClothesFromAlbumFlowProvider)?.addClothesFromAlbumFlow
                // If the activity does not provide the album flow, this falls back to the caller's
                // add-item callback.
                if (flow != null) {
                    dismiss()
                    flow.openAlbumPicker()
                } else {
                    // fallback：调用 onAddItemClick 回调
                    dismiss()
                    onAddItemClick?.invoke()
                }
            } else {
                // 非全屏模式：调用 onAddItemClick 回调
                dismiss()
                onAddItemClick?.invoke()
            }
        }

        // 初始加载数据
        loadClothes(true)
    }

    /**
     * AI 帮搭：用搭配中除当前单品外的其它单品重新生成搭配
     */
    private fun loadAiMatch() {
        val currentOutfitItems = suitItems ?: emptyList()
        val currentItemId = currentModel?.id ?: ""
        // Joins every other suit item's id with commas, e.g. suit [a, b, c] with current b gives
        // "a,c".
        val remainingIds = currentOutfitItems
            .filter { it.id != currentItemId }
            .map { it.id }
            .joinToString(",")

        // A suit holding only the item being replaced leaves nothing to recombine, so no request
        // is sent.
        if (remainingIds.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.error_cannot_get_outfit_info), Toast.LENGTH_SHORT).show()
            return
        }

        showAiMatchLoading()

        // Launched in the fragment's lifecycleScope, so closing the fragment cancels the request.
        loadAiMatchJob = lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    tryOnRepository.recombination(remainingIds, outfitId, "")
                }
                hideAiMatchLoading()

                // The membership-required code hides the overlay, opens the membership dialog from
                // the activity's fragment manager and keeps this sheet open.
                if (response.code == VIP_ERROR_CODE) {
                    val act = requireActivity()
                    MemberAuthDialogFragment.show(
                        fragmentManager = act.supportFragmentManager,
                        vipGuideLocation = "1",
                        vipGuideFunctionId = "AI帮搭",
                        onOpenVip = {
                            SubscribeHelper.showMTPayWindow(
                                act,
                                "tryon_ai_match_auth",
                                payResultCallBack = object : SubscribeHelper.PayResultCallBack {
                                    override fun onPayCancel() {
                                    }

                                    override fun onPayResult(data: PayResultData) {
                                    }
                                }
                            )
                        },
                        onDismiss = {}
                    )
                    return@launch
                }

                // Only a successful response with a non-empty list closes the sheet and hands the
                // list to the caller; anything else shows the server message or a fallback text.
                if (response.isSuccess && !response.data?.list.isNullOrEmpty()) {
                    val results = response.data!!.list!!
                    dismiss()
                    onAiMatchResult?.invoke(results)
                } else {
                    Toast.makeText(requireContext(), response.messageText ?: "搭配失败，请稍后再试", Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                // 用户手动取消，取消按钮已调用过 hideAiMatchLoading()，无需重复
            } catch (e: Exception) {
                // Any other failure restores the buttons and shows a network message built from
                // the exception.
                hideAiMatchLoading()
                Toast.makeText(requireContext(), e.toUnifiedNetworkMessage("搭配失败，请稍后再试"), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** 显示 loading 覆盖层，同时禁用操作按钮 */
    private fun showAiMatchLoading() {
        // Cleared here and then reassigned by loadAiMatch as soon as the coroutine is launched.
        loadAiMatchJob = null
        binding.flLoading.visibility = View.VISIBLE
        binding.lottieLoading.visibility = View.VISIBLE
        binding.lottieLoading.playAnimation()
        binding.tvLoadingText.visibility = View.VISIBLE
        binding.tvLoadingText.text = getString(R.string.adjust_outfit_loading)
        binding.btnCancelLoading.visibility = View.VISIBLE
        // Disabling both actions stops a second AI request or a confirm while one is running.
        binding.btnAiMatch.isEnabled = false
        binding.btnConfirm.isEnabled = false
    }

    /** 隐藏 loading 覆盖层，同时恢复操作按钮 */
    private fun hideAiMatchLoading() {
        // Clearing the job makes a later cancel tap a no-op.
        loadAiMatchJob = null
        binding.flLoading.visibility = View.GONE
        binding.lottieLoading.pauseAnimation()
        binding.lottieLoading.visibility = View.GONE
        binding.tvLoadingText.visibility = View.GONE
        binding.btnCancelLoading.visibility = View.GONE
        binding.btnAiMatch.isEnabled = true
        binding.btnConfirm.isEnabled = true
    }

    /**
     * 加载衣服数据
     * @param isRefresh 是否刷新（重置到第一页）
     */
    private fun loadClothes(isRefresh: Boolean = false) {
        // Drops calls that arrive while a page is still loading; a refresh also resets paging,
        // while a non-refresh call stops once no pages remain.
        if (isLoading) return

        val categoryId = currentModel?.categoryId ?: 0
        if (isRefresh) {
            currentPage = 1
            hasMore = true
            loadedItems.clear()
        } else {
            if (!hasMore) return
        }

        // lifecycleScope runs on the main thread and starts immediately, so isLoading is set
        // before a second scroll event can call in.
        lifecycleScope.launch {
            isLoading = true

            try {
                val response = withContext(Dispatchers.IO) {
                    // Queries the closet source filtered by the current category when one is
                    // known; a category id of 0 or less sends no filter.
                    closetRepository.getClothes(
                        page = currentPage,
                        pageSize = PAGE_SIZE,
                        categoryIds = emptyList(),
                        clothing = if (categoryId > 0) categoryId else null,
                        source = "closet"
                    )
                }

                if (response.isSuccess && response.data != null) {
                    val items = response.data.list ?: emptyList()
                    val total = response.data.total ?: 0

                    // The empty state is shown only when the first page comes back empty; an empty
                    // later page just ends paging.
                    if (isRefresh && items.isEmpty()) {
                        // 无数据，展示空状态
                        binding.includeEmpty.root.visibility = View.VISIBLE
                        binding.rvItems.visibility = View.GONE
                    } else {
                        binding.includeEmpty.root.visibility = View.GONE
                        binding.rvItems.visibility = View.VISIBLE

                        // Appends the new page and submits a copy, so the adapter never holds the
                        // list this fragment keeps mutating.
                        loadedItems.addAll(items)
                        adapter.submitList(loadedItems.toList())

                        // For a total of 45 with 20 per page: after pages 1 and 2 the loaded count
                        // is 20 then 40 and paging continues; page 3 brings it to 45 and paging
                        // stops. A missing or zero total keeps paging until an empty page.
                        currentPage++
                        hasMore = items.isNotEmpty() && (total <= 0 || loadedItems.size < total)
                    }
                } else {
                    // 请求失败且列表为空时，显示空状态
                    if (loadedItems.isEmpty()) {
                        // On a failed response, items that were already loaded stay visible and
                        // the page number is unchanged, so the next scroll retries the same page.
                        binding.includeEmpty.root.visibility = View.VISIBLE
                        binding.rvItems.visibility = View.GONE
                    }
                }
            } catch (e: CancellationException) {
                // The sheet was closed mid-load and its view is gone; let the coroutine stop.
                throw e
            } catch (e: Exception) {
                // 加载失败且列表为空时，显示空状态
                if (loadedItems.isEmpty()) {
                    binding.includeEmpty.root.visibility = View.VISIBLE
                    binding.rvItems.visibility = View.GONE
                }
            } finally {
                // Runs on success, failure and cancellation, so paging is never left locked.
                isLoading = false
            }
        }
    }

    override fun onDestroyView() {
        // Dropping the binding here lets the view be released while the fragment object itself may
        // outlive it.
        _binding = null
        super.onDestroyView()
    }
}
