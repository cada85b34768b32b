/*
 * Applies a fetched profile by publishing its model images to the activity's list state and
 * updating the shared user info.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import com.renvozo.wearwow.data.manager.UserInfoManager
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.remote.model.ApiResponse

internal fun renderFetchedModelList(response: ApiResponse<UserInfo?>, activity: MyModelsActivity) {
    val userInfo = response.data
    // Failure or null data leaves both the list and the stored user info unchanged.
    if (response.isSuccess && userInfo != null) {
        // A null image list becomes empty.
        activity._modelList.value = userInfo.modelImgs.orEmpty()
        UserInfoManager.updateUserInfo(userInfo)
    }
}
