/*
 * Wraps one native effect-engine handle, nativeInstance, and forwards its public calls to matching
 * native methods that take that handle. Parameter objects (effect, option, male makeup, data
 * require, feature query) move in two directions. Getters reload a cached Java object from a
 * native pointer, and setters sync the caller's object into that pointer. A native data holder is
 * created on demand, backs callback registration and face-limit parameter caches, and is freed by
 * onDestroyed. Native callbacks arrive on one internal MTEECallback, which fans each one out to
 * the listeners added through addCallback.
 */
package com.renvozo.mtee;

import com.renvozo.mtee.callback.MTEECallback;
import com.renvozo.mtee.data.MTEEBaseData;
import com.renvozo.mtee.data.MTEEImportImageData;
import com.renvozo.mtee.interaction.MTEELayerController;
import com.renvozo.mtee.meimoji.MTEEMeimojiConfig;
import com.renvozo.mtee.option.MTEEMaleMakeupOption;
import com.renvozo.mtee.option.MTEEOptionParams;
import com.renvozo.mtee.params.MTEEEffectParams;
import com.renvozo.mtee.query.MTEEDataRequire;
import com.renvozo.mtee.query.MTEEEffectControlData;
import com.renvozo.mtee.query.MTEEFeatureQuery;

import java.util.ArrayList;

public class MTEEInterface extends MTEEBaseNative {
    /**
     * Handle of the native data holder, where 0 means none exists yet. checkDataHolder sets it and
     * onDestroyed releases and zeroes it, so a later call can create a new one.
     */
    private long nativeDataHolderInstance = 0;
    /**
     * Preview and capture requirements use separate objects so that getDataRequire and
     * getCaptureDataRequire do not overwrite each other's loaded values.
     */
    private final MTEEDataRequire dataRequire = new MTEEDataRequire();
    private final MTEEDataRequire dataRequireCapture = new MTEEDataRequire();
    /**
     * These final objects are reused on every call. Each getter reloads the same instance, so a
     * reference kept from an earlier call sees the values of later loads.
     */
    private final MTEEFeatureQuery featureQuery = new MTEEFeatureQuery();
    private final MTEEEffectControlData effectControlData = new MTEEEffectControlData();
    private final MTEEOptionParams optionParams = new MTEEOptionParams();
    private final MTEEMaleMakeupOption maleMakeupOption = new MTEEMaleMakeupOption();
    private final MTEEEffectParams effectParams = new MTEEEffectParams();
    private final MTEEMeimojiConfig meimojiConfig = new MTEEMeimojiConfig();
    /**
     * Listeners that receive what callbackInternal dispatches. Duplicates are allowed, so a
     * listener added twice is called twice per event.
     */
    private final ArrayList<MTEECallback> callbackList = new ArrayList<>();
    /**
     * Stays null until the first addCallback, then is built and registered with native code once.
     */
    private MTEECallback callbackInternal;
    /**
     * Filled on the first getLayerController call and kept from then on.
     */
    private MTEELayerController layerController = null;

    public MTEEInterface(final long nativeInstance) {
        super(nativeInstance);
    }

    /**
     * Runs native initialization, then applies the global debug file path if one is set. The path
     * is applied even when initialization fails, and only the initialization result is returned.
     */
    public boolean initial() {
        final boolean isInitialSuccess = native_initial(nativeInstance);
        final String debugFilePath = MTEEGlobalSetting.getDebugFilePath();
        if (debugFilePath != null) {
            native_setDebugFilePath(nativeInstance, debugFilePath);
        }
        return isInitialSuccess;
    }

    /**
     * Queries native state each time; nothing is cached on the Java side.
     */
    public boolean isInitialized() {
        return native_isInitialized(nativeInstance);
    }

    public boolean releaseNative() {
        return native_release(nativeInstance);
    }

    public boolean releaseNativeWithCopyConfig() {
        return native_releaseWithCopyConfig(nativeInstance);
    }

    public boolean loadCopyConfig() {
        return native_loadCopyConfig(nativeInstance);
    }

    public boolean changeConfig(int effect, String key, String value) {
        return native_changeConfig(nativeInstance, effect, key, value);
    }

    public boolean changePublicConfig(int type, String value) {
        return native_changePublicConfig(nativeInstance, type, value);
    }

    public void setExternalMaterialPath(int effect, String path) {
        native_setExternalMaterialPath(nativeInstance, effect, path);
    }

