package com.renvozo.wearwow.ui.outfittryon

/**
 * Makes the same call as fetchCropUserInfo; each copy is private to its file.
 */
private suspend fun OutfitTryOnActivity.fetchConfirmUserInfo() = userRepository.getUserInfo()
