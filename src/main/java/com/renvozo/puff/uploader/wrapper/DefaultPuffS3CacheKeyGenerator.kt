/*
 * Builds the cache key by hashing, through DigestUtils.md5, the file path or URI joined with size,
 * module, type tag and suffix.
 */
package com.renvozo.puff.uploader.wrapper

import com.renvozo.puff.PuffBean
import com.renvozo.puff.PuffS3CacheKeyGenerator
import com.renvozo.puff.uploader.library.utils.DigestUtils

class DefaultPuffS3CacheKeyGenerator : PuffS3CacheKeyGenerator {

    override fun generateKey(puffBean: PuffBean): String {
        // An empty path falls back to the URI, and a null URI is concatenated as the text null.
        return if (puffBean.filePath != null && puffBean.filePath!!.isNotEmpty())
            DigestUtils.md5(puffBean.filePath + "#" + puffBean.fileSize + "$" + puffBean.module + "#" + puffBean.puffFileType.tag + "#" + puffBean.puffFileType.suffix)
        else
            DigestUtils.md5(puffBean.uri?.toString() + "#" + puffBean.fileSize + "$" + puffBean.module + "#" + puffBean.puffFileType.tag + "#" + puffBean.puffFileType.suffix)
    }
}
