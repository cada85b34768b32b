/*
 * Wraps a native part handle so that Java callers can read and change one part: its type, layer,
 * visibility, apply flag, face IDs, gender and per-face alpha. Every public method forwards the
 * stored handle to a matching native method. Three views are built on the Java side: the param
 * control array, built eagerly whenever the handle is set; the custom param map, built on first
 * read; and the param table dict, also built on first read. Because these are cached against the
 * handle, changing it through setNativeInstance rebuilds the controls and drops both lazy caches.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;
import com.renvozo.mtlab.arkernelinterface.core.Param.ARKernelParamTableDictJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamStringControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamValueControlJNI;

import java.util.HashMap;
import java.util.Map;

public class ARKernelPartControlInterfaceJNI extends ARKernelInterfaceNativeBasicClass {
    /**
     * Handle passed to every native call. It is protected so that part-specific subclasses, built
     * from the same handle, share it.
     */
    protected long nativeInstance;
    /**
     * Wrapper for the param table dict, created on first use by getParamTableDict. It stays null
     * while the native side reports no table.
     */
    private ARKernelParamTableDictJNI mParamTableDict;

    /**
     * updateParamControl runs here, so the native side is queried for param controls during
     * construction. The handle must already be one that nativeGetParamControl accepts, including 0
     * when the object is only used as a temporary type probe.
     */
    public ARKernelPartControlInterfaceJNI(long partInsrance) {
        nativeInstance = partInsrance;
        updateParamControl();
        mCustomParamMap = null;
        mParamTableDict = null;
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    /**
     * Switching handles rebuilds the param control array and drops the cached custom map, so the
     * map reloads from the new handle. The cached param table dict is dropped as well.
     */
    public void setNativeInstance(long partInsrance) {
        nativeInstance = partInsrance;
        updateParamControl();
        mCustomParamMap = null;
        mParamTableDict = null;
    }
    public long getPartTag() {
        return nativeGetPartTag(nativeInstance);
    }

    public boolean prepare() {
        return nativePrepare(nativeInstance);
    }

    public void release() {
        nativeRelease(nativeInstance);
    }

    public String getPartTypeToString() {
        return nativeGetPartTypeToString(nativeInstance);
    }

    public int getPartType() {
        return nativeGetPartType(nativeInstance);
    }

    public int getPartID() {
        return nativeGetPartID(nativeInstance);
    }

    public int getPartLayer() {
        return nativeGetPartLayer(nativeInstance);
    }

    public int getPartControlLayer() {
        return nativeGetPartControlLayer(nativeInstance);
    }

    public void setPartControlLayer(int nLayer) {
        nativeSetPartControlLayer(nativeInstance, nLayer);
    }

    public boolean getPartControlVisible() {
        return nativeGetPartControlVisible(nativeInstance);
    }

    public void setPartControlVisible(boolean bVisible) {
        nativeSetPartControlVisible(nativeInstance, bVisible);
    }

    public void partControlResetState(){
        nativePartControlResetState(nativeInstance);
    }

    public void resetState(){
        nativeResetState(nativeInstance);
    }

    //参数控制
    private ARKernelParamControlJNI[] mParamControls = null;

    /**
     * Returns the array built at construction or at the last setNativeInstance call, not a fresh
     * native query. It is null when the part has no param controls.
     */
    public ARKernelParamControlJNI[] getParamControl() {
        return mParamControls;
    }
    private void updateParamControl() {
        // Each element is a native param control handle. The array's length sets the size of
        // mParamControls.
        long[] paramControlArray = nativeGetParamControl(nativeInstance);
        int n = paramControlArray.length;
        // An empty native list leaves mParamControls null rather than a zero-length array, so
        // callers of getParamControl must check for null.
        if(n <= 0) {
            mParamControls = null;
            return;
        }
        mParamControls = new ARKernelParamControlJNI[n];

        // One throwaway wrapper is reused to read each handle's param type before the concrete
        // wrapper class is chosen.
        ARKernelParamControlJNI paramControl = new ARKernelParamControlJNI();
        for(int i=0; i<n; i++) {
            //根据不同native指针的参数类型创建不同的java对象
            paramControl.setNativeInstance(paramControlArray[i]);
            // The type code picks the wrapper: 1 gives the slider control, 2 the check control, 3
            // the string control, 4 the color control and 9 the value control. For example, a
            // handle whose getParamType returns 4 ends up in mParamControls[i] as an
            // ARKernelParamColorControlJNI bound to that same handle.
            if(paramControl.getParamType() == 1) {
                mParamControls[i] = new ARKernelParamSliderControlJNI();
            }else if(paramControl.getParamType() == 2) {
                mParamControls[i] = new ARKernelParamCheckControlJNI();
            }else if(paramControl.getParamType() == 3) {
                mParamControls[i] = new ARKernelParamStringControlJNI();
            }else if(paramControl.getParamType() == 4) {
                mParamControls[i] = new ARKernelParamColorControlJNI();
            }else if(paramControl.getParamType() == 9) {
                mParamControls[i] = new ARKernelParamValueControlJNI();
            }else{
                // Any other type code, including 0, falls back to the generic control wrapper, so
                // every slot in the array is filled.
                mParamControls[i] = new ARKernelParamControlJNI();
            }
            mParamControls[i].setNativeInstance(paramControlArray[i]);
            // The probe's handle is reset to 0 after each element, so the probe does not stay
            // bound to the last control.
            paramControl.setNativeInstance(0);
        }
    }


    //参数控制添加自定义参数
    private Map<String, String> mCustomParamMap;

    /**
     * The map is read from native at most once per handle and then served from the cache. A later
     * insertCustomParam or native-side change is not reflected until setNativeInstance clears the
     * cache.
     */
    public Map<String, String> getCustomParamMap() {
        // A zero handle gives null without creating or caching a map, so a later call with a valid
        // handle still loads.
        if(nativeInstance == 0) {
            return null;
        }

        if(mCustomParamMap == null) {
            mCustomParamMap = new HashMap<String, String>();
            Object[] customParamArray = nativeGetCustomParamMap(nativeInstance);
            // The native result is a flat array of alternating key and value strings. For example,
            // {"a","1","b","2"} has length 4 and yields {a=1, b=2}. A null or odd-length result
            // leaves an empty map cached, and that empty map is returned from then on.
            if(customParamArray != null && customParamArray.length % 2 == 0) {
                int nSize = customParamArray.length;
                // The step of 2 with bound nSize-1 visits indexes 0, 2, …, nSize-2, so i+1 is
                // always in range.
                for(int i=0; i<nSize-1; i=i+2) {
                    String key = (String)customParamArray[i];
                    String value = (String)customParamArray[i+1];
                    // If a key appears twice, the later value overwrites the earlier one in the
                    // HashMap.
                    mCustomParamMap.put(key, value);
                }
            }
        }
        return mCustomParamMap;
    }

    /**
     * This writes only to the native side. A map already cached by getCustomParamMap does not gain
     * this entry.
     */
    public void insertCustomParam(String key, String value) {
        nativeInsertCustomParam(nativeInstance, key, value);
    }

    //生效标识
    public boolean isApply() {
        return nativeIsApply(nativeInstance);
    }

    public void setApply(boolean bVal) {
        nativeSetApply(nativeInstance, bVal);
    }

    //自定义字符串字段
    public String getCustomName() {
        return nativeGetCustomName(nativeInstance);
    }

    /**
     * Returns the array produced by the native call. The values are not cached in Java.
     */
    public int[] getFaceIDs() {
        return nativeGetFaceIDs(nativeInstance);
    }

    public void setFaceIDs(int[] faceIDs) {
        nativeSetFaceIDs(nativeInstance, faceIDs);
    }

    public int getGenderType() {
        return nativeGetGenderType(nativeInstance);
    }

    public void setGenderType(int genderType) {
        nativeSetGenderType(nativeInstance, genderType);
    }

    // face id的alpha
    public void setFaceIDAlpha(int faceID, float alphaValue) {
        nativeSetFaceIDAlpha(nativeInstance, faceID, alphaValue);
    }
    public float getFaceIDAlpha(int faceID) {
        return nativeGetFaceIDAlpha(nativeInstance, faceID);
    }
    // face ids的alpha
    public void setFaceIDAlpha(int faceID, int subFaceID, float alphaValue) {
        nativeSetFaceIDsAlpha(nativeInstance, faceID, subFaceID, alphaValue);
    }
    /**
     * The two-argument overload addresses an alpha for a sub face inside a face ID. It uses a
     * separate native pair from the single-ID overload above.
     */
    public float getFaceIDAlpha(int faceID, int subFaceID) {
        return nativeGetFaceIDsAlpha(nativeInstance, faceID, subFaceID);
    }
    public void clearFaceIDAlpha() {
        nativeClearFaceIDAlpha(nativeInstance);
    }

    //获取参数表的类型
    public int getParamTableType() { return nativeGetParamTableType(nativeInstance); }
    /**
     * Loaded lazily. If the native side returns 0, the field stays null and the next call asks
     * again. Once it is set, the same wrapper is returned until setNativeInstance clears it.
     */
    public ARKernelParamTableDictJNI getParamTableDict() {
        if(mParamTableDict == null) {
            long paramTableNativeInstance = nativeGetParamTableDict(nativeInstance);
            if(paramTableNativeInstance != 0) {
                mParamTableDict = new ARKernelParamTableDictJNI();
                mParamTableDict.setNativeInstance(paramTableNativeInstance);
            }
        }
        return mParamTableDict;
    }

    //////JNI接口部分///////////////
    private native long nativeCreateInstance();
    private native void nativeDestroyInstance(long hHandle);

    private native long nativeGetPartTag(long hHandle);
    private native boolean nativePrepare(long hHandle);
    private native void nativeRelease(long hHandle);

    private native String nativeGetPartTypeToString(long hHandle);
    private native int nativeGetPartType(long hHandle);
    private native int nativeGetPartID(long hHandle);

    private native int nativeGetPartLayer(long hHandle);
    private native int nativeGetPartControlLayer(long hHandle);
    private native void nativeSetPartControlLayer(long hHandle, int nLayer);
    private native boolean nativeGetPartControlVisible(long hHandle);
    private native void nativeSetPartControlVisible(long hHandle, boolean bVisible);
    private native void nativePartControlResetState(long hHandle);
    private native void nativeResetState(long hHandle);

    /**
     * Returns one native handle per param control of this part. updateParamControl reads its
     * length and elements.
     */
    private native long[] nativeGetParamControl(long hHandle);

    /**
     * Returns the flat key/value array that getCustomParamMap pairs up.
     */
    private native Object[] nativeGetCustomParamMap(long hHandle);
    private native void nativeInsertCustomParam(long hHandle, String key, String value);

    private native boolean nativeIsApply(long hHandle);
    private native void nativeSetApply(long hHandle, boolean bApply);

    private native String nativeGetCustomName(long hHandle);

    private native int[] nativeGetFaceIDs(long hHandle);
    private native void nativeSetFaceIDs(long hHandle, int[] faceIDs);

    private native int nativeGetGenderType(long hHandle);
    private native void nativeSetGenderType(long hHandle, int genderType);

    private native void nativeSetFaceIDAlpha(long hHandle, int faceID, float alphaValue);
    private native float nativeGetFaceIDAlpha(long hHandle, int faceID);
    private native void nativeSetFaceIDsAlpha(long hHandle, int faceID, int subFaceID, float alphaValue);
    private native float nativeGetFaceIDsAlpha(long hHandle, int faceID, int subFaceID);
    private native void nativeClearFaceIDAlpha(long hHandle);

    private native int nativeGetParamTableType(long hHandle);
    /**
     * getParamTableDict treats a 0 result as "no table" and asks again on its next call.
     */
    private native long nativeGetParamTableDict(long hHandle);
}
