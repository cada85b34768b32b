package com.renvozo.wearwow.utils

import java.io.File

/**
 * 待上传的本地文件。
 * @property path 文件路径
 * @property tempFile 可选的临时文件，可为 null
 */
internal data class LocalUploadFile(val path: String, val tempFile: File? = null)
