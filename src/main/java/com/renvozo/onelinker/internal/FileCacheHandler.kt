/*
 * Hands a callback a read-only FileChannel over a native library, which is either a plain file or
 * an entry named by an "archive!/entry" path. Archive entries are opened through AssetManager
 * instances that are built by reflection, one per archive path, and cached in a map until close.
 * The channel is only usable inside the callback, because the file or asset descriptor is closed
 * when the callback returns.
 */
package com.renvozo.onelinker.internal

import android.content.res.AssetManager
import java.io.Closeable
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel

class FileCacheHandler : Closeable {
    private val assetManagers: MutableMap<String, AssetManager> = mutableMapOf()

    private var isClose = false

    fun getOrCreateFileChannel(nativePath: String, use: (FileChannel) -> Unit) {
        if (!nativePath.contains("!/")) {
            val file = File(nativePath)
            if (!file.exists()) {
                throw IllegalStateException("The nativePath file does not exist $nativePath")
            }
            RandomAccessFile(file, "r").use { aFile ->
                aFile.channel.use(use)
            }
        } else {
            // For "base.apk!/lib/x86/libfoo.so" the entry is "lib/x86/libfoo.so", and
            // getOrCreateAssetManager picks "base.apk" as the archive.
            val entryName = nativePath.split("!/").last()
            getOrCreateAssetManager(nativePath).openNonAssetFd(entryName).use { asset ->
                val startOffset: Long = asset.startOffset
                // The stream's channel works on a descriptor that spans the whole archive file, so
                // it is moved to startOffset, where the entry's bytes begin.
                val inputStream = asset.createInputStream()
                inputStream.use { stream ->
                    stream.channel.position(startOffset)
                    stream.channel.use(use)
                }
            }
        }
    }

    private fun getOrCreateAssetManager(nativePath: String): AssetManager {
        // Only the archive branch checks this flag, so plain files can still be opened after
        // close.
        if (isClose) {
            throw IllegalStateException("libraryFileHandler is closed. $nativePath")
        }
        if (!nativePath.contains("!/")) {
            throw IllegalStateException("Non-memory-mapped native cannot be opened through Assets. $nativePath")
        }
        val nativeFilePath = nativePath.split("!/").first()
        // There is one manager per archive path, so every entry of the same archive reuses it.
        return assetManagers[nativeFilePath] ?: createAssetManager(nativeFilePath).also {
            assetManagers[nativeFilePath] = it
        }
    }

    private fun createAssetManager(baseApk: String): AssetManager {
        val assetManager = AssetManager::class.java.newInstance()
        val method = HiddenApiReflection.findMethod(AssetManager::class.java, "addAssetPath",
                arrayOf(String::class.java))
        method.invoke(assetManager, baseApk)
        return assetManager
    }

    override fun close() {
        assetManagers.values.forEach {
            it.close()
        }
        assetManagers.clear()
        isClose = true
    }
}
