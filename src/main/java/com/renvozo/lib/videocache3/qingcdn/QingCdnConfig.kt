package com.renvozo.lib.videocache3.qingcdn

import java.io.File

/**
 * 轻CDN相关配置
 * @param appId 轻CDN的appId
 * @param debugLogSaveDirPath 可以指定本地debug文件夹路径存放相关转换日志
 * @param transformTimeoutMS 每次轻CDN转换的超时时间，默认为1.2s
 */
data class QingCdnConfig(val appId: String,
                         val debugLogSaveDirPath: File?,
                         val transformTimeoutMS: Int = 1200)
