/*
 * Applies the combined loading state to the overlay, first-loading and simple-loading views; the
 * card list in the triple is not used here.
 */
package com.renvozo.wearwow.ui.aimatch

import android.view.View
import com.renvozo.wearwow.data.model.PersonalWardrobeItem

/** 根据 (isFullShow, isSimpleLoading, cards) 更新 loading overlay、首次加载/简单加载视图。 */
internal class LoadingStateCollector(private val controller: AiMatchController) {
    suspend operator fun invoke(triple: Triple<Boolean, Boolean, List<PersonalWardrobeItem>>) {
        val (isFullShow, isSimpleLoading) = triple
        controller.binding.loadingOverlay.visibility = if (isFullShow) View.VISIBLE else View.GONE
        // Example: (true, true) shows the overlay and first-loading view; (true, false) shows the
        // overlay and simple-loading view; (false, any) hides all three.
        controller.binding.layoutFirstLoading.visibility = if (isFullShow && isSimpleLoading) View.VISIBLE else View.GONE
        controller.binding.layoutSimpleLoading.visibility = if (isFullShow && !isSimpleLoading) View.VISIBLE else View.GONE
    }
}
