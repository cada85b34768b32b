/*
 * Uploads a cropped image and then asks the activity's model repository to create a model from the
 * returned key. The upload and create calls run on the IO dispatcher, and each outcome switches to
 * Main to dismiss the loading dialog and then show a toast, show a check-failure dialog or refresh
 * the list.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import android.app.Activity
import android.net.Uri
import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.ui.dialog.LoadingDialog
import com.renvozo.wearwow.ui.dialog.ModelCheckFailDialogFragment
import com.renvozo.wearwow.utils.PuffManager
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 上传图 + 创建模特的异步任务，通过 [activity] 更新 UI 与刷新列表。 */
internal class UploadAndCreateModelTask(
    private val croppedUri: Uri,
    private val loadingDialog: LoadingDialog,
    private val activity: MyModelsActivity
) {
    suspend fun run() {
        try {
            val uploadResult = withContext(Dispatchers.IO) { PuffManager.upload(croppedUri, true) }
            // The upload counts as failed when success is false or the key is null or empty, and
            // the upload's own error text is preferred over the generic message.
            if (!uploadResult.success || uploadResult.key.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    loadingDialog.dismiss()
                    Toast.makeText(activity, uploadResult.error ?: activity.getString(R.string.model_create_fail), Toast.LENGTH_SHORT).show()
                }
                return
            }
            // The check above leaves key non-empty here, so the non-null assertion holds.
            val gsUrl = uploadResult.key!!
            val createResult = withContext(Dispatchers.IO) { activity.modelRepository.createModel(gsUrl) }
            withContext(Dispatchers.Main) {
                loadingDialog.dismiss()
                if (createResult.isSuccess) {
                    val data = createResult.data
                    // A successful create can still report a failed image check; only the first
                    // reason is shown, and the dialog's first callback reopens the upload hint
                    // dialog.
                    if (data != null && data.checkStatus == "fail") {
                        val msg = data.checkFail?.firstOrNull() ?: activity.getString(R.string.model_create_fail)
                        ModelCheckFailDialogFragment.show(
                            activity.supportFragmentManager,
                            msg,
                            { activity.showUploadHintDialog() },
                            {}
                        )
                    } else {
                        // The result is set to OK and the list reloaded only when the check did
                        // not fail.
                        activity.setResult(Activity.RESULT_OK)
                        activity.fetchModelListAndRender()
                    }
                } else {
                    val failMsg = createResult.messageText ?: activity.getString(R.string.model_create_fail)
                    Toast.makeText(activity, failMsg, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            // An exception from either step ends here, and its message falls back to the generic
            // failure text.
            withContext(Dispatchers.Main) {
                loadingDialog.dismiss()
                Toast.makeText(activity, e.toUnifiedNetworkMessage(activity.getString(R.string.model_create_fail)), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
