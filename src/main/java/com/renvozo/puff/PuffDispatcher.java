/*
 * Limits how many upload calls run at once on a shared executor and holds extra calls in a FIFO
 * waiting deque. enqueue tries submitPuffCall first. Once a submitted call's PuffRunnable has run
 * it and delivered the callback, onPuffCallFinished frees its slot and promotes the head of the
 * waiting deque. When a call finishes with nothing waiting, the dispatcher reports through
 * PuffDispatchEvent. Both deques are guarded by the dispatcher's own monitor.
 */
package com.renvozo.puff;

import android.util.Pair;

import com.renvozo.puff.log.PLog;
import com.renvozo.puff.utils.PuffStatics;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;

public class PuffDispatcher {
    protected final ExecutorService executors;
    protected final Deque<PuffCall> readyAsyncCalls = new ArrayDeque<>();
    protected final Deque<PuffCall> runningAsyncCalls = new ArrayDeque<>();
    /**
     * Capacity of runningAsyncCalls; with a value of 0 or less, nothing is submitted and every
     * call waits.
     */
    protected final int maxTaskSize;
    protected final PuffDispatchEvent mDispatchCallback;

    public interface PuffDispatchEvent {

        void onDispatcherCallFinished();
    }

    public PuffDispatcher(ExecutorService executor, int maxTaskSize, PuffDispatchEvent callback) {
        this.executors = executor;
        this.maxTaskSize = maxTaskSize;
        this.mDispatchCallback = callback;
    }

    /**
     * 如果没有提交成功，添加到等待队列
     *
     * @param puffCall
     */
    synchronized public boolean enqueue(final PuffCall puffCall) {
        // Returns true when the call was parked and false when it started at once. A call that is
        // already running is parked as well, because submitPuffCall returns false for a duplicate.
        if (!submitPuffCall(puffCall)) {
            // Re-entrant: the method already holds this same monitor.
            synchronized (this) {
                if (!readyAsyncCalls.contains(puffCall)) {
                    readyAsyncCalls.add(puffCall);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * 添加进任务队列中
     *
     * @param puffCall
     * @return
     */
    synchronized private boolean submitPuffCall(PuffCall puffCall) {
        // With maxTaskSize 1 and one call running, this check fails and the caller parks the new
        // call.
        if (runningAsyncCalls.size() < maxTaskSize) {
            if (!runningAsyncCalls.contains(puffCall)) {
                // Added to the running deque before submission so that the slot is counted even
                // before the runnable starts.
                runningAsyncCalls.add(puffCall);
                executors.submit(new PuffRunnable(puffCall));

                PLog.debug("提交上传任务: [%s]", puffCall.tag());
                return true;
            } else {
                PLog.warn("重复添加任务!");
                return false;
            }
        } else {
            PLog.debug("提交任务失败，因为当前任务数已经达到最大, 先放入等待队列! [%s]", puffCall.tag());
            return false;
        }
    }

    /**
     * 移除已经执行完毕的call
     *
     * @param puffCall
     */
    public void onPuffCallFinished(PuffCall puffCall) {
        boolean idle = false;
        synchronized (this) {
            // A no-op if cancelAll has already cleared the deque.
            runningAsyncCalls.remove(puffCall);
            PLog.debug("onPuffCallFinished() called with: " + "runningAsyncCalls = [" + runningAsyncCalls.size() + "], readyAsyncCalls = [" + readyAsyncCalls.size() + "]");
            if (readyAsyncCalls.size() > 0) {
                // Only the head is tried, one promotion per finished call; if its submission
                // fails, it stays at the head for the next finish.
                PuffCall call = readyAsyncCalls.peekFirst();
                boolean success = submitPuffCall(call);
                if (success) {
                    readyAsyncCalls.removeFirst();
                }
            } else {
                // Set only when nothing is waiting; other calls may still be running at that
                // moment.
                idle = true;
            }
        }
        // Called outside this dispatcher's lock: the service takes its own lock and the other
        // dispatchers' locks.
        if (idle) {
            mDispatchCallback.onDispatcherCallFinished();
        }
    }

    /**
     * 是否执行完毕
     *
     * @return
     */
    synchronized public boolean checkAllCallsFinished() {
        return runningAsyncCalls.isEmpty() && readyAsyncCalls.isEmpty();
    }

    /**
     * 当前挂载的call 全部取消
     */
    synchronized public void cancelAll() {
        // Each call is cancelled and then both deques are cleared; runnables already on the
        // executor still call onPuffCallFinished when they end.
        for (PuffCall call : readyAsyncCalls) {
            call.cancel();
        }
        for (PuffCall call : runningAsyncCalls) {
            call.cancel();
        }

        readyAsyncCalls.clear();
        runningAsyncCalls.clear();
    }

    private class PuffRunnable implements Runnable {
        private PuffCall puffCall;

        public PuffRunnable(PuffCall puffCall) {
            this.puffCall = puffCall;
        }

        @Override
        public void run() {
            // 真正执行上传
            Pair<Puff.Response, PuffStatics> result = puffCall.execute();
            Puff.Callback callback = puffCall.getCallback();
            try {
                if (callback != null) {
                    // Any exception from the callback is caught and logged, so the finally block
                    // still frees the slot.
                    callback.onComplete(result.first, result.second);
                } else {
                    PLog.warn("%s上传结束，但没有找到 callback !", puffCall.getPuffBean().getPuffResource().getResourcePath());
                }
            } catch (Throwable throwable) {
                PLog.warn(throwable);
            } finally {
                // Drops the callback reference held by the statics once delivery is done, then
                // frees the running slot.
                puffCall.getStatics().setCallback(null);

                // 移除
                onPuffCallFinished(puffCall);
            }
        }
    }
}
