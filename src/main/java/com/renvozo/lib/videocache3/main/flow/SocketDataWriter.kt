package com.renvozo.lib.videocache3.main.flow

/**
 * A writer that deal with data that flow towards Socket
 */
interface SocketDataWriter {
    fun currentPosition(): Long

    fun updateCurrentPosition(position: Long)

    /**
     * fileSize is an Int, so sizes above Int.MAX_VALUE cannot be passed.
     */
    fun writeFileSize(fileSize: Int)

    fun write(byteArray: ByteArray, rangePosition: Long, dataSize: Int)

    fun flush()

    fun flagHeaderReplied()

    fun isHeaderReplied(): Boolean

    fun close()

    fun isClosed(): Boolean
}
