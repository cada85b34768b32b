/*
 * Feeds a native instance-segmentation data object. Callers set the number of segments and a mask
 * scale, then fill per-index tags, body rectangles and mask buffers. Each call forwards the handle
 * and its arguments to native code unchanged, and finalize destroys the native object.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import java.nio.ByteBuffer;

public class ARKernelInstanceSegmentDataInterfaceJNI extends ARKernelBaseDataInterfaceClass {
    public ARKernelInstanceSegmentDataInterfaceJNI() {
        super();
        // A native object is created only if the base constructor left the inherited handle at 0.
        if (0 == nativeInstance) {
            nativeInstance = nativeCreateInstance();
        }

    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public void reset() {
        nativeReset(nativeInstance);
    }

    public void SetInstanceSegmentSize(int segNumber) {
        nativeSetInstanceSegmentSize(nativeInstance, segNumber);
    }

    public void SetInstanceSegmentMaskScale(int scale) {
        nativeSetInstanceSegmentMaskScale(nativeInstance, scale);
    }

    /**
     * No bounds check against the count given to SetInstanceSegmentSize is done on the Java side;
     * the index goes to native code as is.
     */
    public void SetInstanceSegmentTag(int index, int tag) {
        nativeSetInstanceSegmentTag(nativeInstance, index, tag);
    }

    public void setBodyRect(int index, float x, float y, float width, float height) {
        nativeSetBodyRect(nativeInstance, index, x, y, width, height);
    }

    /**
     * Width and height are floats here, and the buffer is handed over as given, with no size check
     * against them on the Java side.
     */
    public void setMaskTexture(int index, ByteBuffer byteBuffer, float width, float height) {
        nativeSetMaskTexture(nativeInstance, index, byteBuffer, width, height);
    }

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long instance);

    private native void nativeReset(long instance);

    private native void nativeSetInstanceSegmentSize(long instance, int segNumber);

    private native void nativeSetInstanceSegmentMaskScale(long instance, int scale);

    private native void nativeSetInstanceSegmentTag(long instance, int index, int tag);

    private native void nativeSetBodyRect(long instance, int index, float x, float y, float width, float height);

    private native void nativeSetMaskTexture(long instance, int index, ByteBuffer byteBuffer, float width, float height);
}
