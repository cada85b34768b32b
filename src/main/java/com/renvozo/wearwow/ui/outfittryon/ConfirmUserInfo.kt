package com.renvozo.wearwow.ui.outfittryon

/**
 * Makes the same call as fetchCropUserInfo.
 */
internal suspend fun OutfitTryOnActivity.fetchConfirmUserInfo() = userRepository.getUserInfo()
