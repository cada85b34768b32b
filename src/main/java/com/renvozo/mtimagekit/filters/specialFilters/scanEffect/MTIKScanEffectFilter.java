/*
 * Java front for a native scan-effect filter, built like the scan-edit filter. setParams runs on a
 * worker through MTExecutors under lockObject, and the cache and request-flag methods go through
 * MTIKFunc.runSync. getParams and interruptAIGCProcess call native code directly. The request-flag
 * methods take an MTIKScanEffectAIGCType and pass its getValue() int to native code.
 */
package com.renvozo.mtimagekit.filters.specialFilters.scanEffect;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKScanEffectAIGCType;
import com.renvozo.mtimagekit.param.MTIKScanEffectParams;
import com.renvozo.mtimagekit.util.MTExecutors;

public class MTIKScanEffectFilter extends MTIKFilter {

    private final Object lockObject = new Object();
    public MTIKScanEffectFilter() {
        super();
        mNativeInstance = nCreate();
    }

    public MTIKScanEffectFilter(long nativeInstance) {
        super(nativeInstance);
    }

    /**
     * Returns at once. intCallback may be null; otherwise it receives the native code on the
     * worker thread inside the lock.
     */
    public void setParams(MTIKScanEffectParams stParam, MTIKComplete.completeWithVoid cwv, final MTIKComplete.completeWithInt intCallback) {
        MTExecutors.executeWork(() ->
        {
            synchronized (lockObject) {
                int code = nSetParams(nativeHandle(), stParam, cwv);
                if (intCallback != null) {
                    intCallback.complete(code);
                }
            }
        });
    }

    public MTIKScanEffectParams getParams() {
        return nGetParams(nativeHandle());
    }

    /**
     * Not synchronized, so it can reach native code while a setParams task holds lockObject.
     */
    public void interruptAIGCProcess() {
        nInterruptAIGCProcess(nativeHandle());
    }

    public void setNeedCleanCache() {
        MTIKFunc.runSync(new MTIKRunnable(){

            @Override
            public void run() {
                nSetNeedCleanCache(nativeHandle());
            }
        });
    }

    public boolean getHasSendNewRequest(MTIKScanEffectAIGCType aigcType) {
        // One-element holder so the anonymous class can set the result. It starts at false, which
        // is what is returned if the block has not run by the time runSync returns.
        Boolean[] value = new Boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {

            @Override
            public void run() {
                // A null aigcType throws NullPointerException here, inside the runnable.
                value[0] = nGetHasSendNewRequest(nativeHandle(), aigcType.getValue());
            }
        });
        return value[0];
    }

    /**
     * Passes the same getValue() int for a given type as getHasSendNewRequest does.
     */
    public void resetHasSendNewRequest(MTIKScanEffectAIGCType aigcType) {
        MTIKFunc.runSync(new MTIKRunnable() {

            @Override
            public void run() {
                nResetHasSendNewRequest(nativeHandle(), aigcType.getValue());
            }
        });
    }

    private native long nCreate();
    private native int nSetParams(long nativeInstance, MTIKScanEffectParams stParam, MTIKComplete.completeWithVoid cwv);
    private native void nInterruptAIGCProcess(long nativeInstance);

    private native void nSetNeedCleanCache(long nativeInstance);

    private native boolean nGetHasSendNewRequest(long nativeInstance, int aigcType);

    private native void nResetHasSendNewRequest(long nativeInstance, int aigcType);


    private native MTIKScanEffectParams nGetParams(long nativeInstance);

}
