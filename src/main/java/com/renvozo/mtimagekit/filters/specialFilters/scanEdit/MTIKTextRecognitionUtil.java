/*
 * Wraps one native text-recognition object whose handle lives in nativeInstance from construction
 * until dispose. Recognition and document-restore calls are queued through MTExecutors.executeWork
 * and run under lockObject, so they execute one at a time, and dispose waits for a running one to
 * finish. Results come back only through the callbacks, which run on the worker thread while the
 * lock is held.
 */
package com.renvozo.mtimagekit.filters.specialFilters.scanEdit;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.util.MTExecutors;

import java.util.ArrayList;

/**
 * 文字识别工具类
 */

public class MTIKTextRecognitionUtil extends NativeBaseClass {

    /**
     * Shared by dispose and the four worker tasks. interruptAIGCProcess does not take it.
     */
    private final Object lockObject = new Object();

    protected long nativeInstance = 0;

    private static final String TAG = "MTIKTextRecognitionUtil";
    public MTIKTextRecognitionUtil() {
        super();
        nativeInstance = nCreate();
    }

    /**
     * Idempotent: the zero check under the lock makes a second call, or the later call from
     * finalize, skip nDispose.
     */
    public void dispose() {
        synchronized (lockObject) {
            if (nativeInstance != 0) {
                nDispose(nativeInstance);
                // Zeroing the handle marks the object as released. A task queued after this point
                // passes 0 to the native method.
                nativeInstance = 0;
            }
        }
    }

    /**
     * Releases the native object when it is garbage collected without an explicit dispose.
     */
    @Override
    protected void finalize() throws Throwable {
        dispose();
    }

    /**
     * 在工作线程中获取识别结果，结果通过回调返回
     */
    public void getTextRecognitionResult(Bitmap inputBitmap, MTIKComplete.completeWith<MTIKTextRecognitionResult> handler) {
        MTExecutors.executeWork(() ->
        {
            synchronized (lockObject) {
                MTIKTextRecognitionResult result = nGetTextRecognitionResult(nativeInstance, inputBitmap);
                // A null native result is replaced by a result with errorCode -1 and resultData
                // null, so the handler always receives a non-null object.
                if (result == null) {
                    result = new MTIKTextRecognitionResult();
                    result.errorCode = -1;
                }
                // handler is not null-checked, so a null handler throws on the worker thread.
                handler.complete(result);
            }
        });
    }

    public void getTextRecognitionResultByPath(String inputImagePath, MTIKComplete.completeWith<MTIKTextRecognitionResult> handler) {
        MTExecutors.executeWork(() ->
        {
            synchronized (lockObject) {
                MTIKTextRecognitionResult result = nGetTextRecognitionResultByPath(nativeInstance, inputImagePath);
                if (result == null) {
                    result = new MTIKTextRecognitionResult();
                    result.errorCode = -1;
                }
                handler.complete(result);
            }
        });
    }

    /**
     * The native int code is passed on untranslated, and unlike intCallback in the filters,
     * intComplete must not be null.
     */
    public void getDocRestore(Bitmap inputBitmap, String outputFile, MTIKComplete.completeWithInt intComplete) {
        MTExecutors.executeWork(() ->
        {
            synchronized (lockObject) {
                int retCode = nGetDocRestore(nativeInstance, inputBitmap, outputFile);
                intComplete.complete(retCode);
            }
        });
    }

    public void getDocRestoreByPath(String intputImagePath, String outputFile, MTIKComplete.completeWithInt intComplete) {
        MTExecutors.executeWork(() ->
        {
            synchronized (lockObject) {
                int retCode = nGetDocRestoreByPath(nativeInstance, intputImagePath, outputFile);
                intComplete.complete(retCode);
            }
        });
    }

    /**
     * Called without the lock, so it can reach the native object while a queued task is running.
     */
    public void interruptAIGCProcess() {
        nInterruptAIGCProcess(nativeInstance);
    }

    /**
     * Holds errorCode 0 and resultData null until native code or the null fallback fills them.
     */
    public static class MTIKTextRecognitionResult {
        public ArrayList<String> resultData  = null;
        public int errorCode = 0;
    }

    private native long nCreate();
    private native void nDispose(long nativeInstance);
    private native MTIKTextRecognitionResult nGetTextRecognitionResult(long nativeInstance, Bitmap inputBitmap);
    private native MTIKTextRecognitionResult nGetTextRecognitionResultByPath(long nativeInstance, String inputImagePath);
    private native int nGetDocRestore(long nativeInstance, Bitmap inputBitmap, String outputFile);
    private native int nGetDocRestoreByPath(long nativeInstance, String intputImagePath, String outputFile);
    private native void nInterruptAIGCProcess(long nativeInstance);

}
