/*
 * Uploads the cropped Uri through PuffManager with true; needs no activity receiver.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.net.Uri
import com.renvozo.wearwow.utils.PuffManager

internal suspend fun uploadCroppedUri(croppedUri: Uri) = PuffManager.upload(croppedUri, true)
