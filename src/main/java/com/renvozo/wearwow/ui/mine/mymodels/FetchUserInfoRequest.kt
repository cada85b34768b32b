/*
 * Returns the user repository's user-info response unchanged; callers check success and null data.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.remote.model.ApiResponse

internal suspend fun fetchUserInfo(activity: MyModelsActivity): ApiResponse<UserInfo?> {
    return activity.userRepository.getUserInfo()
}
