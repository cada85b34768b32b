/*
 * Wraps a native picture handle that the constructor creates. Loading from a path or Bitmap and
 * converting to a texture go through MTIKFunc.runSync on an optional context and return the native
 * result. setMaxLength and dispose are queued with runAsync and a null context. The load result
 * and error message are read from native code on the calling thread and cached in fields.
 */
package com.renvozo.mtimagekit.inOut;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.util.MTIKContext;

public class MTIKPicture extends NativeBaseClass {

    private long mNativeInstance = 0;

    private String loadErrorMsg = "";
    private int loadResult = 0;

    public MTIKPicture() {
        mNativeInstance = nCreate();
    }

    public void dispose() {
        // The handle is zeroed inside the queued task after release, so calls made after that task
        // has run schedule nothing.
        if (mNativeInstance != 0) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    nDispose(mNativeInstance);
                    mNativeInstance = 0;
                }
            }, null);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Lets garbage collection release the native handle when dispose was never called.
        dispose();
    }

    public boolean setPicture(String path, boolean isOri) {
        // A null context is passed on to the context-taking overload.
        return setPicture(null, path, isOri);
    }

    public boolean setPicture(MTIKContext privateContext, final String path, final boolean isOri) {
        // A one-element array, because the anonymous runnable can only capture effectively final
        // locals; through it the runnable writes the native result back for this method to return.
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nSetPicture(mNativeInstance, path, isOri);
            }
        }, privateContext);
        return result[0];
    }

    public boolean setPicture(MTIKContext privateContext, final Bitmap bitmap, final boolean isOri) {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nSetPicture2(mNativeInstance, bitmap, isOri);
            }
        }, privateContext);

        return result[0];
    }

    public boolean setPicture(Bitmap bitmap, boolean isOri) {
        return setPicture(null, bitmap, isOri);
    }

    public boolean convertPic2Tex() {
        return convertPic2Tex(null);
    }

    public boolean convertPic2Tex(MTIKContext privateContext) {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nConvertPic2Tex(mNativeInstance);
            }
        }, privateContext);

        return result[0];
    }

    public void setMaxLength(final int maxLength) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMaxLength(mNativeInstance, maxLength);
            }
        }, null);
    }

    /**
     * 返回loadResult
     */
    public int getLoadResut() {
        // Queried from native code on every call; the field only keeps the most recent value.
        loadResult = nLoadResult(mNativeInstance);
        return loadResult;
    }

    /**
     * 返回loadErrorMsg
     */
    public String getLoadErrorMsg() {
        loadErrorMsg = nLoadErrorMsg(mNativeInstance);
        return loadErrorMsg;
    }

    private native long nCreate();

    private native void nDispose(long nativeInstance);

    private native boolean nSetPicture(long nativeInstance, String path, boolean isOri);

    private native boolean nSetPicture2(long nativeInstance, Bitmap bitmap, boolean isOri);

    private native boolean nConvertPic2Tex(long nativeInstance);

    private native void nSetMaxLength(long nativeInstance, int nLength);

    private native int nLoadResult(long nativeInstance);
    
    private native String nLoadErrorMsg(long nativeInstance) ;
}
