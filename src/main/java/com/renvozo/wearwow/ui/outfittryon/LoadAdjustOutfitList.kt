/*
 * Requests recombination results off the main thread, then either shows the membership dialog,
 * opens the adjust dialog with the returned list, or shows a toast. The dialog's add callback puts
 * the activity into outfit mode under the first selected id, prepends the favourites and queues a
 * try-on. Cancellation exits silently, while other exceptions hide loading and show a toast.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.view.View
import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 单一职责：发起重组请求、处理错误/会员权限、展示 AdjustOutfitDialogFragment。
 */
suspend fun OutfitTryOnActivity.loadAdjustOutfitList() {
    try {
        // fetchRecombinationResponse reads isSingleItemMode, clothesId and outfitId, so it uses
        // whatever values the activity holds at this moment.
        val response = withContext(Dispatchers.IO) { fetchRecombinationResponse() }
        hideLoading()
        // 返回 400002 时弹出会员授权弹窗
        if (response.code == 400002) {
            MemberAuthDialogFragment.show(
                fragmentManager = supportFragmentManager,
                vipGuideLocation = "1",
                vipGuideFunctionId = "AI帮搭",
                onOpenVip = {
                    SubscribeHelper.showMTPayWindow(
                        this@loadAdjustOutfitList,
                        from = "tryon_ai_match_auth",
                        payResultCallBack = EmptyPayResultCallBack()
                    )
                },
                onDismiss = {}
            )
            // Returning here skips the failure toast below, and the empty callback ignores any pay
            // result.
            return
        }
        if (response.isSuccess) {
            val data = response.data
            val list = data?.list?.takeIf { it.isNotEmpty() }
            // Null data, a null list or an empty list all fall through to the toast, which uses
            // the server message when present.
            if (list != null && list.isNotEmpty()) {
                val fixedClothesId = if (isSingleItemMode) clothesId else ""
                val fixedOutfitId = if (isSingleItemMode) "" else outfitId
                // If no ids are selected, the callback returns without changes. Otherwise it
                // clears clothesId and leaves single-item mode, so later recombination calls use
                // the chosen outfit.
                AdjustOutfitDialogFragment.show(
                    supportFragmentManager,
                    clothesId = fixedClothesId,
                    outfitId = fixedOutfitId,
                    preloadedList = list,
                    onAddToTryOn = { selectedIds, favoriteItems ->
                        val firstId = selectedIds.firstOrNull() ?: return@show
                        myClothesViewModel.prependOutfitsFromAdjustDialog(favoriteItems)
                        sharedViewModel.setSelectedOutfitId(firstId)
                        outfitId = firstId
                        clothesId = ""
                        isSingleItemMode = false
                        switchMainTab(1)
                        sharedViewModel.requestSwitchToOutfitSubTab()
                        if (selectedIds.size == 1) {
                            // A single selection goes through onTryOnOutfit, posted to run on a
                            // later main-thread pass after the state changes above.
                            binding.root.post { onTryOnOutfit(firstId, false) }
                        } else {
                            // With several selections, the favourite button and dependent UI are
                            // updated before the try-on starts with the AI match list source.
                            binding.btnFavorite.visibility = View.VISIBLE
                            updateTryOnDependentUI()
                            binding.root.post { viewModel.tryOn(firstId, TryOnSourceType.AI_MATCH_LIST) }
                        }
                    }
                )
                // Keeps the success path from reaching the failure toast.
                return
            }
        }
        Toast.makeText(this@loadAdjustOutfitList, response.messageText ?: getString(R.string.adjust_outfit_load_fail), Toast.LENGTH_SHORT).show()
    } catch (e: CancellationException) {
        // 协程取消时不做提示
    } catch (e: Exception) {
        // Any other exception, including one thrown while showing a dialog, hides loading and
        // shows the unified message with the load-fail text as fallback.
        hideLoading()
        Toast.makeText(this@loadAdjustOutfitList, e.toUnifiedNetworkMessage(getString(R.string.adjust_outfit_load_fail)), Toast.LENGTH_SHORT).show()
    }
}
