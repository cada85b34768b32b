/*
 * Shares a generated card file for a URL-based image and logs the outcome by id.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.util.Log
import android.widget.Toast
import com.renvozo.wearwow.R
import java.io.File

/** 分享卡片(URL) */
internal fun OutfitDetailActivity.shareCardFromUrl(file: File?, id: String) {
    // A null or missing file counts as a failed generation and shows the download-failed toast.
    if (file != null && file.exists()) {
        Log.d("OutfitDetailShare", "[执行分享] 单图(URL) id=$id 成功 调起分享")
        shareCardFile(file)
    } else {
        Log.w(
            "OutfitDetailShare",
            "[执行分享] 单图(URL) id=$id 生成卡片失败 file=${file?.absolutePath}"
        )
        Toast.makeText(this, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
    }
}
