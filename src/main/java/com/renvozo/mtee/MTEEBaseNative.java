/*
 * Holds the handle of a native object, where zero means none. Subclasses create and free the
 * object through the two protected hooks. release() runs the hook only for a non-zero handle and
 * then zeroes it, so a second release or a later finalize does nothing.
 */
package com.renvozo.mtee;

public class MTEEBaseNative {

    protected long nativeInstance;

    protected MTEEBaseNative(long nativeInstance) {
        MTEEGlobalSetting.tryLoadLibrary();
        this.nativeInstance = nativeInstance;
    }

    protected MTEEBaseNative() {
        MTEEGlobalSetting.tryLoadLibrary();
        this.nativeInstance = createInstance();
    }

    @Override
    protected void finalize() throws Throwable {
        release();
    }

    protected void resetNativeInstance() {
        this.nativeInstance = 0L;
    }

    public void release() {
        if (this.nativeInstance != 0L) {
            releaseInstance();
            this.nativeInstance = 0L;
        }
    }

    public long getNativeInstance() {
        return this.nativeInstance;
    }

    protected long createInstance() {
        return 0L;
    }

    protected void releaseInstance() {
    }
}
