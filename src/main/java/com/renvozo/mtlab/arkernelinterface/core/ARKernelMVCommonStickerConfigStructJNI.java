/*
 * Holds a native sticker-configuration object that callers fill with image pixels, an image path
 * and a default size. The object is then passed to
 * ARKernelInterfaceJNI.parserMVCommonStickerConfigStruct, which reads it by native handle. Each
 * setter forwards its arguments unchanged.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

import java.nio.ByteBuffer;

public class ARKernelMVCommonStickerConfigStructJNI extends ARKernelInterfaceNativeBasicClass {
    protected long nativeInstance = 0;

    public ARKernelMVCommonStickerConfigStructJNI() {
        // The field starts at 0, so each new instance creates its own native object.
        if (0 == nativeInstance) {
            nativeInstance = nativeCreateInstance();
        }
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The native object is destroyed when this wrapper is collected, so the wrapper must
            // stay reachable while its handle is in use elsewhere.
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    public void setImageData(byte[] byteData, int width, int height) {
        nativeSetImageData(nativeInstance, byteData, width, height);
    }

    public void setImageDataWithByteBuffer(ByteBuffer byteBuffer, int width, int height) {
        // ByteBuffer form of setImageData; the buffer is passed to native code as given.
        nativeSetImageDataWithByteBuffer(nativeInstance, byteBuffer, width, height);
    }

    public void setImagePath(String path) {
        nativeSetImagePath(nativeInstance, path);
    }

    public void setDefaultSize(int width, int height) {
        nativeSetDefaultSize(nativeInstance, width, height);
    }

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long instance);

    private native void nativeSetImageData(long instance, byte[] byteData, int width, int height);

    private native void nativeSetImageDataWithByteBuffer(long instance, ByteBuffer byteBuffer, int width, int height);

    private native void nativeSetImagePath(long instance, String path);

    private native void nativeSetDefaultSize(long instance, int width, int height);
}
