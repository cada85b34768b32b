/*
 * Holds its own native preview-data instance, created in the constructor and destroyed at
 * finalization. Each setter and getter forwards to it. The preview size and resolution are set as
 * two ints, a width then a height, but are read back as float arrays from native. Four boolean
 * flags mark whether a frame is a capture frame, part of a continuous or identical input stream,
 * or the first frame. reset clears the native state.
 */
package com.renvozo.mtlab.arkernelinterface.core;

public class ARKernelPreviewDataInterfaceJNI extends ARKernelBaseDataInterfaceClass {
public ARKernelPreviewDataInterfaceJNI() {
    // A native instance is created only when the inherited handle is still 0.
    if(nativeInstance == 0) {
        nativeInstance = nativeCreateInstance();
    }
}
    @Override protected void finalize() throws Throwable {
        try {
            // Destroys the instance this object created, so the handle must not be shared with
            // another owner.
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public void reset() {
        nativeReset(nativeInstance);
    }

    ///////////////////////////////////JNI接口部分///////////////////////////////////////////////////
    public void        setPreviewSize(int width, int height){nativeSetPreviewSize(nativeInstance,width,height);}
    /**
     * Returns the native float array as is. Its element order follows the native side.
     */
    public float[]     getPreviewSize() {return nativeGetPreviewSize(nativeInstance);}

    public void        setPreviewResolution(int width, int height){nativeSetPreviewResolution(nativeInstance,width,height);}
    public float[]     getPreviewResolution(){return nativeGetPreviewResolution(nativeInstance);}

    /**
     * Capture-frame flag stored on the native instance. The getter reads it back from there, not
     * from a Java field.
     */
    public void        setIsCaptureFrame(boolean bIs) {nativeSetIsCaptureFrame(nativeInstance,bIs);}
    public boolean     getIsCaptureFrame() {return nativeGetIsCaptureFrame(nativeInstance);}

    public void        setIsContinuousInputStream(boolean bIs) {nativeSetIsContinuousInputStream(nativeInstance,bIs);}
    public boolean     getIsContinuousInputStream() {return nativeGetIsContinuousInputStream(nativeInstance);}

    public void        setIsIdenticalInputStream(boolean bIs) {nativeSetIsIdenticalInputStream(nativeInstance,bIs);}
    public boolean     getIsIdenticalInputStream() {return nativeGetIsIdenticalInputStream(nativeInstance);}

    public void        setIsFirstFrame(boolean bIs) {nativeSetIsFirstFrame(nativeInstance,bIs);}
    public boolean     getIsFirstFrame() {return nativeGetIsFirstFrame(nativeInstance);}

    private native long    nativeCreateInstance();
    private native void    nativeDestroyInstance(long hHandle);
    private native void    nativeReset(long hHandle);
    private native void    nativeSetPreviewSize(long hHandle, int width, int height);
    private native float[] nativeGetPreviewSize(long hHandle);
    private native void    nativeSetPreviewResolution(long hHandle, int width, int height);
    private native float[] nativeGetPreviewResolution(long hHandle);
    private native void    nativeSetIsCaptureFrame(long hHandle, boolean bIs);
    private native boolean nativeGetIsCaptureFrame(long hHandle);
    private native void    nativeSetIsContinuousInputStream(long hHandle, boolean bIs);
    private native boolean nativeGetIsContinuousInputStream(long hHandle);
    private native void    nativeSetIsIdenticalInputStream(long hHandle, boolean bIs);
    private native boolean nativeGetIsIdenticalInputStream(long hHandle);
    private native void    nativeSetIsFirstFrame(long hHandle, boolean bIs);
    private native boolean nativeGetIsFirstFrame(long hHandle);
}
