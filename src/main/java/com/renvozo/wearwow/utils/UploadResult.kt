package com.renvozo.wearwow.utils

/**
 * 上传结果数据类
 */
data class UploadResult(
    val success: Boolean,                    // 是否成功
    val url: String? = null,                 // 返回的 URL
    val key: String? = null,                 // 对象存储的 key
    val error: String? = null,               // 错误信息
    val progress: Double = 0.0               // 上传进度
)