    public boolean changeComplexConfig(int effect, String value) {
        return native_changeComplexConfig(nativeInstance, effect, value);
    }

    public boolean applyConfig() {
        return native_applyConfig(nativeInstance);
    }

    /**
     * Reloads the shared effectParams object from the native parameter pointer on every call, so
     * values read earlier through the same reference change too.
     */
    public MTEEEffectParams getEffectParams() {
        effectParams.load(native_getParams(nativeInstance));
        return effectParams;
    }

    /**
     * Writes the caller's object into the native parameter block. The cached effectParams field is
     * not refreshed until the next getEffectParams.
     */
    public void setEffectParams(MTEEEffectParams params) {
        params.sync(native_getParams(nativeInstance));
    }

    public boolean changeMeimojiConfig(MTEEMeimojiConfig meimojiConfig) {
        // Passes the config's native handle rather than its Java fields.
        return native_changeMeimojiConfig(nativeInstance, meimojiConfig.nativeInstance);
    }

    public MTEEMeimojiConfig getMeimojiConfig() {
        // Native code fills the cached config's handle in place, and the same Java object is
        // returned every time.
        native_getMeimojiConfig(nativeInstance, meimojiConfig.nativeInstance);
        return meimojiConfig;
    }

    public MTEEOptionParams getOptionParams() {
        // Follows the same load pattern as getEffectParams: the shared optionParams object is
        // reloaded from the native pointer and returned.
        optionParams.load(native_getOptionParams(nativeInstance));
        return optionParams;
    }

    public void setOptionParams(MTEEOptionParams params) {
        // Follows the same sync direction as setEffectParams: the caller's object is written to
        // the native option pointer.
        params.sync(native_getOptionParams(nativeInstance));
    }

    public MTEEMaleMakeupOption getMaleMakeupOption() {
        // Reloads and returns the shared male makeup object, using the same load and sync pair as
        // the other parameter objects.
        maleMakeupOption.load(native_getMaleMakeupOption(nativeInstance));
        return maleMakeupOption;
    }

    public void setMaleMakeupOption(MTEEMaleMakeupOption param) {
        param.sync(native_getMaleMakeupOption(nativeInstance));
    }

    public MTEEDataRequire getDataRequire() {
        // Reloads the preview requirement object from its native pointer and returns that shared
        // instance.
        dataRequire.load(native_getDataRequire(nativeInstance));
        return dataRequire;
    }

    public MTEEDataRequire getCaptureDataRequire() {
        // Loads the capture requirement into its own object, leaving the preview requirement
        // untouched.
        dataRequireCapture.load(native_getCaptureDataRequire(nativeInstance));
        return dataRequireCapture;
    }

    public MTEEFeatureQuery getFeatureQuery() {
        featureQuery.load(native_getFeatureQuery(nativeInstance));
        return featureQuery;
    }

    public void setNativeData(MTEEBaseData data) {
        // The sub data type tells native code which kind of data the handle carries. A null data
        // argument throws NullPointerException here, before native code is reached.
        native_setNativeData(nativeInstance, data.nativeInstance, data.getSubDataType());
    }

    public void setImportImageData(MTEEImportImageData importImageData) {
        // A null argument is replaced by a freshly built empty MTEEImportImageData, so native code
        // always receives an object's handle.
        if (importImageData != null) {
            native_setImportImageData(nativeInstance, importImageData.nativeInstance);
        } else {
            final MTEEImportImageData data = new MTEEImportImageData();
            native_setImportImageData(nativeInstance, data.nativeInstance);
        }
    }

    public void updateCacheData() {
        native_updateCacheData(nativeInstance);
    }

    public void cleanCacheData() {
        native_cleanCacheData(nativeInstance);
    }

    public boolean onDrawFrame(int im1, int im2, int width, int height, int rotation, int flip) {
        // Forwards im1, im2, size, rotation and flip unchanged and returns the native success
        // flag.
        return native_onDrawFrame(nativeInstance, im1, im2, width, height, rotation, flip);
    }

    public int onDrawFrameOptimize(int im1, int im2, int width, int height, int rotation, int flip) {
        // Takes the same arguments as onDrawFrame but returns the native int result instead of a
        // boolean.
        return native_onDrawFrameOptimize(nativeInstance, im1, im2, width, height, rotation, flip);
    }

