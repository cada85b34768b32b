/*
 * Holds fixed values for the local proxy server: scheme tags, the loopback host, buffer and piece
 * sizes, an HTTP status and a timing unit. The private sizes are exposed through JvmStatic getters
 * so Java callers read them as static methods. Only the backlog count is read at runtime, from a
 * private SharedPreferences file, with 8 as the fallback.
 */
package com.renvozo.lib.videocache3.config

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaCodec

/**
 * 跟代理服务器相关的常量
 */
object Constants {

    const val V3SCHEME = "V3"
    const val DTSCHEME = "MTDT"
    const val LOCALSCHEME = "Local"
    const val LOCAL_HOST = "127.0.0.1"
    const val LOCAL_ASSET = "asset/"
    const val LOCAL_RESOURCE = "raw/"
    private const val DOWNLOAD_BUFFER_SIZE = 512_000
    private const val DEFAULT_MAX_PRELOAD_COUNT = 2
    private const val READ_WRITE_BUFFER_SIZE = 8 * 1024
    private const val BLOCK_MAX_SLICE_COUNT = 10 //一个block最大有多少个片区
    private const val DEFAULT_BACK_LOGS = 8
    const val SOCKET_SERVER = "VideoSocketServer"
    const val POSITION_UNSET: Long = -1
    const val DISPATCH_VERSION_1 = 1
    const val DISPATCH_VERSION_2 = 2

    /**
     * Mirrors the MediaCodec key-frame flag so callers can test sample flags without importing
     * MediaCodec.
     */
    const val BUFFER_FLAG_KEY_FRAME = MediaCodec.BUFFER_FLAG_KEY_FRAME

    const val MICROS_PER_SECOND = 1_000_000L
    /**
     * Standard HTTP status returned when a requested Range lies outside the resource.
     */
    const val HTTP_RANGE_NOT_SATISFIABLE = 416
    /**
     * 1572864 bytes is 1.5 MiB (1.5 × 1024 × 1024).
     */
    const val PIECE_DOWNLOAD_SIZE = 1572864L
    const val MAX_VIDEO_DATA_COUNT = 20
    const val MAX_CLIENT_COUNT = 5

    private const val CONFIG_NAME = "ServerConfig"
    private const val KEY_BACK_LOGS = "BackLogs"
    private const val KEY_BLOCK_SIZE = "BlockSize"


    @get:JvmStatic
    val downloadBufferSize: Int
        get() = DOWNLOAD_BUFFER_SIZE

    @get:JvmStatic
    val maxPreloadCount: Int
        get() = DEFAULT_MAX_PRELOAD_COUNT

    @get:JvmStatic
    val readWriteBufferSize: Int
        get() = READ_WRITE_BUFFER_SIZE


    /**
     * 一个block最大的片区数
     */
    @get:JvmStatic
    val maxSliceCount: Int
        get() {

            return BLOCK_MAX_SLICE_COUNT
        }


    /**
     * Opens the file in private mode on every call; nothing is cached here.
     */
    private fun getPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getBacklogs(context: Context): Int {
        // A stored value takes precedence. The default of 8 applies only when the key was never
        // written. ProxyServerBuilder.Builder uses this as its initial client limit.
        return getPreference(context).getInt(KEY_BACK_LOGS, DEFAULT_BACK_LOGS)
    }

}
