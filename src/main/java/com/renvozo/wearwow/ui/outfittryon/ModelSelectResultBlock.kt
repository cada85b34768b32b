/*
 * Finishes a model upload on the caller's thread. On failure it shows a toast with the server
 * message, or a default string, and reports false. On success it refetches user info on the IO
 * dispatcher, stores it in UserInfoManager only if that call succeeds, and reports true either
 * way.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.manager.UserInfoManager
import com.renvozo.wearwow.data.model.ModelCreateData
import com.renvozo.wearwow.data.remote.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ModelSelectResultBlock(
    private val response: ApiResponse<ModelCreateData>,
    private val onResult: (Boolean) -> Unit,
    private val activity: OutfitTryOnActivity,
) {

    suspend fun run() {
        if (!response.isSuccess) {
            val msg = response.messageText ?: activity.getString(R.string.model_create_fail)
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            onResult(false)
            return
        }
        val infoResp = withContext(Dispatchers.IO) { UserInfoResponseBlock(activity).invoke() }
        if (infoResp.isSuccess) infoResp.data?.let { UserInfoManager.updateUserInfo(it) }
        onResult(true)
    }
}
