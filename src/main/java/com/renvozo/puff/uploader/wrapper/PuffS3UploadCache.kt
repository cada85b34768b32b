/*
 * Persists multipart upload progress as one JSON file per key under the external cache directory,
 * so an interrupted upload can resume. saveRecord stamps a fresh expiry and writes the fields, and
 * getRecord parses them back. listAlreadyUploadParts checks a loaded record's expiry, upload id,
 * file size, bucket and key before asking S3 which parts already exist. Records that fail these
 * checks are deleted, while a failed listParts call only yields null and leaves the file in place.
 */
package com.renvozo.puff.uploader.wrapper

import android.content.Context
import android.text.TextUtils
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.ListPartsRequest
import com.renvozo.puff.log.PLog
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * S3分片上传记录的本地缓存
 */
object PuffS3UploadCache {

    private const val CACHE_DIR_NAME = "puff_upload_cache"

    @JvmStatic
    fun saveRecord(context: Context, key: String, cacheData: S3CacheData) {
        val folder: File? = getCacheDir(context)
        PLog.debug("S3Uploader saveRecord uploadId $key ${cacheData.uploadId}")
        if (folder == null) return
        // The key is used directly as the file name, and an existing file with the same key is
        // overwritten.
        var cacheFile = File(folder, key)
        try {
            // apply changes the caller's object, so the caller's expiredAt is updated too.
            cacheData.apply {
                // 记录6天后过期
                expiredAt = System.currentTimeMillis() + 518400000L
                val jsonObject = JSONObject().apply {
                    put("uploadId", uploadId)
                    put("fileSize", fileSize)
                    put("blockSize", blockSize)
                    put("expiredAt", expiredAt)
                    // Nullable fields are written only when present, matching the has() checks in
                    // getRecord.
                    bucket?.let {
                        put("bucket", it)
                    }
                    // Qualified because a bare key here would resolve to the saveRecord parameter,
                    // which is the file name, not the record's object key.
                    cacheData.key?.let {
                        put("key", it)
                    }
                    data?.let {
                        put("data", it)
                    }
                    accessUrl?.let {
                        put("accessUrl", it)
                    }
                }
                FileWriter(cacheFile).use {
                    it.write(jsonObject.toString())
                }
            }
        } catch (e: Exception) {
            // Write and serialization failures are logged and swallowed, so the caller gets no
            // signal that nothing was saved.
            PLog.warn(e, "S3Uploader saveRecord failed")
        }


    }

    @JvmStatic
    fun deleteRecord(context: Context, key: String) {
        PLog.debug("S3Uploader deleteRecord key = $key")
        val folder: File = getCacheDir(context)?:return
        val uploadInfFile = File(folder, key)
        if (uploadInfFile.exists()) {
            uploadInfFile.delete()
        }

    }

    @JvmStatic
    fun getRecord(context: Context, key: String): S3CacheData? {
        val folder: File = getCacheDir(context) ?: return null
        val uploadInfFile = File(folder, key)
        if (uploadInfFile.exists()) {
            try {
                FileReader(uploadInfFile).use {
                    val txt = it.readText()
                    val jSONObject = JSONObject(txt)
                    // uploadId, fileSize, blockSize and expiredAt are required, and a missing one
                    // throws, which the catch below turns into null.
                    return S3CacheData(
                        jSONObject.getString("uploadId"), jSONObject.getLong("fileSize"),
                        jSONObject.getLong("blockSize"), jSONObject.getLong("expiredAt"),
                        if (jSONObject.has("bucket"))
                            jSONObject.getString("bucket") else null,
                        if (jSONObject.has("key"))
                            jSONObject.getString("key") else null,
                        if (jSONObject.has("data"))
                            jSONObject.getString("data") else null,
                        if (jSONObject.has("accessUrl"))
                            jSONObject.getString("accessUrl") else null
                    )
                }
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
        return null
    }

    @JvmStatic
    fun listAlreadyUploadParts(
        context: Context,
        s3Client: AmazonS3Client,
        key: String,
        fileSize: Long
    ): S3CacheData? {
        PLog.debug("S3Uploader listAlreadyUploadParts start key = $key")
        val cacheData = getRecord(context, key)
        if (cacheData == null) {
            PLog.debug("S3Uploader listAlreadyUploadParts not record")
            return null
        }

        // Any single failed check discards the record, for example when the file's size changed
        // since saving or the stored expiry is already past.
        if (cacheData.expiredAt < System.currentTimeMillis() ||
            cacheData.uploadId.isEmpty() ||
            fileSize != cacheData.fileSize ||
            TextUtils.isEmpty(cacheData.bucket) ||
            TextUtils.isEmpty(cacheData.key)
        ) {
            PLog.debug("S3Uploader listAlreadyUploadParts record invalid")
            deleteRecord(context, key)
            return null
        }

        try {
            val listPartsRequest = ListPartsRequest(
                cacheData.bucket,
                cacheData.key,
                cacheData.uploadId
            )
            // Asks S3 for the parts already uploaded under this upload id and keeps the listing on
            // the record for getAlreadyUploadParts.
            cacheData.partListing = s3Client.listParts(listPartsRequest)
        } catch (err: Exception) {
            PLog.warn(err, "S3Uploader listParts failed")
        }

        // A failed request leaves partListing null, so the caller gets no resumable record even
        // though the file stays on disk.
        if (cacheData.partListing == null) {
            return null
        } else {
            PLog.debug(
                "S3Uploader listAlreadyUploadParts success, uploadId = ${cacheData.partListing?.uploadId} count = ${cacheData.partListing?.parts?.size}"
            )
            return cacheData
        }
    }

    private fun getCacheDir(context: Context): File? {
        // externalCacheDir is null when external storage is unavailable, and then every caller
        // returns early.
        val file = context.externalCacheDir?.let {
            File(it, CACHE_DIR_NAME).also { dir ->
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }
        }
        return file
    }
}
