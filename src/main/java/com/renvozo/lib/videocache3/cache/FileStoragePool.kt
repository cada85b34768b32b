/*
 * Pairs a FileStorage with a FileSliceCachePool that is created on first access.
 */
package com.renvozo.lib.videocache3.cache

data class FileStoragePool(val fileStorage: FileStorage) {
    val sliceCachePool: FileSliceCachePool by lazy { FileSliceCachePool() }
}
