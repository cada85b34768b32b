/*
 * Turns a picked image into a matted clothing image in three sequential steps: cache the source
 * Uri on the IO dispatcher, upload the cached copy through PuffManager to get a storage key, then
 * pass that key to clothesUploadV4 and read back the matted URL. Each failed step returns a
 * Failure with a string resource. Tracking events are sent only when both tracking arguments are
 * non-blank.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.content.Context
import android.net.Uri
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PickedMediaCacheHelper
import com.renvozo.wearwow.utils.PuffManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 缓存 → 上传 → clothesUploadV4。
 */
suspend fun runOutfitImageMattingPipeline(
    appContext: Context,
    sourceUri: Uri,
    outfitDetailRepository: OutfitDetailRepository,
    trackingEntrance: String = "",
    trackingUploadType: String = "",
): OutfitImageMattingPipelineOutcome {
    // Both values are required; if either is blank, this run sends no MainReporter event.
    val tracking = trackingEntrance.isNotBlank() && trackingUploadType.isNotBlank()
    if (tracking) {
        MainReporter.trackUploadFlowStart(
            "1",
            trackingUploadType,
            trackingEntrance,
        )
    }
    // Exceptions from caching or uploading send an upload-fail event and are rethrown; the early
    // returns inside this block leave the function without reaching the catch.
    val puffKey: String = try {
        val cachedUri = withContext(Dispatchers.IO) {
            PickedMediaCacheHelper.cachePickedUri(appContext, sourceUri)
        } ?: run {
            if (tracking) {
                MainReporter.trackUploadFail(
                    "1",
                    trackingUploadType,
                    trackingEntrance,
                )
            }
            return OutfitImageMattingPipelineOutcome.Failure(R.string.error_some_images_unavailable)
        }
        val upload = withContext(Dispatchers.IO) {
            PuffManager.upload(cachedUri, false)
        }
        if (!upload.success) {
            if (tracking) {
                MainReporter.trackUploadFail(
                    "1",
                    trackingUploadType,
                    trackingEntrance,
                )
            }
            return OutfitImageMattingPipelineOutcome.Failure(R.string.mix_match_outfit_image_upload_failed)
        }
        // A non-blank upload key wins. If the key is null or blank, the path extracted from the
        // upload URL is used, and if that is blank too the run fails below.
        val key = upload.key.orEmpty().takeIf { it.isNotBlank() }
            ?: Constants.extractImagePath(upload.url)
        if (key.isBlank()) {
            if (tracking) {
                MainReporter.trackUploadFail(
                    "1",
                    trackingUploadType,
                    trackingEntrance,
                )
            }
            return OutfitImageMattingPipelineOutcome.Failure(R.string.mix_match_outfit_image_upload_failed)
        }
        if (tracking) {
            MainReporter.trackUploadSuccess(
                "1",
                trackingUploadType,
                trackingEntrance,
            )
        }
        key
    } catch (e: Throwable) {
        if (tracking) {
            MainReporter.trackUploadFail(
                "1",
                trackingUploadType,
                trackingEntrance,
            )
        }
        throw e
    }
    // This call is outside the try, so an exception here propagates with no tracking event.
    val wearResp = withContext(Dispatchers.IO) {
        outfitDetailRepository.clothesUploadV4(puffKey)
    }
    if (!wearResp.isSuccess) {
        if (tracking) {
            MainReporter.trackClothesCreateFail(
                trackingUploadType,
                entrance = trackingEntrance,
            )
        }
        return OutfitImageMattingPipelineOutcome.Failure(
            R.string.mix_match_outfit_image_recognize_failed,
            wearResp.messageText.orEmpty().takeIf { it.isNotBlank() },
        )
    }
    // Only the first list item's imgUrl is used. The sticker key is the path extracted from that
    // URL, not the uploaded key.
    val matteUrl = wearResp.data?.list?.firstOrNull()?.imgUrl.orEmpty()
    if (matteUrl.isNotBlank()) {
        return OutfitImageMattingPipelineOutcome.Success(
            mattingImageUrl = matteUrl,
            wearImageKey = Constants.extractImagePath(matteUrl),
        )
    }
    // A successful response with no list, an empty list or a blank first URL is still reported as
    // a create failure.
    if (tracking) {
        MainReporter.trackClothesCreateFail(
            trackingUploadType,
            entrance = trackingEntrance,
        )
    }
    return OutfitImageMattingPipelineOutcome.Failure(R.string.mix_match_outfit_image_recognize_failed)
}
