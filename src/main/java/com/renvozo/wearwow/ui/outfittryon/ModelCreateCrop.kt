/*
 * Turns a cropped photo into a new custom model in a fixed sequence: upload the image, register
 * the returned key as a model, stop if the model check fails, then reload user info and publish
 * the new model's URL. Each network call runs on Dispatchers.IO, and the results are handled back
 * on the caller's context. Every exit path, including the catch, dismisses loadingDialog if it is
 * showing, and each failure shows a toast and returns early.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.manager.UserInfoManager
import com.renvozo.wearwow.ui.dialog.LoadingDialog
import com.renvozo.wearwow.ui.dialog.ModelCheckFailDialogFragment
import com.renvozo.wearwow.ui.outfittryon.modelselect.ModelSelectFragment
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun runModelCreateCrop(
    activity: OutfitTryOnActivity,
    loadingDialog: LoadingDialog,
    croppedUri: Uri
) {
    try {
        val upload = withContext(Dispatchers.IO) {
            uploadCroppedUri(croppedUri)
        }
        // The key is required by every later step, so a missing or empty key counts as failure
        // even when success is true.
        if (!upload.success || upload.key.isNullOrEmpty()) {
            if (loadingDialog.isShowing) loadingDialog.dismiss()
            Toast.makeText(activity, upload.error ?: activity.getString(R.string.model_create_fail), Toast.LENGTH_SHORT).show()
            return
        }
        val modelUploadResp = withContext(Dispatchers.IO) {
            activity.uploadCroppedImageKey(upload.key)
        }
        if (!modelUploadResp.isSuccess) {
            if (loadingDialog.isShowing) loadingDialog.dismiss()
            Toast.makeText(activity, modelUploadResp.messageText ?: activity.getString(R.string.model_create_fail), Toast.LENGTH_SHORT).show()
            return
        }
        val uploadData = modelUploadResp.data
        // Null data passes through; only the literal status "fail" stops the flow, and only the
        // first checkFail reason is shown, or the default message.
        if (uploadData != null && uploadData.checkStatus == "fail") {
            if (loadingDialog.isShowing) loadingDialog.dismiss()
            val reason = uploadData.checkFail?.firstOrNull() ?: activity.getString(R.string.model_create_fail)
            ModelCheckFailDialogFragment.show(
                activity.supportFragmentManager,
                reason,
                {
                    // The dialog callback isn't suspending, so the retry prompt is launched in the
                    // activity's lifecycleScope; the second callback does nothing.
                    activity.lifecycleScope.launch {
                        activity.showUploadPromptAfterDelay()
                    }
                },
                { }
            )
            return
        }
        val userResp = withContext(Dispatchers.IO) {
            activity.fetchCropUserInfo()
        }
        // Dismissed before the check so that both the failure and success branches below leave the
        // dialog closed.
        if (loadingDialog.isShowing) loadingDialog.dismiss()
        if (!userResp.isSuccess || userResp.data == null) {
            Toast.makeText(activity, userResp.messageText ?: activity.getString(R.string.model_create_fail), Toast.LENGTH_SHORT).show()
            return
        }
        val userInfo = userResp.data
        UserInfoManager.updateUserInfo(userInfo)
        // The non-empty check at the top guarantees the key here.
        val modelKey = upload.key!!
        // The user info's matching modelImgs entry wins, using showUrl before url; otherwise the
        // upload response's imgUrl is used, and the result may still be null.
        val newModelUrl = userInfo.modelImgs
            ?.find { it.key == modelKey }?.let { it.showUrl ?: it.url }
            ?: modelUploadResp.data?.imgUrl
        // Delivered to whatever listener is registered on the activity's fragment manager for this
        // request key.
        activity.supportFragmentManager.setFragmentResult(
            "upload_prompt_crop_result",
            Bundle().apply {
                putParcelable("cropped_uri", croppedUri)
                putString("new_model_url", newModelUrl)
                putString("new_model_key", modelKey)
            }
        )
        // The list is refreshed only if a fragment with this tag is currently attached.
        val selectFragment = activity.supportFragmentManager
            .findFragmentByTag("ModelSelectFragment") as? ModelSelectFragment
        selectFragment?.refreshCustomModelListOnly(newModelUrl, modelKey)
    } catch (e: Exception) {
        if (loadingDialog.isShowing) loadingDialog.dismiss()
        Toast.makeText(activity, e.toUnifiedNetworkMessage(activity.getString(R.string.model_create_fail)), Toast.LENGTH_SHORT).show()
    }
}
