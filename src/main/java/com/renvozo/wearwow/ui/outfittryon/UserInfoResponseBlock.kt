/*
 * Fetches the current user's info through the activity's user repository. ModelSelectResultBlock
 * runs it on the IO dispatcher after a successful upload.
 */
package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.remote.model.ApiResponse

internal class UserInfoResponseBlock(private val activity: OutfitTryOnActivity) {

    suspend operator fun invoke(): ApiResponse<UserInfo?> {
        return activity.userRepository.getUserInfo()
    }
}
