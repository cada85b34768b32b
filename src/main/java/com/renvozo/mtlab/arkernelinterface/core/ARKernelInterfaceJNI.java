/*
 * Drives the native effect kernel through one long handle. The constructor creates it, and the
 * initialize overloads set it up with an optional interaction service and version string. The
 * other methods forward drawing, touch, option, query and configuration calls with that handle.
 * Parsing calls return Java wrappers around native plist, group or color handles, and the delete
 * methods pass those handles back and mark the wrappers deleted. Besides the handle, the only
 * Java-side state is a cached array of loaded part wrappers, which is rebuilt after each reload
 * call.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;
import com.renvozo.mtlab.arkernelinterface.callback.ARKernelCallback;
import com.renvozo.mtlab.arkernelinterface.callback.ARKernelCallbackPartCallback;
import com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelGroupDataJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelSlimV2PartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.interaction.ARKernelPublicInteractionService;

import java.util.HashMap;
import java.util.Map;

/**
 * native interface (JNI)
 */
public class ARKernelInterfaceJNI extends ARKernelInterfaceNativeBasicClass {
    /**
     * Handle of the native kernel; destroyed in finalize.
     */
    private long nativeInstance = 0;
    /**
     * Cache filled by updateLoadedPartControl; null before the first reload or when no parts are
     * loaded.
     */
    private ARKernelPartControlInterfaceJNI[] mLoadedParts = null;