    public String dumpConfig(long key) {
        return native_dumpConfig(nativeInstance, key);
    }

    public void setDebugOption(long option) {
        native_setDebugOption(nativeInstance, option);
    }

    public MTEEEffectControlData getEffectControlData() {
        // Unlike the other getters, this loads from the interface handle itself rather than from a
        // pointer returned by a native getter.
        effectControlData.load(nativeInstance);
        return effectControlData;
    }

    public void onTouchEvent(int event, float x, float y, int pointerId, long timestamp) {
        native_onTouchEvent(nativeInstance, event, x, y, pointerId, timestamp);
    }

    public void musicEnable() {
        native_musicEnable(nativeInstance);
    }

    public void musicDisable() {
        native_musicDisable(nativeInstance);
    }

    /**
     * The volume is forwarded as given; no range check is done here.
     */
    public void musicSetVolume(float fVolume) {
        native_musicSetVolume(nativeInstance, fVolume);
    }

    public long getTag() {
        return native_getTag(nativeInstance);
    }

    public MTEELayerController getLayerController() {
        // Built once from the native controller pointer and then reused. Release does not clear
        // it.
        if (layerController == null) {
            layerController = new MTEELayerController(native_getLayerController(nativeInstance));
        }
        return layerController;
    }

    public void cleanFaceIdParams() {
        // Clears the face-limit rule parameters that pushFaceIdParams adds.
        native_cleanFaceLimitRuleParams(nativeInstance);
    }

    public void pushFaceIdParams(int ruleType, MTEEEffectParams effectParams) {
        // Gets a parameter cache from the data holder (creating the holder if needed) and the
        // current parameter pointer. The effectParams argument shadows the field, so the caller's
        // object, not the cached field, is synced into it.
        final long effectParamsCache = native_getEffectParamsCache(checkDataHolder(), native_getParams(nativeInstance));
        effectParams.sync(effectParamsCache);
        // The sync above must come first so that the pushed cache holds the caller's values for
        // this rule type.
        native_pushFaceLimitRuleParams(nativeInstance, ruleType, effectParamsCache);
    }

    public void postMessage(String key, String value) {
        native_postMessage(nativeInstance, key, value);
    }

    /**
     * Builds the fan-out callback only once and registers it with the instance and data holder;
     * later calls do nothing.
     */
    private void initCallbackInternal() {
        if (callbackInternal == null) {
            callbackInternal = new MTEECallback() {
                @Override
                public void messageCallback(String key, String data) {
                    // Iterates callbackList directly. A listener that adds or removes callbacks
                    // from inside a callback can cause ConcurrentModificationException, and every
                    // dispatch method below uses the same loop.
                    for (MTEECallback callback : callbackList) {
                        callback.messageCallback(key, data);
                    }
                }

                @Override
                public void keysUpdateCallback(String[] keys) {
                    for (MTEECallback callback : callbackList) {
                        callback.keysUpdateCallback(keys);
                    }
                }

                @Override
                public void arIsCanUndoCallback(boolean canUndo) {
                    for (MTEECallback callback : callbackList) {
                        callback.arIsCanUndoCallback(canUndo);
                    }
                }

                @Override
                public void arIsInPaintingCallback(boolean isInPainting) {
                    for (MTEECallback callback : callbackList) {
                        callback.arIsInPaintingCallback(isInPainting);
                    }
                }

                @Override
                public void arIsInFreezeCallback(boolean isInFreeze) {
                    for (MTEECallback callback : callbackList) {
                        callback.arIsInFreezeCallback(isInFreeze);
                    }
                }
            };

            // Registration passes the data holder, which is created here if it does not exist yet.
            native_setCallback(nativeInstance, checkDataHolder(), callbackInternal);
        }
    }

    public void addCallback(MTEECallback callback) {
        // The listener is added before registration, so it is already in the list when native
        // callbacks can first arrive.
        callbackList.add(callback);
        initCallbackInternal();
    }

    public void removeCallback(MTEECallback callback) {
        // Removes only the first matching entry. The internal callback stays registered even when
        // the list becomes empty, and dispatch then loops over nothing.
        callbackList.remove(callback);
    }

    public int getConfigComplexValue() {
        return native_getConfigComplexValue(nativeInstance);
    }

    // 美肤美型接口

    public void changeEachFaceInOrder() {
        native_changeEachFaceInOrder(nativeInstance);
    }

