/*
 * Carries the matting flow's result: success holds the matted image URL and the wear image key,
 * and failure holds user-facing text.
 */
package com.renvozo.wearwow.ui.mixmatch

import androidx.annotation.StringRes

/**
 * 穿搭抠图流程的结果。失败时 [messageRes] 为文案资源，[messageText] 为可选的文案文本。
 */
sealed class OutfitImageMattingPipelineOutcome {
    data class Success(
        val mattingImageUrl: String,
        val wearImageKey: String
    ) : OutfitImageMattingPipelineOutcome()

    /**
     * messageText defaults to null, so a failure may carry only the string resource.
     */
    data class Failure(
        @StringRes val messageRes: Int,
        /** 可选的文案文本 */
        val messageText: String? = null
    ) : OutfitImageMattingPipelineOutcome()
}
