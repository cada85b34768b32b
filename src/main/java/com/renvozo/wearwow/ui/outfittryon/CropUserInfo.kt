package com.renvozo.wearwow.ui.outfittryon

/**
 * Makes the same call as fetchConfirmUserInfo.
 */
internal suspend fun OutfitTryOnActivity.fetchCropUserInfo() = userRepository.getUserInfo()