    public void setDodgeBurnModelPath(String path) {
        native_setDodgeBurnModelPath(nativeInstance, path);
    }

    public void setBeautySupportAIDispatch(boolean isSupportAIDispatch) {
        native_setBeautySupportAIDispatch(nativeInstance, isSupportAIDispatch);
    }

    public void setColorToningModelPath(String path) {
        native_setColorToningModelPath(nativeInstance, path);
    }

    public void setAIColorToningModelPath(int aiColorToningEffectType, String filename) {
        native_setAIColorToningModelPath(nativeInstance, aiColorToningEffectType, filename);
    }

    public void setDodgeBurnEffectType(int type) {
        native_setDodgeBurnEffectType(nativeInstance, type);
    }

    public void setDodgeBurnDeviceType(int type) {
        native_setDodgeBurnDeviceType(nativeInstance, type);
    }

    public void setUseNewDodgeBurn(boolean useNewDodgeBurn) {
        native_setUseNewDodgeBurn(nativeInstance, useNewDodgeBurn);
    }

    public void setEnableCompactBeautyMultiFace(boolean enableCompactBeautyMultiFace) {
        native_setEnableCompactBeautyMultiFace(nativeInstance, enableCompactBeautyMultiFace);
    }

    public void setBeautyMiniFaceLimitType(int type) {
        native_setBeautyMiniFaceLimitType(nativeInstance, type);
    }

    public void setBeautyDataRequireLevel(int level) {
        native_setBeautyDataRequireLevel(nativeInstance, level);
    }

    public void setBeautyEyeVisMinValue(float eyeVisMinValue) {
        native_setBeautyEyeVisMinValue(nativeInstance, eyeVisMinValue);
    }

    public float[] getBeautyImageColorCastDegree() {
        // Returns the array produced by native code directly; its length and contents are set
        // there.
        return native_getBeautyImageColorCastDegree(nativeInstance);
    }

    public String getDebugDrawState() {
        return native_getDebugDrawState(nativeInstance);
    }

    public void setDebugDrawState(String json) {
        // Takes the draw state as a JSON string and forwards it without parsing.
        native_setDebugDrawState(nativeInstance, json);
    }

    public void forceUpdateParams() {
        native_forceUpdateParams(nativeInstance);
    }

    public void arClearBasemapSizeMemory() {
        native_arClearBasemapSizeMemory(nativeInstance);
    }

    public void arUndoOnce() {
        native_arUndoOnce(nativeInstance);
    }

    public void arUndoAll() {
        native_arUndoAll(nativeInstance);
    }

    // 独立的音效控制接口

    public void independentMusicStart(String path) {
        native_independentMusicStart(nativeInstance, path);
    }

    public void independentMusicStop() {
        native_independentMusicStop(nativeInstance);
    }

    public void independentMusicSeek(float progress) {
        // The progress is forwarded without bounds checking.
        native_independentMusicSeek(nativeInstance, progress);
    }

    // 通过Key/Value传递一些数据

    public void setKeyValue(String key, String value) {
        // Key and value pass through unchanged; how they are used is decided natively.
        native_setKeyValue(nativeInstance, key, value);
    }

    public void replayBGM() {
        native_replayBGM(nativeInstance);
    }

    public void replayAR() {
        native_replayAR(nativeInstance);
    }

    @Override
    protected void releaseInstance() {
        native_releaseInstance(nativeInstance);
        onDestroyed();
    }

    /**
     * Package-private so that MTEEManager.destroyInterface can free the data holder. Zeroing the
     * handle makes repeated calls do nothing.
     */
    void onDestroyed() {
        if (nativeDataHolderInstance != 0) {
            native_releaseDataHolder(nativeDataHolderInstance);
            nativeDataHolderInstance = 0;
        }
    }

    /**
     * Creates the data holder on first use, and only then. Callback registration and
     * pushFaceIdParams share it.
     */
    private long checkDataHolder() {
        if (nativeDataHolderInstance == 0) {
            nativeDataHolderInstance = native_createDataHolder();
        }
        return nativeDataHolderInstance;
    }

    /**
     * Most of these native methods take the interface handle first. The data holder methods and
     * native_createInstance do not.
     */
    private native void native_replayBGM(long instance);
    private native void native_replayAR(long instance);
    private native void native_setKeyValue(long instance, String key, String data);

    private native void native_musicEnable(long instance);

    private native void native_musicDisable(long instance);

