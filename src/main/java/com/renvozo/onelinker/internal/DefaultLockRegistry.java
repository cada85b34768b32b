/*
 * Maps each key by hash onto a fixed table of reentrant locks; unrelated keys may share a lock.
 */
package com.renvozo.onelinker.internal;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DefaultLockRegistry {

    private final int mask;
    private final Lock[] lockTable;

    public DefaultLockRegistry() {
        this(255);
    }

    public DefaultLockRegistry(int size) {
        this.mask = size;
        this.lockTable = new ReentrantLock[size + 1];
        for (int i = 0; i < this.lockTable.length; i++) {
            this.lockTable[i] = new ReentrantLock();
        }
    }

    public Lock obtain(Object key) {
        // Masking keeps the index nonnegative; with the default 255, hash 0x1234 gives index 0x34.
        Integer lockKey = Integer.valueOf(key.hashCode() & this.mask);
        return this.lockTable[lockKey.intValue()];
    }

}
