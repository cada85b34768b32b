/*
 * Contract for turning a PuffBean into the string key of an S3 multipart upload cache record.
 */
package com.renvozo.puff

/**
 *S3分片上传临时缓存key生成类
 */
interface PuffS3CacheKeyGenerator {
    fun generateKey(puffBean: PuffBean): String
}
