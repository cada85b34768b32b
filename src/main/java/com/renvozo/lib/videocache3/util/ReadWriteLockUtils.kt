/*
 * Runs a block while holding the write or read lock of a ReadWriteLock. The lock is released in
 * finally even if the block throws, and the block's result is discarded.
 */
package com.renvozo.lib.videocache3.util

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReadWriteLock

internal inline fun <R> lockWrite(readWriteLock: ReadWriteLock, block: () -> R) {
    val lock: Lock = readWriteLock.writeLock()
    try {
        lock.lock()
        block()
    } finally {
        lock.unlock()
    }
}

internal inline fun <R> lockRead(readWriteLock: ReadWriteLock, block: () -> R) {
    val lock: Lock = readWriteLock.readLock()
    try {
        lock.lock()
        block()
    } finally {
        lock.unlock()
    }
}
