package com.renvozo.mtimagekit.inOut;

/**
 * Reports a synchronous engine task that ran on the main thread or ran slowly. consume is its
 * runtime in ms, or -1 before it has run.
 */
public class MTIKSyncSlowException extends Exception {

    public MTIKSyncSlowException(String message, MTIKRunnable runnable, long consume, boolean checkWorkThread) {
        super(message + " [task " + runnable + ", " + consume + " ms, checkWorkThread " + checkWorkThread + "]");
    }
}
