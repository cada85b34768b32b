/*
 * Renders a favorite item's cover into a share-card file, exposes it as a FileProvider content URI
 * and opens the system share chooser, or shows a failure toast.
 */
package com.renvozo.wearwow.ui.mine

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.ui.closet.OutfitShareCardHelper
import com.renvozo.wearwow.utils.ToastUtil

/** 分享收藏封面 */
internal suspend fun MyFavoritesFragment.shareFavoriteCover(context: Context, item: PersonalWardrobeItem, coverView: View) {
    val shareFile = OutfitShareCardHelper.createShareCardFile(context, item, coverView)
    // A null result and a file missing on disk both count as failure.
    if (shareFile != null && shareFile.exists()) {
        // This authority must match a FileProvider registered for this package, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            shareFile
        )
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI without file access of its own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }, getString(R.string.tryon_share)))
    } else {
        ToastUtil.showTop(R.string.tryon_download_failed)
    }
}
