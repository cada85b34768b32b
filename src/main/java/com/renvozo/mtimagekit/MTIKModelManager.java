/*
 * Holds one global model checker; isUsable delegates to it and, when none is set, logs an error
 * and treats every path as usable.
 */
package com.renvozo.mtimagekit;

public class MTIKModelManager {

    private static final String TAG = "MTIKModelManager";

    private static MTIKModelInterface mModelInterface;

    public static void setModelInterface(MTIKModelInterface iF) {
        mModelInterface = iF;
    }

    public static boolean isUsable(String path) {
        if (mModelInterface != null) {
            return mModelInterface.isUsable(path);
        } else {
            MTIKLog.e(TAG, "mModelInterface isNull");
            return true;
        }
    }
}
