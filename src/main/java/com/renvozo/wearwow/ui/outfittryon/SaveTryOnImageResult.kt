/*
 * Closes the loading dialog if it is showing, then toasts a saved-to-album or download-failed
 * message depending on success.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.ui.dialog.LoadingDialog

/** 保存本次试装图片至相册结果展示 */
internal fun OutfitTryOnActivity.saveTryOnImageResult(
    loadingDialog: LoadingDialog, success: Boolean
) {
    if (loadingDialog.isShowing) loadingDialog.dismiss()
    // A false success shows the same message as saveTryOnImageFailure.
    Toast.makeText(
        this,
        if (success) getString(R.string.tryon_saved_to_album) else getString(R.string.tryon_download_failed),
        Toast.LENGTH_SHORT
    ).show()
}
