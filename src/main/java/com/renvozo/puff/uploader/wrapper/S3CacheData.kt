/*
 * Holds one resumable multipart upload record: the persisted fields plus a part listing fetched
 * from S3. It can be built from a Puff.Token and turned back into a minimal token that carries the
 * bucket, key, access URL and chunk data URL.
 */
package com.renvozo.puff.uploader.wrapper

import com.amazonaws.services.s3.model.PartListing
import com.amazonaws.services.s3.model.PartSummary
import com.renvozo.puff.Puff

data class S3CacheData(
    val uploadId: String,
    val fileSize: Long,
    val blockSize: Long,
    var expiredAt: Long = 0,
    val bucket: String? = null, //remote oss bucket name
    val key: String? = null, //remote oss key
    val data: String? = null, //data url
    val accessUrl: String? = null
) {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode and copy, and
     * saveRecord does not write it.
     */
    var partListing: PartListing? = null

    constructor(uploadId: String, fileSize: Long, token: Puff.Token) : this(
        uploadId,
        fileSize,
        token.server.blockSize,
        0,
        token.bucket,
        token.key,
        token.server.chunkDataUrl,
        token.accessUrl
    )


    fun getAlreadyUploadParts(): Map<Int, PartSummary> {
        return if (partListing == null) {
            emptyMap()
        } else {
            val resultMap = LinkedHashMap<Int, PartSummary>()
            // Keyed by part number, so if a number repeats, the last summary wins.
            for (part in partListing!!.parts) {
                resultMap[part.partNumber] = part
            }
            resultMap
        }
    }

    fun toToken(): Puff.Token {
        val token = Puff.Token()
        token.server = Puff.Server("", "", "", "", "").apply {
            chunkDataUrl = data
        }
        token.bucket = bucket
        token.key = key
        token.accessUrl = accessUrl
        return token
    }
}