    public ARKernelInterfaceJNI() {
        // The field initializer has already set 0, so each new wrapper creates its own native
        // kernel here.
        if (0 == nativeInstance) {
            nativeInstance = nativeCreateInstance();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Destroys the native kernel when this wrapper is collected; the superclass finalizer
            // still runs in finally if that throws.
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    /**
     * The returned handle stays owned by this wrapper, whose finalize destroys it.
     */
    public long getNativeInstance() {
        return nativeInstance;
    }

    /**
     * Registration goes through a static native method that takes this handle, which ties the
     * callback to this kernel.
     */
    public void setCallbackObject(ARKernelCallback callback) {
        nativeSetCallbackObject(nativeInstance, callback);
    }

    public void clearCallbackObject() {
        nativeClearCallbackObject(nativeInstance);
    }

    public void setCallbackPartCallbackObject(ARKernelCallbackPartCallback callback) {
        nativeSetCallbackPartCallbackObject(nativeInstance, callback);
    }

    public void clearCallbackPartCallbackObject() {
        nativeClearCallbackPartCallbackObject(nativeInstance);
    }

    public void onTouchBegin(float x, float y, int index) {
        nativeOnTouchBegin(nativeInstance, x, y, index);
    }

    public void onTouchMove(float x, float y, int index) {
        nativeOnTouchMove(nativeInstance, x, y, index);
    }

    public void onTouchEnd(float x, float y, int index) {
        nativeOnTouchEnd(nativeInstance, x, y, index);
    }

    public void initialize() {
        // Without an interaction service the native call gets handle 0 and a null version string.
        nativeInitialize(nativeInstance, 0, null);
    }

    public void initialize(ARKernelPublicInteractionService interaction) {
        // interaction must be non-null, since its native handle is read before the call.
        nativeInitialize(nativeInstance, interaction.getNativeInstance(), null);
    }

    public void initialize(ARKernelPublicInteractionService interaction, String version) {
        nativeInitialize(nativeInstance, interaction.getNativeInstance(), version);
    }

    public void initializeWithNoOpenGLContext() {
        nativeInitializeWithNoOpenGLContext(nativeInstance);
    }

    public boolean loadPublicParamConfiguration(String filePath) {
        return nativeLoadPublicParamConfiguration(nativeInstance, filePath);
    }

    public void release() {
        nativeRelease(nativeInstance);
    }

    public void updateCacheData() {
        nativeUpdateCacheData(nativeInstance);
    }

    public int getResult() {
        return nativeGetResult(nativeInstance);
    }

    /**
     * Returns the native draw result as is; texture types and orientation are passed through
     * unchanged.
     */
    public boolean onDrawFrame(int textureID, int textureWidth, int textureHeight, int orientation, int srcTextureType, int outTextureType) {
        return nativeOnDrawFrame(nativeInstance, textureID, textureWidth, textureHeight, orientation, srcTextureType, outTextureType);
    }

    public void voidOperation(int operationType) {
        nativeVoidOperation(nativeInstance, operationType);
    }

    public void postMessage(String key, String value) {
        nativePostMessage(nativeInstance, key, value);
    }

    public boolean needDataRequireType(int requireType) {
        return nativeNeedDataRequireType(nativeInstance, requireType);
    }

    public boolean getOption(int key) {
        return nativeGetOption(nativeInstance, key);
    }

    public void setOption(int key, boolean value) {
        nativeSetOption(nativeInstance, key, value);
    }

    public Map<String, String> queryDict(int queryKey) {
        Map<String, String> dict = new HashMap<String, String>();
        // The returned flat array is read as alternating keys and values: {"a", "1", "b", "2"}
        // gives {a=1, b=2}.
        Object array[] = nativeQueryDict(nativeInstance, queryKey);
        // A null or odd-length array is ignored, and the result is then an empty map, never null.
        if (array != null && array.length % 2 == 0) {
            for (int i = 0, count = array.length; i < count - 1; i += 2) {
                // Each element is cast to String, so a non-String entry throws ClassCastException;
                // a repeated key keeps its later value.
                dict.put((String) array[i], (String) array[i + 1]);
            }
        }
        return dict;
    }

    public boolean queryBool(int queryKey) {
        return nativeQueryBool(nativeInstance, queryKey);
    }

    /**
     * Only the data object's native handle is passed; for the data classes shown here finalize
     * destroys that native object, so the Java wrapper must stay reachable while the kernel may
     * use it.
     */
    public void setNativeData(ARKernelBaseDataInterfaceClass dataClass) {
        nativeSetNativeData(nativeInstance, dataClass.getNativeInstance());
    }

    public void setNativeRuntimeModifyFaceData(ARKernelFaceInterfaceJNI faceClass) {
        nativeSetNativeRuntimeModifyFaceData(nativeInstance, faceClass.getNativeInstance());
    }

    public ARKernelFaceInterfaceJNI getNativeRuntimeModifyFaceData() {
        long native_instance = nativeGetNativeRuntimeModifyFaceData(nativeInstance);
        // Each call wraps the returned handle in a new Java object, so two calls give distinct
        // wrappers.
        ARKernelFaceInterfaceJNI faceClass = new ARKernelFaceInterfaceJNI(native_instance);
        return faceClass;
    }

    public long getMemoryUsage() {
        return nativeGetMemoryUsage(nativeInstance);
    }

    public int getTotalFaceState() {
        return nativeGetTotalFaceState(nativeInstance);
    }

    public ARKernelErrorDataInterfaceJNI getErrorCache() {
        long native_instance = nativeGetErrorCache(nativeInstance);
        ARKernelErrorDataInterfaceJNI errorDataClass = new ARKernelErrorDataInterfaceJNI(native_instance);
        return errorDataClass;
    }

    public void setMusicVolume(float volume){
        nativeSetMusicVolume(nativeInstance, volume);
    }

    public void setAllVisiblePartsAlpha(float alpha) {
        nativeSetAllPartsAlpha(nativeInstance, alpha);
    }

    /**
     * Rebuilds mLoadedParts from the native list of loaded part handles. The array is kept when
     * its length still matches, and a slot's wrapper is kept when its class still fits the part
     * type.
     */
    private void updateLoadedPartControl() {
        long native_loadedPart[] = nativeGetLoadedPartControl(nativeInstance);
        int count = native_loadedPart.length;
        // A zero-length result clears the cache to null, not to an empty array.
        if (count <= 0) {
            mLoadedParts = null;
            return;
        }

        if (null == mLoadedParts || mLoadedParts.length != count) {
            mLoadedParts = new ARKernelPartControlInterfaceJNI[count];
        }

        // A throwaway wrapper with handle 0 is pointed at each handle in turn only to read its
        // part type before a wrapper class is chosen.
        ARKernelPartControlInterfaceJNI temp = new ARKernelPartControlInterfaceJNI(0);
        for (int i = 0; i < count; i++) {
            temp.setNativeInstance(native_loadedPart[i]);
            int partType = temp.getPartType();
            // Part types 1, 110 and 318 get dedicated wrapper subclasses, and every other type
            // gets the generic wrapper; if slot 2 held a generic wrapper and now reports type 1, a
            // new static wrapper replaces it.
            switch (partType) {
                case 1:
                    // instanceof also accepts subclasses of the static wrapper, so such an object
                    // is kept.
                    if (mLoadedParts[i] == null || !(mLoadedParts[i] instanceof ARKernelStaticPartControlInterfaceJNI)) {
                        mLoadedParts[i] = new ARKernelStaticPartControlInterfaceJNI(native_loadedPart[i]);
                    }
                    break;
                case 110:
                    if (mLoadedParts[i] == null || !(mLoadedParts[i] instanceof ARKernelHairDaubControlInterfaceJNI)) {
                        mLoadedParts[i] = new ARKernelHairDaubControlInterfaceJNI(native_loadedPart[i]);
                    }
                    break;
                case 318:
                    if (mLoadedParts[i] == null || !(mLoadedParts[i] instanceof ARKernelSlimV2PartControlInterfaceJNI)) {
                        mLoadedParts[i] = new ARKernelSlimV2PartControlInterfaceJNI(native_loadedPart[i]);
                    }
                    break;
                // Only a wrapper of exactly the generic class is reused here.
                default:
                    if (mLoadedParts[i] == null || mLoadedParts[i].getClass() != ARKernelPartControlInterfaceJNI.class) {
                        mLoadedParts[i] = new ARKernelPartControlInterfaceJNI(native_loadedPart[i]);
                    }
                    break;
            }
            // A reused wrapper may still point at an old handle, so every slot is pointed at the
            // current one.
            mLoadedParts[i].setNativeInstance(native_loadedPart[i]);
        }
    }

    /**
     *添加配置
     */
    public ARKernelPlistDataInterfaceJNI[] parserConfigWithJSONBuffer(String jsonConfig) {
        long[] native_plist_array = nativeParserConfigWithJSONBuffer(nativeInstance, jsonConfig);
        int count = native_plist_array.length;
        // An empty native result returns null rather than an empty array; otherwise there is one
        // plist wrapper per handle, in native order.
        if (0 == count) return null;
        ARKernelPlistDataInterfaceJNI[] plistArray = new ARKernelPlistDataInterfaceJNI[count];
        for (int i = 0; i < count; i++) {
            plistArray[i] = new ARKernelPlistDataInterfaceJNI(native_plist_array[i]);
        }
        return plistArray;
    }

    /**
     * 生成配置
     */
    public String genConfigJSONBuffer() {
        return nativeGenConfigJSONBuffer(nativeInstance);
    }

    public String getDumpInfo() {
        return nativeGetDumpInfo(nativeInstance);
    }

    /**
     * 解析模板配置信息
     */
    public ARKernelPlistDataInterfaceJNI parserMVCommonStickerConfigStruct(ARKernelMVCommonStickerConfigStructJNI mvConfigStruct) {
        long native_plist_data = nativeParserMVCommonStickerConfigStruct(nativeInstance, mvConfigStruct.getNativeInstance());
        ARKernelPlistDataInterfaceJNI plistData = new ARKernelPlistDataInterfaceJNI(native_plist_data);
        return plistData;
    }
    /**
     * 添加配置
     */
    public ARKernelPlistDataInterfaceJNI parserConfiguration(String jsonPath) {
        // Shares the native parser with parserMTDataConfiguration and passes empty strings and -1
        // for the extra arguments.
        long native_plist_data = nativeParserConfiguration(nativeInstance, jsonPath, "", "", -1);
        ARKernelPlistDataInterfaceJNI plistData = new ARKernelPlistDataInterfaceJNI(native_plist_data);
        return plistData;
    }

    /**
     * 添加配置
     */
    public ARKernelPlistDataInterfaceJNI parserMTDataConfiguration(String jsonPath, String secondPath, String userInfo, int saveFlag) {
        long native_plist_data = nativeParserConfiguration(nativeInstance, jsonPath, secondPath, userInfo, saveFlag);
        ARKernelPlistDataInterfaceJNI plistData = new ARKernelPlistDataInterfaceJNI(native_plist_data);
        return plistData;
    }

    /**
     * 解析部位颜色配置
     */
    public ARKernelMakeupPartColorData parserMakeupPartColorConfiguration(String path) {
        long native_plist_data = nativeParserMakeupPartColorConfiguration(nativeInstance, path);
        ARKernelMakeupPartColorData plistData = new ARKernelMakeupPartColorData(native_plist_data);
        return plistData;
    }

    /**
     * 销毁配置
     */
    public void deleteConfiguration(ARKernelPlistDataInterfaceJNI plistData) {
        // The native delete runs first and then the wrapper is marked deleted, so the mark records
        // that its handle was already released.
        nativeDeleteConfiguration(nativeInstance, plistData.getNativeInstance());
        plistData.setIsDelete();
    }

    /**
     * 设置各组的顺序
     */
    public void setAllGroupOrder(String[] configArray) {
        nativeSetAllGroupOrder(nativeInstance, configArray);
    }

    /**
     * parser GroupConfiguration
     * 解析单个组配置
     */
    public ARKernelGroupDataInterfaceJNI parserGroupConfiguration(ARKernelGroupDataJNI groupData) {
        long native_group_data = nativeParserGroupConfiguration(nativeInstance, groupData.getNativeInstance());
        ARKernelGroupDataInterfaceJNI groupDataInterface = new ARKernelGroupDataInterfaceJNI(native_group_data);
        return groupDataInterface;
    }

    /**
     * 销毁组配置
     */
    public void deleteGroupConfiguration(ARKernelGroupDataInterfaceJNI groupData) {
        nativeDeleteGroupConfiguration(nativeInstance, groupData.getNativeInstance());
        groupData.setIsDelete();
    }

    /**
     * Unlike the reload methods, this does not rebuild mLoadedParts, so getLoadedPartControl keeps
     * returning the earlier array.
     */
    public boolean unloadPart(){
        return nativeUnloadPart(nativeInstance);
    }

    public boolean reloadPartDefault(){
        // The part cache is rebuilt after the native reload whatever its result, so it reflects
        // the native state even when false is returned.
        boolean result = nativeReloadPartDefault(nativeInstance);
        updateLoadedPartControl();
        return result;
    }

    public boolean reloadPartControl() {
        boolean result = nativeReloadPartControl(nativeInstance);
        updateLoadedPartControl();
        return result;
    }

    public ARKernelPartControlInterfaceJNI[] getLoadedPartControl() {
        // Returns the cached array itself, not a copy; it is null until a reload has found parts.
        return mLoadedParts;
    }

    public void getFaceliftOffsetPoint(float[] outPoint, float[] offset, int width, int height) {
        nativeGetFaceliftOffsetPoint(nativeInstance, outPoint, offset, width, height);
    }

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long instance);

    /**
     * The third argument receives the version string from initialize, or null.
     */
    private native void nativeInitialize(long instance, long interactionInstance, String effectName);

    private native void nativeInitializeWithNoOpenGLContext(long instance);

    private native void nativeVoidOperation(long instance, int operationType);

    /**
     * The callback natives are static, so the handle argument is their only link to this kernel.
     */
    private static native void nativeSetCallbackObject(long instance, ARKernelCallback callbackObject);

    private static native void nativeClearCallbackObject(long instance);

    private static native void nativeSetCallbackPartCallbackObject(long instance, ARKernelCallbackPartCallback callbackObject);

    private static native void nativeClearCallbackPartCallbackObject(long instance);

    private native void nativeRelease(long instance);

    private native void nativeUpdateCacheData(long instance);

    private native void nativeSetNativeData(long instance, long dataInstance);

    private native void nativeSetNativeRuntimeModifyFaceData(long instance, long dataInstance);

    private native long nativeGetNativeRuntimeModifyFaceData(long instance);

    private native long nativeGetMemoryUsage(long instance);

    private native int nativeGetResult(long instance);

    private native boolean nativeOnDrawFrame(long instance, int textureID, int textureWidth, int textureHeight, int orientation, int srcTextureType, int outTextureType);

    /**
     * 消息接口
     */
    private native void nativePostMessage(long instance, String key, String value);

    private native boolean nativeNeedDataRequireType(long instance, int requireType);

    private native boolean nativeGetOption(long instance, int key);

    private native void nativeSetOption(long instance, int key, boolean value);

    private native boolean nativeQueryBool(long instance, int queryKey);

    private native Object[] nativeQueryDict(long instance, int queryKey);

    private native int nativeGetTotalFaceState(long instance);

    private native long nativeGetErrorCache(long instance);

    private native void nativeSetMusicVolume(long instance,float volume);

    private native long nativeParserMakeupPartColorConfiguration(long instance, final String path);

    private native void nativeOnTouchBegin(long instance, final float x, final float y, final int index);

    private native void nativeOnTouchMove(long instance, final float x, final float y, final int index);

    private native void nativeOnTouchEnd(long instance, final float x, final float y, final int index);

    private native long[] nativeParserConfigWithJSONBuffer(long instance, final String jsonPath);

    private native void nativeSetAllGroupOrder(long instance, String[] configArray);

    private native void nativeDeleteConfiguration(long instance, final long plistHandle);

    /**
     * The parameters map by position to jsonPath, secondPath, userInfo and saveFlag of
     * parserMTDataConfiguration.
     */
    private native long nativeParserConfiguration(long instance, final String path, final String param, final String extString, final int mcModel);

    private native long nativeParserMVCommonStickerConfigStruct(long instance, final long configStruct);

    private native long nativeParserGroupConfiguration(long instance, final long dataInstance);

    private native void nativeDeleteGroupConfiguration(long instance, final long groupHandle);

    private native long[] nativeGetLoadedPartControl(long instance);

    private native String nativeGenConfigJSONBuffer(long instance);

    private native boolean nativeUnloadPart(long instance);

    private native boolean nativeReloadPartControl(long instance);

    private native boolean nativeReloadPartDefault(long instance);

    private native String nativeGetDumpInfo(long instance);

    private native void nativeSetAllPartsAlpha(long instance, float alpha);

    private native void nativeGetFaceliftOffsetPoint(long instance, float[] outPoint, float[] offset, int width, int height);

    /**
     * Receives nativeInstance despite the parameter name.
     */
    private native boolean nativeLoadPublicParamConfiguration(long mHandle, String publicParamJsonPath);
}
