/*
 * Wraps a native request object that sends a bitmap, with headers, to a URL and reports progress
 * and a result bitmap with an int code through two callback interfaces. requestWithImage creates
 * the native object and runs the native request on a background worker from MTExecutors. cancel
 * only forwards to the native object, with no Java-side flag. finalize destroys the native object.
 */
package com.renvozo.mtimagekit.business.net.aigc;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKNetHeader;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.util.MTExecutors;

public class MTIKHairFlowAIGCRequest extends NativeBaseClass {

    private static final String TAG = "MTIKHairFlowAIGCRequest";

    private long nativePtr = 0;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        nDestroy(nativePtr);
        nativePtr = 0;
    }

    // progressCallback 外部检测网络进度
    // completionCallback 外部检测网络结果，回调 bitmap 和对应的网络状态
    public void requestWithImage(final Bitmap bitmap,
                                 final MTIKNetHeader header,
                                 final String url,
                                 final ProgressCallback progressCallback,
                                 final CompletionCallback completionCallback) {
        // A nonzero pointer means a request was already started, so each instance sends one
        // request; a second call logs an error and returns without invoking either callback.
        if (nativePtr != 0) {
            MTIKLog.e(TAG, "only requestWithImage once.");
            return;
        }
        nativePtr = nCreate();
        // The worker reads nativePtr when it runs, after it was set on the line above; the caller
        // returns at once, and results arrive only through the callbacks.
        MTExecutors.executeWork(() ->
                nRequestWithImage(nativePtr, bitmap, header, url, progressCallback, completionCallback));
    }

    public void cancel() {
        // Forwards the current pointer as is; cancel has no effect on the Java side.
        nCancel(nativePtr);
    }

    private native long nCreate();

    private native void nRequestWithImage(long ptr,
                                          Bitmap bitmap,
                                          MTIKNetHeader header,
                                          String url,
                                          ProgressCallback progressCallback,
                                          CompletionCallback completionCallback);

    private native void nCancel(long ptr);

    private native void nDestroy(long ptr);


    // region 回调 C++
    /**
     * 网络进度
     */
    public interface ProgressCallback {

        void onProgress(int current, int total);
    }

    /**
     * 网络结果
     * 供外部使用的结果
     */
    public interface CompletionCallback {

        /**
         * @param bitmap 结果图
         * @param code 错误码
         */
        void onComplete(Bitmap bitmap, int code);
    }
    // endregion 回调 C++
}
