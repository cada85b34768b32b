/*
 * Keeps a synchronized list of threads that callers register and unregister themselves, so all of
 * them can be interrupted at once. After shutdownAll, addThread returns false for good, because
 * the flag is never cleared.
 */
package com.renvozo.chaos.utils;

import java.util.LinkedList;

public class ChaosThreadPool {

    private boolean isShutdown = false;
    private LinkedList<Thread> mThreadList = new LinkedList<>();

    public synchronized boolean addThread(Thread t) {
        if (isShutdown) {
            return false;
        }
        mThreadList.addLast(t);
        Logg.d("ThreadLifeCycle addThread: " + mThreadList.size());
        return true;
    }

    public synchronized void removeThread(Thread t) {
        mThreadList.remove(t);
        Logg.d("ThreadLifeCycle removeThread: " + mThreadList.size());
    }

    public synchronized void shutdownAll() {
        // The flag is set first so that any addThread waiting on the same monitor sees it and
        // rejects its thread instead of adding it to the cleared list.
        isShutdown = true;
        for (Thread t : mThreadList) {
            if (!t.isInterrupted()) {
                t.interrupt();
            }
        }
        Logg.d("ThreadLifeCycle shutdownAll thread: " + mThreadList.size());
        mThreadList.clear();
    }
}
