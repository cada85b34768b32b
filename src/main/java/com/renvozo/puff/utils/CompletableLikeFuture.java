/*
 * Holds one result or one exception, set by one thread and handed to threads blocked in get.
 * complete and completeExceptionally store into the shared reference with compareAndSet, so once a
 * non-null result is stored, later calls return false and change nothing; each call then wakes all
 * waiters under the lock. get waits until the reference is non-null, then returns the value or
 * rethrows the wrapped Throwable.
 */
package com.renvozo.puff.utils;

import java.util.concurrent.atomic.AtomicReference;

/**
 * CompletableFuture 类似物。这个工具类支持异常捕获
 */
public class CompletableLikeFuture<T> {

    private AtomicReference<Object> mReference;
    private final Object mLock = new Object();

    public CompletableLikeFuture() {
        mReference = new AtomicReference<>();
    }

    public T get() throws Throwable {
        // 获取结果对象
        Object resultReference = null;
        try {
            // 等待结果对象被设置；在锁内检查，避免错过通知
            synchronized (mLock) {
                // The reference is read inside the lock that notifyLock takes, so a completion
                // between the check and wait still wakes this thread; the loop re-checks after
                // spurious wakeups.
                while ((resultReference = mReference.get()) == null) {
                    mLock.wait();
                }
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored before rethrowing so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            throw e;
        }

        // 处理异常
        if (resultReference instanceof AltResult) {
            throw ((AltResult) resultReference).ex;
        }
        else {
            return (T) resultReference;
        }
    }

    /**
     * 正常设置结果对象
     */
    public boolean complete(T value) {
        boolean triggered = mReference.compareAndSet(null, value);
        notifyLock();
        return triggered;
    }

    /**
     * 异常设置结果对象
     */
    public boolean completeExceptionally(Throwable ex) {
        if (ex == null) {
            throw new NullPointerException();
        }
        // The Throwable is wrapped so get can tell a failure apart from a normal value, even a
        // value that is itself a Throwable.
        boolean triggered = mReference.compareAndSet(null, new AltResult(ex));
        notifyLock();
        return triggered;
    }

    /**
     * 通知等待
     */
    private void notifyLock() {
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    // 异常包装类
    static final class AltResult {

        final Throwable ex;

        AltResult(Throwable x) {
            this.ex = x;
        }
    }
}
