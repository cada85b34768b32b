/*
 * Passes the confirmed model key to modelUpload with the fixed argument 4.
 */
package com.renvozo.wearwow.ui.outfittryon

internal suspend fun OutfitTryOnActivity.uploadConfirmedModel(modelKey: String) = modelRepository.modelUpload(modelKey, 4)
