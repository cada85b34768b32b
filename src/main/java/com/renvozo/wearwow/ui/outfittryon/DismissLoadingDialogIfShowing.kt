/*
 * Closes the given loading dialog, doing nothing when it is not showing.
 */
package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.ui.dialog.LoadingDialog

/** 若 Loading 正在显示则关闭 */
internal fun OutfitTryOnActivity.dismissLoadingDialogIfShowing(loadingDialog: LoadingDialog) {
    if (loadingDialog.isShowing) loadingDialog.dismiss()
}
