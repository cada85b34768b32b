/*
 * Wraps a native request object that sends a bitmap, with headers, to a URL and reports progress
 * and a result bitmap with an int code through two callback interfaces. requestWithImage creates
 * the native object and hands the native request to a background worker from MTExecutors. cancel
 * sets mCancel, which the worker checks before starting, and also forwards to the native cancel.
 * finalize destroys the native object.
 */
package com.renvozo.mtimagekit.business.net.aigc;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKNetHeader;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.util.MTExecutors;

public class MTIKCommonAIGCRequest extends NativeBaseClass {

    private static final String TAG = "MTIKCommonAIGCRequest";

    private long nativePtr = 0;
    private boolean mCancel = false;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        nDestroy(nativePtr);
        nativePtr = 0;
    }

    // progressCallback 外部检测网络进度
    // completionCallback 外部检测网络结果，回调 bitmap 和对应的网络状态
    public void requestWithImage(
            final Bitmap bitmap,
            final MTIKNetHeader header,
            final String url,
            final ProgressCallback progressCallback,
            final CompletionCallback completionCallback) {
        // A nonzero pointer means requestWithImage already ran, so each instance handles one
        // request; a second call logs an error and returns without invoking either callback.
        if (nativePtr != 0) {
            MTIKLog.e(TAG, "only requestWithImage once.");
            return;
        }
        mCancel = false; // 重置状态
        nativePtr = nCreate();
        MTExecutors.executeWork(() -> {
            // If cancel ran after scheduling but before the worker started, the native request is
            // skipped, and this code then calls neither callback.
            if (!mCancel) {
                nRequestWithImage(nativePtr, bitmap, header, url, progressCallback, completionCallback);
            } else {
                MTIKLog.i(TAG, "cancel requestWithImage");
            }
            mCancel = false; // 执行完重置状态
        });
    }

    public void cancel() {
        MTIKLog.i(TAG, "cancel");
        mCancel = true; // 标记取消任务
        // The flag only covers a request that has not started yet; the native cancel is what
        // reaches a request that is already running.
        nCancel(nativePtr);
    }

    private native long nCreate();

    private native void nRequestWithImage(long ptr, Bitmap bitmap,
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
