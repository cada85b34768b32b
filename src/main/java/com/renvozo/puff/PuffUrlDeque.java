/*
 * Ordered server URLs with the current one at the head; a backup exists only while more than one
 * remains.
 */
package com.renvozo.puff;

import com.renvozo.puff.log.PLog;

import java.util.ArrayDeque;

/**
 * 上传服务器地址管理
 */
public class PuffUrlDeque<T> extends ArrayDeque<T> {


    public PuffUrlDeque(int initialCapacity) {
        super(initialCapacity);
    }
    public synchronized T peekServerUrl() {
        return super.peek();
    }

    public synchronized T nextServerUrl() {
        // The head is removed inside the log argument, which Java evaluates whether or not debug
        // logging is on.
        PLog.debug("pollServerUrl===%s", super.poll());
        return super.peek();
    }

    public synchronized Boolean hasAvailableBackupUrl() {
        return super.size() > 1;
    }
}
