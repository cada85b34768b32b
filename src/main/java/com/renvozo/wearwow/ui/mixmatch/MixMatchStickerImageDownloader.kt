/*
 * Turns sticker image URLs into local file paths, trying three sources in order. First it looks
 * for an existing deduplicated cache file, then it imports a copy from Glide's disk cache without
 * using the network, and last it downloads into the deduplicated cache. resolveStickerLocalPath
 * runs that chain synchronously. The two suspend functions run it on the IO dispatcher for each
 * URL or item, then log and drop failures, so their results can be shorter than the input.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.content.Context
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.target.Target
import com.renvozo.wearwow.ui.closet.model.ClothingItem
import com.renvozo.wearwow.utils.AlbumSaveHelper
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将贴纸 URL 解析为本地文件路径。
 * 顺序：去重缓存命中 → Glide 仅磁盘缓存 → 下载到去重缓存。
 */
internal object MixMatchStickerImageDownloader {

    private const val TAG = "MixMatchClosetFlow"

    /** 仅读 Glide 缓存时的等待上限。 */
    private const val GLIDE_CACHE_ONLY_TIMEOUT_MS = 5000L

    /**
     * Returns null for a blank URL and on every failure, so the caller falls through to a
     * download. Because network retrieval is turned off, a cache miss shows up as an
     * ExecutionException.
     */
    private fun tryImportFromGlideCacheOnly(context: Context, imageUrl: String): String? {
        if (imageUrl.isBlank()) return null
        val appContext = context.applicationContext
        val target: FutureTarget<File> = Glide.with(appContext)
            .downloadOnly()
            .load(imageUrl)
            .onlyRetrieveFromCache(true)
            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        try {
            // Blocks the calling thread for up to 5000 ms.
            val sourceFile = target.get(GLIDE_CACHE_ONLY_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            val dest = AlbumSaveHelper.importFileToStickerDedupedCache(appContext, imageUrl, sourceFile)
            return dest?.absolutePath
        } catch (e: ExecutionException) {
            Log.d(
                TAG,
                "tryImportFromGlideCacheOnly: cache miss url=${imageUrl.take(120)} cause=${e.cause?.javaClass?.simpleName}"
            )
            return null
        } catch (e: TimeoutException) {
            Log.w(TAG, "tryImportFromGlideCacheOnly: timeout url=${imageUrl.take(120)}")
            return null
        } catch (e: InterruptedException) {
            // The interrupt is swallowed here, so the flag is set again for code further up the
            // stack.
            Thread.currentThread().interrupt()
            Log.w(TAG, "tryImportFromGlideCacheOnly: interrupted url=${imageUrl.take(120)}")
            return null
        } catch (e: Exception) {
            Log.d(
                TAG,
                "tryImportFromGlideCacheOnly: skip url=${imageUrl.take(120)} ${e.javaClass.simpleName}"
            )
            return null
        } finally {
            // Runs after every outcome, including the early returns, and releases the Glide
            // request.
            Glide.with(appContext).clear(target)
        }
    }

    /**
     * Blocking call. Each step runs only when the one before it yields null, and a null result
     * means all three sources failed.
     */
    fun resolveStickerLocalPath(context: Context, url: String): String? {
        val appContext = context.applicationContext
        val cachedAll = AlbumSaveHelper.getExistingStickerDedupedCacheFile(appContext, url)
        cachedAll?.absolutePath?.let { return it }
        val fromGlideThumb = tryImportFromGlideCacheOnly(context, url)
        if (fromGlideThumb != null) return fromGlideThumb
        val d = AlbumSaveHelper.downloadToCacheFileDedupedByUrl(appContext, url)
        return d?.absolutePath
    }

    suspend fun downloadToLocalPaths(
        context: Context,
        imageUrls: List<String>
    ): List<String> = withContext(Dispatchers.IO) {
        Log.d(TAG, "downloadToLocalPaths: urlCount=${imageUrls.size}")
        // Successful paths keep the input order. Failed indices are logged and skipped.
        imageUrls.mapIndexedNotNull { index, url ->
            resolveStickerLocalPath(context, url).also { resolved ->
                if (resolved == null) {
                    Log.w(TAG, "downloadToLocalPaths: fail index=$index url=${url.take(160)}")
                }
            }
        }
    }

    /**
     * 解析贴纸本地路径，并返回对应的 [ClothingItem]。
     */
    suspend fun downloadClothingItemsToLocalPaths(
        context: Context,
        items: List<ClothingItem>
    ): List<Pair<ClothingItem, String>> = withContext(Dispatchers.IO) {
        // Pairs each item with its path, so callers keep the link between item and file after
        // failed items are dropped.
        items.mapNotNull { item ->
            val path = resolveStickerLocalPath(context, item.imageUrl)
            if (path != null) {
                item to path
            } else {
                Log.w(
                    TAG,
                    "downloadClothingItemsToLocalPaths: fail id=${item.id} url=${item.imageUrl.take(160)}"
                )
                null
            }
        }
    }
}
