/*
 * Dismisses the share loading dialog, then shares the saved image file through a chooser, or
 * toasts a failure when the file is null or missing.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.renvozo.wearwow.R
import com.renvozo.wearwow.ui.dialog.LoadingDialog
import java.io.File

/** 分享流程：保存成功后弹出分享并处理结果 */
internal fun OutfitTryOnActivity.shareTryOnImageResult(
    shareLoadingDialog: LoadingDialog?, file: File?
) {
    if (shareLoadingDialog != null && shareLoadingDialog.isShowing) shareLoadingDialog.dismiss()
    if (file == null || !file.exists()) {
        Toast.makeText(this, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
        return
    }
    // The authority must match this package's declared FileProvider, and a file outside its
    // configured paths throws IllegalArgumentException.
    val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "image/*"
        putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the chosen app read the content URI without a storage permission.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    startActivity(Intent.createChooser(intent, getString(R.string.tryon_share)))
}