    private native void native_musicSetVolume(long instance, float fVolume);

    private native long native_getTag(long instance);

    private native boolean native_initial(long instance);

    private native boolean native_isInitialized(long instance);

    private native boolean native_release(long instance);

    private native boolean native_releaseWithCopyConfig(long instance);

    private native boolean native_loadCopyConfig(long instance);

    private native boolean native_changeConfig(long instance, int effect, String key, String value);

    private native boolean native_changePublicConfig(long instance, int type, String value);

    private native boolean native_changeMeimojiConfig(long instance, long meimojiInstance);

    private native void native_getMeimojiConfig(long instance, long meimojiInstance);

    private native void native_setExternalMaterialPath(long instance, int effect, String path);

    private native boolean native_changeComplexConfig(long instance, int effect, String value);

    private native boolean native_applyConfig(long instance);

    private native long native_getParams(long instance);

    private native long native_getOptionParams(long instance);

    private native long native_getMaleMakeupOption(long instance);

    private native long native_getDataRequire(long instance);

    private native long native_getCaptureDataRequire(long instance);

    private native long native_getFeatureQuery(long instance);

    private native void native_setNativeData(long instance, long nativeData, int nativeDataType);

    private native void native_setImportImageData(long instance, long nativeData);

    private native void native_updateCacheData(long instance);

    private native void native_cleanCacheData(long instance);

    private native boolean native_onDrawFrame(long instance, int im1, int im2, int width, int height, int rotation, int flip);

    private native int native_onDrawFrameOptimize(long instance, int im1, int im2, int width, int height, int rotation, int flip);

    private native String native_dumpConfig(long instance, long key);

    private native void native_setDebugOption(long instance, long debugOption);

    private native void native_onTouchEvent(long instance, int event, float x, float y, int pointerId, long timestamp);

    private native long native_getEffectParamsCache(long dataHolderIns, long effectParamsIns);

    private native void native_setDebugFilePath(long config, String filePath);

    private native long native_getLayerController(long instance);

    private native void native_cleanFaceLimitRuleParams(long instance);

    private native void native_pushFaceLimitRuleParams(long instance, int ruleType, long effectParamsCache);

    private native long native_createInstance(int version);

    private native void native_releaseInstance(long instance);

    private native void native_setCallback(long instance, long dataHolderIns, MTEECallback callback);

    private native int native_getConfigComplexValue(long instance);

    private native long native_createDataHolder();

    private native void native_releaseDataHolder(long dataHolderIns);

    private native void native_changeEachFaceInOrder(long instance);

    private native void native_setDodgeBurnModelPath(long instance, String path);

    private native void native_setBeautySupportAIDispatch(long instance, boolean isSupportAIDispatch);

    private native void native_setColorToningModelPath(long instance, String path);

    private native void native_setAIColorToningModelPath(long instance, int aiColorToningEffectType, String filename);

    private native void native_setDodgeBurnEffectType(long instance, int type);

    private native void native_setDodgeBurnDeviceType(long instance, int type);

    private native void native_setUseNewDodgeBurn(long instance, boolean useNewDodgeBurn);

    private native void native_setEnableCompactBeautyMultiFace(long instance, boolean enableCompactBeautyMultiFace);

    private native void native_setBeautyMiniFaceLimitType(long instance, int type);

    private native void native_setBeautyDataRequireLevel(long instance, int level);

    private native void native_setBeautyEyeVisMinValue(long instance, float eyeVisMinValue);

    private native float[] native_getBeautyImageColorCastDegree(long instance);

    private native String native_getDebugDrawState(long instance);

    private native void native_setDebugDrawState(long instance, String json);

    private native void native_forceUpdateParams(long instance);

    private native void native_arClearBasemapSizeMemory(long instance);

    private native void native_arUndoOnce(long instance);

    private native void native_arUndoAll(long instance);

    private native void native_independentMusicStart(long instance, String path);

    private native void native_independentMusicStop(long instance);

    private native void native_independentMusicSeek(long instance, float progress);

    private native void native_postMessage(long instance, String key, String value);

    private native void native_setBeautyEffectWithMaskOption(long instance, String option, boolean enable);

    /**
     * Forwards the named mask option and its enabled flag together in one native call.
     */
    public void setBeautyEffectWithMaskOption(String option, boolean enable) {
        native_setBeautyEffectWithMaskOption(nativeInstance, option, enable);
    }
}
