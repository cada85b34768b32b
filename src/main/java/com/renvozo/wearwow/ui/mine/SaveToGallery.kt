/*
 * Saves a wardrobe item's cover view to the gallery through the share-card helper, then shows a
 * top toast for success or failure.
 */
package com.renvozo.wearwow.ui.mine

import android.content.Context
import android.view.View
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.ui.closet.OutfitShareCardHelper
import com.renvozo.wearwow.utils.ToastUtil

/** 保存到相册 */
internal suspend fun saveToGallery(context: Context, item: PersonalWardrobeItem, coverView: View) {
    val success = OutfitShareCardHelper.saveCoverToGallery(context, item, coverView)
    // Any false result, whatever its cause, shows the retry message.
    ToastUtil.showTop(
        context.getString(
            if (success) R.string.profile_save_success else R.string.error_save_retry
        )
    )
}
