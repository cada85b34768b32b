/*
 * Holds two optional listeners for GL and native-side errors and turns a native error handle into
 * an MTIKErrorInfo before passing it on.
 */
package com.renvozo.mtimagekit;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKErrorInfo;

/**
 * ImageKit全局回调
 */
public class MTIKGlobalCallbacks extends NativeBaseClass {

    public MTIKComplete.completeWith<MTIKErrorInfo> onGLError = null;
    public MTIKComplete.completeWith<MTIKErrorInfo> onCppError = null;

    /**
     * Package-private, so instances are made only inside this package; nInit runs during
     * construction.
     */
    MTIKGlobalCallbacks() {
        nInit();
    }

    /**
     * When onGLError is null the handle is ignored and no MTIKErrorInfo is built; doOnCppError
     * follows the same rule for onCppError.
     */
    public void doOnGLError(long nativeError) {
        if(onGLError != null) {
            MTIKErrorInfo errorInfo = new MTIKErrorInfo();
            errorInfo.fromNative(nativeError);
            onGLError.complete(errorInfo);
        }
    }

    public void doOnCppError(long nativeError) {
        if(onCppError != null){
            MTIKErrorInfo errorInfo = new MTIKErrorInfo();
            errorInfo.fromNative(nativeError);
            onCppError.complete(errorInfo);
        }
    }

    private native void nInit();
}
