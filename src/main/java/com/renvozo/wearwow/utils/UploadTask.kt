package com.renvozo.wearwow.utils

import kotlinx.coroutines.flow.StateFlow

/**
 * 上传任务句柄
 */
data class UploadTask(
    val result: UploadResult,                // 最终结果
    val progress: StateFlow<Double>          // 进度流
)
