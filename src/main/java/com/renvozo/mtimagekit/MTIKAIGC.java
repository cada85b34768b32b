/*
 * Bridges an image-generation request between native code and a Java delegate loaded by
 * reflection. The delegate class name comes from the static managerClassString, which falls back
 * to a fixed default when empty. executeImageTask hands the JSON to that delegate, which reports
 * back through onAigcComplete and the two progress methods. Each of those forwards to native code
 * with the handle set by setNativeInstance. Both completion paths clear that handle afterwards, so
 * one handle serves one request. Cancellation and validation failures are reported as completion
 * JSON carrying ErrorMsg and ErrorCode.
 */
package com.renvozo.mtimagekit;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.util.MTExecutors;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MTIKAIGC extends NativeBaseClass {
    private static final String TAG = "MTIKAIGC";

    /**
     * Static, so completion and error reporting are serialized across every instance, not only
     * within one.
     */
    private static final Object syncLock = new Object();

    private MTIKAIGCDelegate delegate = null;
    private MTIKNetHeader mHeader = null;
    private long nativeInstance = 0;

    //用于接收属于可选中模块
    public static String managerClassString = "";

    /**
     * If loading or instantiating the delegate class fails, the exception is only printed and
     * delegate stays null; executeImageTask then reports error -1 instead of running.
     */
    public MTIKAIGC() {
        try {
            if (managerClassString == null || managerClassString.isEmpty()) {
                managerClassString = "com.renvozo.MTIKDemo.utils.MTIKAIGCManager";
            }
            Class<?> cls = Class.forName(managerClassString);
            delegate = (MTIKAIGCDelegate) cls.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void executeImageTask(String json) throws JSONException {
        if (delegate == null) {
            aigcCompleteError("MTIKAIGC delegate is null", -1);
            return;
        }

        if (json == null || json.isEmpty()) {
            aigcCompleteError("request json is null.", -1);
            return;
        }
        delegate.executeImageTask(this, json);
    }

    /**
     * The handle is cleared even when it was already zero, so a second completion for the same
     * request only logs.
     */
    public void onAigcComplete(String aigcInfo) {
        synchronized (syncLock) {
            if (nativeInstanceNotNull()) {
                nOnAigcComplete(aigcInfo, nativeInstance);
            } else {
                MTIKLog.e(TAG, "nativeInstance is null");
            }
            nativeInstance = 0;
        }
    }

    /**
     * The error completion is sent whether or not a delegate exists, with code 99999 for
     * cancellation; cancelAll does the same with its own message.
     */
    public void cancel() {
        if (delegate != null) {
            delegate.cancel();
        }
        aigcCompleteError("request cancel", 99999);
    }

    public void cancelAll() {
        if (delegate != null) {
            delegate.cancelAll();
        }
        aigcCompleteError("request cancelAll", 99999);
    }

    /**
     * Progress reporting neither takes syncLock nor clears the handle, so it can repeat within one
     * request.
     */
    public void onAigcUploadProgressChange(float progress) {
        if (nativeInstanceNotNull()) {
            nOnAigcUploadProgressChange(progress, nativeInstance);
        } else {
            MTIKLog.e(TAG, "nativeInstance is null");
        }
    }

    public void onAigcEffectProgressChange(float progress) {
        if (nativeInstanceNotNull()) {
            nOnAigcEffectProgressChange(progress, nativeInstance);
        } else {
            MTIKLog.e(TAG, "nativeInstance is null");
        }
    }

    public boolean delegateNotNull() {
        return delegate != null;
    }

    /**
     * Builds an object such as ErrorMsg "request cancel" with ErrorCode 99999 and sends it down
     * the normal completion path; without a handle the message and code are only logged.
     */
    private void aigcCompleteError(String message, int errorCode) {
        synchronized (syncLock) {
            if (nativeInstanceNotNull()) {
                Map<String, Object> tmp = new HashMap<>();
                tmp.put("ErrorMsg", message);
                tmp.put("ErrorCode", errorCode);
                JSONObject jsonObject = new JSONObject(tmp);
                nOnAigcComplete(jsonObject.toString(), nativeInstance);
            } else {
                MTIKLog.e(TAG, "message:" + message);
                MTIKLog.e(TAG, "errorCode:" + errorCode);
                MTIKLog.e(TAG, "nativeInstance is null");
            }
            nativeInstance = 0;
        }
    }

    public MTIKNetHeader getHeader() {
        return mHeader;
    }

    public void setNetHeader(MTIKNetHeader header) {
        this.mHeader = header;
    }

    private native void nOnAigcComplete(String aigcInfo, long nativeInstance);

    private native void nOnAigcUploadProgressChange(float progress, long nativeInstance);

    private native void nOnAigcEffectProgressChange(float progress, long nativeInstance);

    public interface MTIKAigcFinishInterface {
        void onCallback(MTIKNetHeader httpHeader);
    }

    /**
     * Static, so one listener is shared by all instances; setCallback replaces any earlier one.
     */
    private static MTIKAigcFinishInterface mCallback;

    public static void setCallback(MTIKAigcFinishInterface callback) {
        mCallback = callback;
    }

    /**
     * When no listener is set the header is dropped; otherwise delivery is handed to
     * MTExecutors.executeDisk instead of running on the caller.
     */
    public static void triggerCallback(MTIKNetHeader headerWithDataAndTime) {
        if (mCallback != null) {
            MTExecutors.executeDisk(() -> {
                mCallback.onCallback(headerWithDataAndTime);
            });
        }
    }



    public void setNativeInstance(long nativeInstance) {
        this.nativeInstance = nativeInstance;
        MTIKLog.e(TAG, "setNativeInstance: " + nativeInstance);
    }

    public boolean nativeInstanceNotNull(){
        return nativeInstance != 0;
    }

}
