/*
 * Wraps a native plist data handle and forwards each query or command to a native method. The
 * commands cover preparation, the apply flag, background music playback and seeking, layering,
 * error state and diagnostics. getPartControl turns the native list of part handles into Java
 * wrappers, choosing a subclass by part type, and builds fresh wrappers on every call. Custom
 * params are read once into a cached map. setIsDelete zeroes the handle and drops that cache,
 * after which getCustomParamMap returns null while the other methods pass 0 to native.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelSlimV2PartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

import java.util.HashMap;
import java.util.Map;

public class ARKernelPlistDataInterfaceJNI extends ARKernelInterfaceNativeBasicClass {
    /**
     * Handle forwarded to every native call. It is set by the constructor and cleared only by
     * setIsDelete.
     */
    private long nativeInstance;

    public ARKernelPlistDataInterfaceJNI(long plistDataInstace) {
        nativeInstance = plistDataInstace;
        mCustomParamMap = null;
    }

    /**
     * Clears only the Java side: the handle becomes 0 and the custom param cache is dropped. No
     * native release or destroy call is made here.
     */
    public void setIsDelete() {
        nativeInstance = 0;
        mCustomParamMap = null;
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    public long getPlistTag() {
        return nativeGetPlistTag(nativeInstance);
    }

    public void controlResetState() {
        nativeControlResetState(nativeInstance);
    }

    public void resetState(){
        nativeResetState(nativeInstance);
    }
    public String getDumpInfo() {
        return nativeGetDumpInfo(nativeInstance);
    }

    //PartControl
    public ARKernelPartControlInterfaceJNI[] getPartControl() {
        // Each element is a native part control handle. The result is not cached, so every call
        // allocates new wrappers.
        long[] partControlArray = nativeGetPartControl(nativeInstance);
        int n = partControlArray.length;
        // An empty native list returns null rather than an empty array.
        if(n <= 0) {
            return null;
        }

        ARKernelPartControlInterfaceJNI[] retArray = new ARKernelPartControlInterfaceJNI[n];
        // This temporary wrapper is built with handle 0 and is used only to read each handle's
        // part type. Its constructor and each setNativeInstance call also rebuild its param
        // control array.
        ARKernelPartControlInterfaceJNI partControl = new ARKernelPartControlInterfaceJNI(0);
        for(int i=0; i<n; i++) {
            // 根据partControl的类型创建对应的java对象
            partControl.setNativeInstance(partControlArray[i]);
            int type = partControl.getPartType();
            // Part type 1 gives the static part control, 318 the slim V2 control and 110 the hair
            // daub control. For example, a handle whose type is 110 becomes an
            // ARKernelHairDaubControlInterfaceJNI bound to that handle.
            switch (type) {
                case 1://静态贴图
                    retArray[i] = new ARKernelStaticPartControlInterfaceJNI(partControlArray[i]);
                    break;

                case 318://PC美型V2
                    retArray[i] = new ARKernelSlimV2PartControlInterfaceJNI(partControlArray[i]);
                    break;

                case 110://头发
                    retArray[i] = new ARKernelHairDaubControlInterfaceJNI(partControlArray[i]);
                    break;
                // Any other type falls back to the base part control wrapper, so every slot is
                // filled.
                default:
                    retArray[i] = new ARKernelPartControlInterfaceJNI(partControlArray[i]);
                    break;
            }
        }
        return retArray;
    }

    public String[] getAiConfigList() {
        String[] deepcopy;
        // The native result is read for its length, so a non-empty list gives a same-sized array
        // of copied strings.
        String[] data = nativeGetAiConfigList(nativeInstance);
        int n = data.length;
        // An empty list yields null rather than a zero-length array.
        if(n <= 0) {
            return null;
        }else{
            deepcopy = new String[n];
            for(int i = 0; i < n; ++i){
                // Each entry is copied into a new String object. The returned array is also a new
                // array, separate from the one the native call produced.
                String temp = new String(data[i]);
                deepcopy[i] = temp;
            }
        }
        return deepcopy;
    }

    public boolean prepare() {
        return nativePrepare(nativeInstance);
    }

    @Deprecated
    public void release() {
        nativeRelease(nativeInstance);
    }

    public boolean isPrepare() {
        return nativeIsPrepare(nativeInstance);
    }

    //生效标识
    public boolean isApply() {
        return nativeIsApply(nativeInstance);
    }

    public void setApply(boolean bVal) {
        nativeSetApply(nativeInstance, bVal);
    }

    //bgm
    public boolean hasBGM() {
        return nativeHasBGM(nativeInstance);
    }

    public void playBGM() {
        nativePlayBGM(nativeInstance);
    }

    public void pauseBGM() {
        nativePauseBGM(nativeInstance);
    }

    public void replayBGM() {
        nativeReplayBGM(nativeInstance);
    }

    public void stopBGM() {
        nativeStopBGM(nativeInstance);
    }

    public void seekBGM(float time) {
        nativeSeekBGM(nativeInstance, time);
    }

    public float getBGMPosition() {
        return nativeGetBGMPosition(nativeInstance);
    }

    public void setBGMPath(String bgmPath) {
        nativeSetBGMPath(nativeInstance, bgmPath);
    }

    public String getBGMPath() {
        return nativeGetBGMPath(nativeInstance);
    }

    public String getConfigBGMPath() {
        return nativeGetConfigBGMPath(nativeInstance);
    }

    public void setLayer(int layer) {
        nativeSetLayer(nativeInstance, layer);
    }

    public int getLayer() {
        return nativeGetLayer(nativeInstance);
    }

    public boolean isSpecialFacelift() {
        return nativeIsSpecialFacelift(nativeInstance);
    }

    public boolean isSpecialMakeup() {
        return nativeIsSpecialMakeup(nativeInstance);
    }

    public int getDefaultAlpha() {
        return nativeGetDefaultAlpha(nativeInstance);
    }

    public boolean isParseSuccess() { return nativeIsParseSuccess(nativeInstance); }

    public int getErrorCode() {
        return nativeGetErrorCode(nativeInstance);
    }

    /**
     * Passes the data type code straight to native and returns whether this plist data requires
     * that type.
     */
    public boolean GetIsNeedDataType(int dataType) { return nativeGetIsNeedDataRequireType(nativeInstance,dataType);}

    //参数控制添加自定义参数
    private Map<String, String> mCustomParamMap;

    /**
     * The same lazy, once-per-handle load as the part control version. After setIsDelete, this
     * returns null until a new handle is in place.
     */
    public Map<String, String> getCustomParamMap() {
        if(nativeInstance == 0) {
            return null;
        }

        if(mCustomParamMap == null) {
            mCustomParamMap = new HashMap<String, String>();
            Object[] customParamArray = nativeGetCustomParamMap(nativeInstance);
            // The native result is alternating key and value strings. For example, {"k","v"} gives
            // {k=v}. A null or odd-length result caches an empty map, and a repeated key keeps its
            // last value.
            if(customParamArray != null && customParamArray.length % 2 == 0) {
                int nSize = customParamArray.length;
                for(int i=0; i<nSize-1; i=i+2) {
                    String key = (String)customParamArray[i];
                    String value = (String)customParamArray[i+1];
                    mCustomParamMap.put(key, value);
                }
            }
        }
        return mCustomParamMap;
    }

    /**
     * This writes only to the native side. An already cached map does not gain the new entry.
     */
    public void insertCustomParam(String key, String value) {
        nativeInsertCustomParam(nativeInstance, key, value);
    }

    public boolean getIsSupportMultiplyInstance() {
        return nativeGetIsSupportMultiplyInstance(nativeInstance);
    }

    public String getPlistDataJSONBuffer() {
        return nativeGetPlistDataJSONBuffer(nativeInstance);
    }

    public long getMemoryUsage() {
        return nativeGetMemoryUsage(nativeInstance);
    }

    //////JNI接口部分///////////////
    private native long nativeCreateInstance();
    private native void nativeDestroyInstance(long hHandle);

    private native long nativeGetPlistTag(long hHandle);
    private native void nativeControlResetState(long hHandle);

    private native void nativeResetState(long hHandle);

    private native String nativeGetDumpInfo(long hHandle);
    /**
     * Returns the part control handles that getPartControl wraps, one per element.
     */
    private native long[] nativeGetPartControl(long hHandle);
    private native String[] nativeGetAiConfigList(long hHandle);
    private native boolean nativePrepare(long hHandle);
    private native void nativeRelease(long hHandle);
    private native boolean nativeIsPrepare(long hHandle);
    private native boolean nativeIsApply(long hHandle);
    private native void nativeSetApply(long hHandle, boolean bApply);

    private native boolean nativeHasBGM(long hHandle);
    private native void nativePlayBGM(long hHandle);
    private native void nativePauseBGM(long hHandle);
    private native void nativeReplayBGM(long hHandle);
    private native void nativeStopBGM(long hHandle);
    private native void nativeSeekBGM(long hHandle, float time);
    private native float nativeGetBGMPosition(long hHandle);
    private native void nativeSetBGMPath(long hHandle, String bgmPath);
    private native String nativeGetBGMPath(long hHandle);
    private native String nativeGetConfigBGMPath(long hHandle);
    private native void nativeSetLayer(long hHandle, int layer);
    private native int nativeGetLayer(long hHandle);
    private native boolean nativeIsSpecialFacelift(long hHandle);
    private native boolean nativeIsSpecialMakeup(long hHandle);
    private native int nativeGetDefaultAlpha(long hHandle);
    private native boolean nativeIsParseSuccess(long hHandle);
    private native int nativeGetErrorCode(long hHandle);
    private native boolean nativeGetIsNeedDataRequireType(long hHandle, int dataType);
    /**
     * Returns the flat key/value array that getCustomParamMap pairs up.
     */
    private native Object[] nativeGetCustomParamMap(long hHandle);
    private native void nativeInsertCustomParam(long hHandle, String key, String value);

    private native boolean nativeGetIsSupportMultiplyInstance(long hHandle);
    private native String nativeGetPlistDataJSONBuffer(long hHandle);
    private native long nativeGetMemoryUsage(long hHandle);

}
