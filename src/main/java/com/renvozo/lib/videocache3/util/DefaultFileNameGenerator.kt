/*
 * Names cache files by passing each URL to ProxyUrlUtils.getFileName.
 */
package com.renvozo.lib.videocache3.util

import com.renvozo.lib.videocache3.main.FileNameGenerator

internal class DefaultFileNameGenerator : FileNameGenerator {
    override fun getFileName(url: String): String = ProxyUrlUtils.getFileName(url)
}
