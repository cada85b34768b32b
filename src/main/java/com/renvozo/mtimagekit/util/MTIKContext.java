/*
 * Wraps a native context handle that the constructor creates and that finalize releases when it is
 * nonzero. getContext exposes the raw handle, and the static hasExistFilter queries any given
 * handle through native code.
 */
package com.renvozo.mtimagekit.util;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

public class MTIKContext extends NativeBaseClass {

    private long mContext;

    public MTIKContext() {
        mContext = 0;

        mContext = nCreate();
    }

    @Override
    protected void finalize() throws Throwable {
        if (mContext != 0){
            nDestroy(mContext);
        }
    }

    public long getContext(){
        return mContext;
    }

    //ndk native methods

    private native long nCreate();

    private native void nDestroy(long ptr);

    private static native boolean nHasExistFilter(long ptr);

    //ndk native methods end

    public static boolean hasExistFilter(long context){
        return nHasExistFilter(context);
    }
}
