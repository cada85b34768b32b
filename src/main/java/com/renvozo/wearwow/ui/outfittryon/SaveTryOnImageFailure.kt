/*
 * Closes the loading dialog if it is showing and shows the download-failed toast.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.ui.dialog.LoadingDialog

/** 保存图片整体失败处理 */
internal fun OutfitTryOnActivity.saveTryOnImageFailure(loadingDialog: LoadingDialog) {
    if (loadingDialog.isShowing) loadingDialog.dismiss()
    Toast.makeText(this, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
}
