package com.renvozo.wearwow.ui.outfittryon

/**
 * Makes the same call as fetchConfirmUserInfo; each copy is private to its file.
 */
private suspend fun OutfitTryOnActivity.fetchCropUserInfo() = userRepository.getUserInfo()
