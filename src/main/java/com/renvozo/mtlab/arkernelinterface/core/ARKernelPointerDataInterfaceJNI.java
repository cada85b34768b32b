/*
 * Holds its own native pointer-data instance, created in the constructor and destroyed when the
 * object is finalized. Its pushPointerData method forwards a named JSON buffer, its size, a time
 * stamp and a format code to native and returns the native int result, while reset clears the
 * native state.
 */
package com.renvozo.mtlab.arkernelinterface.core;

public class ARKernelPointerDataInterfaceJNI extends ARKernelBaseDataInterfaceClass {
public ARKernelPointerDataInterfaceJNI() {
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
    public int pushPointerData(String name,String json_buffer,long buffer_size,int time_stamp,int dataFormat) {return nativePushPointerData(nativeInstance,name,json_buffer,buffer_size,time_stamp,dataFormat);}

    private native long nativeCreateInstance();
    private native void nativeDestroyInstance(long hHandle);
    private native void nativeReset(long hHandle);
    private native int nativePushPointerData(long hHandle,String name,String json_buffer,long buffer_size,int time_stamp,int dataFormat);
}
