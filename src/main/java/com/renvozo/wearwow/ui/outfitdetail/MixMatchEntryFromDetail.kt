/*
 * Opens mix-and-match from the outfit detail screen by resolving the detail, reporting the button
 * click, then launching the mix-match screen through the activity's result launcher.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.utils.MainReporter

/** 从详情页点「自由搭配」→ 设置待注满页(标记来自详情) → 启动自由搭配 */
internal suspend fun OutfitDetailActivity.openMixMatchFromDetail() {
    val fromViewModel = viewModel.resolveDetailForMixMatchEntry()
    // Without a resolved detail the user gets a toast, and nothing is tracked or launched.
    if (fromViewModel == null) {
        val errorMsg = getString(R.string.error_data_not_loaded)
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
        return
    }
    // Falls back to the view model's outfit id when the resolved detail has none.
    val spuId = fromViewModel.id ?: viewModel.outfitId
    MainReporter.trackClothesInfoPageButtonClick(
        "suit",
        spuId,
        "2",
        "自由搭配"
    )
    mixMatchFromOutfitDetailLauncher.launch(
        OutfitDetailMixMatchEntry.createIntent(
            this,
            fromViewModel,
            viewModel.shouldSkipMixMatchCanvasBackgroundRestore()
        )
    )
}
