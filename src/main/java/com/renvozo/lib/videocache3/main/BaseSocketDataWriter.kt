/*
 * Holds the state that every SocketDataWriter shares: current position, reported file size,
 * whether the header was replied, and whether the writer is closed. Subclasses supply the rest of
 * the writer behaviour.
 */
package com.renvozo.lib.videocache3.main

import com.renvozo.lib.videocache3.main.flow.SocketDataWriter

abstract class BaseSocketDataWriter : SocketDataWriter {
    private var flagHeaderReplied = false
    private var closed: Boolean = false

    /**
     * Marked volatile so a position set on one thread is seen on another; the two flags and
     * fileSize are plain fields.
     */
    @Volatile
    private var currentPosition = 0L

    internal var fileSize: Int = 0

    override fun currentPosition(): Long {
        return currentPosition
    }

    override fun updateCurrentPosition(position: Long) {
        currentPosition = position
    }

    override fun writeFileSize(fileSize: Int) {
        this.fileSize = fileSize
    }

    override fun flagHeaderReplied() {
        flagHeaderReplied = true
    }

    override fun isHeaderReplied(): Boolean {
        return flagHeaderReplied
    }

    override fun close() {
        closed = true
    }

    override fun isClosed(): Boolean {
        return closed
    }

}
