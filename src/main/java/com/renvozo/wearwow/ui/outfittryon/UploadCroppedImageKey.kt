/*
 * Passes the cropped image key to modelUpload with the fixed argument 1.
 */
package com.renvozo.wearwow.ui.outfittryon

internal suspend fun OutfitTryOnActivity.uploadCroppedImageKey(imageKey: String) = modelRepository.modelUpload(imageKey, 1)
