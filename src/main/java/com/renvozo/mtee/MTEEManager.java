/*
 * A process-wide singleton that owns a native manager handle and creates MTEEInterface wrappers
 * and compact beauty data. Interfaces created or copied here wrap new native handles, and
 * destroyInterface frees one through the manager and clears the wrapper's state.
 */
package com.renvozo.mtee;

import com.renvozo.mtee.data.MTEEPreProcData;

import java.nio.ByteBuffer;

public class MTEEManager extends MTEEBaseNative {
    /**
     * Holder is initialized on the first getInstance call, which the JVM makes thread-safe, so the
     * manager is created lazily and once.
     */
    private static class Holder {
        private static final MTEEManager manager = new MTEEManager();
    }

    public static MTEEManager getInstance(){
        return Holder.manager;
    }

    @Override
    protected long createInstance() {
        return native_createInstance();
    }

    public MTEEInterface createInterface(int type) {
        // Each call wraps a new native handle in a new wrapper; type is passed as the native
        // version argument.
        return new MTEEInterface(native_createInterface(nativeInstance, type));
    }

    public void destroyInterface(MTEEInterface mteeInterface) {
        // Native destroy runs first, then the wrapper frees its data holder, then its Java handle
        // is reset.
        native_destroyInterface(nativeInstance, mteeInterface.nativeInstance);
        mteeInterface.onDestroyed();
        mteeInterface.resetNativeInstance();
    }

    public MTEEPreProcData createCompactBeautyData(ByteBuffer buffer, int width, int height, int type) {
        final MTEEPreProcData result = new MTEEPreProcData();
        // The native result is stored in a new MTEEPreProcData through setCompactBeautyData.
        result.setCompactBeautyData(native_createCompactBeautyData(nativeInstance, buffer, width, height, type));
        return result;
    }

    public void destroyCompactBeautyData(MTEEPreProcData preProcData) {
        native_destroyCompactBeautyData(nativeInstance, preProcData.nativeInstance);
    }


    public MTEEInterface copyFrom(MTEEInterface from) {
        // Returns a new wrapper around a native copy of from. Its data holder field starts at 0,
        // so it creates its own holder when one is needed.
        return new MTEEInterface(native_copyFrom(nativeInstance, from.nativeInstance));
    }

    @Override
    protected void releaseInstance() {
        native_releaseInstance(nativeInstance);
    }

    private native long native_createInstance();

    private native long native_copyFrom(long instance, long ptr);

    private native long native_createInterface(long instance, int version);

    private native void native_destroyInterface(long instance, long ptr);

    private native long native_createCompactBeautyData(long instance, ByteBuffer buffer, int width, int height, int type);

    private native void native_destroyCompactBeautyData(long instance, long buffer);

    private native void native_releaseInstance(long instance);
}
