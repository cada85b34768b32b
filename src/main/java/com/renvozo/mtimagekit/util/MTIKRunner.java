/*
 * A Runnable that, on whichever thread runs it, passes its stored native pointer and that thread's
 * Linux thread id to native code.
 */
package com.renvozo.mtimagekit.util;

public class MTIKRunner implements Runnable{
    private long nativePtr;

    public MTIKRunner(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override
    public void run() {
        int tid = android.os.Process.myTid();
        nRun(nativePtr, tid);
    }

    private native void nRun(long ptr, int tid);
}
