/*
 * Fixed-capacity stacks of spare objects. acquire returns the object released most recently, and
 * release stores an object unless the pool is full. SynchronizedPool wraps both calls in one
 * private lock, while SimplePool has no locking.
 */
package com.renvozo.library.mtajx.runtime;

/**
 * Object pools that keep released objects for reuse.
 */
public final class Pool {

    private Pool() {
    }

    public static class SimplePool<T> {
        private final Object[] mPool;
        private int mPoolSize;

        public SimplePool(int maxPoolSize) {
            // Zero or negative capacity throws, so mPool always has at least one slot.
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            mPool = new Object[maxPoolSize];
        }

        /** A pooled object, or null when the pool is empty. */
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (mPoolSize > 0) {
                final int lastPooledIndex = mPoolSize - 1;
                T instance = (T) mPool[lastPooledIndex];
                // Clearing the slot means the pool no longer holds the object it hands out.
                mPool[lastPooledIndex] = null;
                mPoolSize--;
                return instance;
            }
            return null;
        }

        /** Keeps the object; false when the pool is full. */
        public boolean release(T instance) {
            // Identity scan over the pooled slots: releasing an object already pooled throws, so
            // two later acquires cannot both return it.
            for (int i = 0; i < mPoolSize; i++) {
                if (mPool[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (mPoolSize < mPool.length) {
                mPool[mPoolSize] = instance;
                mPoolSize++;
                return true;
            }
            return false;
        }
    }

    public static class SynchronizedPool<T> extends SimplePool<T> {
        private final Object mLock = new Object();

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public T acquire() {
            synchronized (mLock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(T element) {
            synchronized (mLock) {
                return super.release(element);
            }
        }
    }
}
