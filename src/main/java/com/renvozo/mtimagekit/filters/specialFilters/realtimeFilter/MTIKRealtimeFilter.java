/*
 * Wraps one native realtime-filter instance, addressed through nativeHandle(), and forwards
 * configuration, images, slider values and result requests to native methods. Most setters queue
 * their native call with MTIKFunc.runAsync on the manager context and return at once. Getters
 * either call native code directly or use MTIKFunc.runSync and carry the value out through a
 * one-element array. Static helpers parse plist files without needing an instance. The Java fields
 * for the MCP flag and the three bundle paths are rewritten by the config loaders, and loadArPlist
 * reads the flag, so its behaviour depends on which config load ran before it.
 */
package com.renvozo.mtimagekit.filters.specialFilters.realtimeFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.business.formula.bean.MTIKRealTimeParamTableModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.JNIConfig;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKFilterConfig;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKRealTimeDependRequire;

import java.util.HashMap;
import java.util.List;

public class MTIKRealtimeFilter extends MTIKFilter {

    /**
     * Holds the MCP flag chosen by the most recent loadConfigPlist task: false for the
     * one-argument overload, isMcp for the two-argument one. setMcpFilterFlag changes only the
     * native side and leaves this field as it was.
     */
    public boolean MTIKMteeisMcp = false;

    /**
     * The three bundle paths start with these defaults and are overwritten by each
     * setMteeBundlePath task. Every loadConfigPlist call re-sends whatever they currently hold.
     */
    public String MTIKMteeArBundlePath = "ARKernelBuiltin";
    public String MTIKMteeBeautyBundlePath = "MTEffectCore.bundle";
    public String MTIKMteeEffectBundlePath = "MTFilterCore.bundle";

    /**
     * Creates a fresh native instance through nCreate, whose handle later becomes nativeHandle().
     * It also captures the application context, which can be null; every use of the context checks
     * for that.
     */
    public MTIKRealtimeFilter() {
        super();
        this.mNativeInstance = nCreate();
        context = JNIConfig.instance().getContext();
    }

    /**
     * Wraps a native instance that already exists instead of creating one, and captures the
     * context the same way as the no-argument constructor.
     */
    public MTIKRealtimeFilter(long nativeInstance) {
        super(nativeInstance);
        context = JNIConfig.instance().getContext();
    }

    private Context context;
    /**
     * Before loading, the queued task forces non-MCP mode on both the Java field and the native
     * side, then re-sends the current bundle paths. This way the config is interpreted with a
     * known flag and bundle set. A null path is passed to native code as an empty string.
     */
    public void loadConfigPlist(String plistFilePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKMteeisMcp = false;
                nSetMcpFilterFlag(nativeHandle(), MTIKMteeisMcp);
                // setMteeBundlePath queues its own runAsync task from inside this one, so the
                // bundle paths are sent through the queue rather than inside this block.
                setMteeBundlePath(MTIKMteeArBundlePath, MTIKMteeBeautyBundlePath, MTIKMteeEffectBundlePath);

                if (plistFilePath == null) {
                    nLoadConfigPlist(nativeHandle(), "");
                } else {
                    nLoadConfigPlist(nativeHandle(), plistFilePath);
                }
            }
        }, getManagerContext());
    }

    private native void nLoadConfigPlist(long instance, String plistFilePath);

    /**
     * Runs synchronously on the caller's thread with no instance, and returns the native check
     * code unchanged.
     */
    public static int checkConfigPlist(String plistFilePath) {
        return nCheckConfigPlist(plistFilePath);
    }

    private static native int nCheckConfigPlist(String plistFilePath);

    /**
     * When the path is null and the MCP field is false, an empty string is loaded. Otherwise the
     * path is loaded and the clock format is then pushed from the device setting, but only if a
     * context was captured.
     */
    public void loadArPlist(String plistFilePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (plistFilePath == null && !MTIKMteeisMcp) {
                    nLoadArPlist(nativeHandle(), "");
                } else {
                    nLoadArPlist(nativeHandle(), plistFilePath);
                    if (context != null) {
                        nSet24HourFormat(nativeHandle(), DateFormat.is24HourFormat(context));
                    }
                }
            }
        }, getManagerContext());
    }

    private native void nLoadArPlist(long instance, String plistFilePath);

    /**
     * Like the one-argument loader, but it records isMcp in both the field and the native flag. It
     * then chooses the native entry point: MCP configs go to nLoadMcpConfigPlist and others to
     * nLoadConfigPlist. In both cases a null path becomes an empty string.
     */
    public void loadConfigPlist(String plistFilePath, boolean isMcp) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKMteeisMcp = isMcp;
                nSetMcpFilterFlag(nativeHandle(), MTIKMteeisMcp);
                setMteeBundlePath(MTIKMteeArBundlePath, MTIKMteeBeautyBundlePath, MTIKMteeEffectBundlePath);

                if (isMcp) {
                    if (plistFilePath == null) {
                        nLoadMcpConfigPlist(nativeHandle(), "", isMcp);
                    } else {
                        nLoadMcpConfigPlist(nativeHandle(), plistFilePath, isMcp);
                    }
                } else {
                    if (plistFilePath == null) {
                        nLoadConfigPlist(nativeHandle(), "");
                    } else {
                        nLoadConfigPlist(nativeHandle(), plistFilePath);
                    }
                }
            }
        }, getManagerContext());
    }

    private native void nLoadMcpConfigPlist(long instance, String plistFilePath, boolean isMcp);

    /**
     * A null model path is ignored inside the queued task, so the task still runs but makes no
     * native call.
     */
    public void set3DFaceModelPath(String modelPath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (modelPath != null) {
                    nSet3DFaceModelPath(nativeHandle(), modelPath);
                }
            }
        }, getManagerContext());
    }

    private native void nSet3DFaceModelPath(long instance, String localText);

    public void setMakeup(boolean makeup) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMakeup(nativeHandle(), makeup);
            }
        }, getManagerContext());
    }

    private native void nSetMakeup(long instance, boolean makeup);

    public void setRealtimeCapability(boolean flag) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetRealtimeCapability(nativeHandle(), flag);
            }
        }, getManagerContext());
    }

    private native void nSetRealtimeCapability(long instance, boolean flag);

    /**
     * Boxes the boolean and passes the arguments in the order expected by the setAlpha overload
     * that takes a Boolean and a touch type.
     */
    @Deprecated
    public void setAlpha(float alpha, MTIKOutTouchType touchType, boolean needTouchProcessRender) {
        setAlpha(alpha, Boolean.valueOf(needTouchProcessRender), touchType);
    }

    /**
     * Changes only the native flag. The MTIKMteeisMcp field keeps its value, so loadArPlist still
     * sees the flag set by the last loadConfigPlist.
     */
    public void setMcpFilterFlag(boolean isMcp) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMcpFilterFlag(nativeHandle(), isMcp);
            }
        }, getManagerContext());
    }

    private native void nSetMcpFilterFlag(long instance, boolean isMcp);

    /**
     * Reads the native flag directly on the calling thread without going through the queue, so an
     * async flag change that is still pending is not yet visible here.
     */
    public boolean getMcpFilterFlag() {
        return nGetMcpFilterFlag(nativeHandle());
    }

    private native boolean nGetMcpFilterFlag(long instance);

    /**
     * The fields are assigned inside the task, not at call time, so until the task runs, a reader
     * of the fields still sees the previous paths.
     */
    public void setMteeBundlePath(String ARkernelBundlePath, String beautyBundlePath, String effectBundlePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKMteeArBundlePath = ARkernelBundlePath;
                MTIKMteeBeautyBundlePath = beautyBundlePath;
                MTIKMteeEffectBundlePath = effectBundlePath;
                nSetMteeBundlePath(nativeHandle(), MTIKMteeArBundlePath, MTIKMteeBeautyBundlePath, MTIKMteeEffectBundlePath);
            }
        }, getManagerContext());
    }

    private native void nSetMteeBundlePath(long instance, String ARkernelBundlePath, String beautyBundlePath, String effectBundlePath);

    public void setComBeautifyAlpha(int type, float alpha) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetComBeautifyAlpha(nativeHandle(), type, alpha);
            }
        }, getManagerContext());
    }

    private native void nSetComBeautifyAlpha(long instance, int type, float alpha);

    /**
     * The alpha is queued first; then the render can be requested straight away. When
     * needTouchProcessRender is true, rendering happens only if the queue is idle or the touch is
     * an Up event. For example, during a drag with work still queued, Move events skip the render
     * and the final Up always renders, so updates are thinned out while the value ends up
     * rendered.
     */
    public void setBeautyCamMakeupAlpha(int type, float alpha, MTIKOutTouchType touchType, boolean needTouchProcessRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBeautyCamMakeupAlpha(nativeHandle(), type, alpha);
            }
        }, getManagerContext());
        if (needTouchProcessRender) {
            if (!MTIKFunc.isProcessingQueueWork() || touchType == MTIKOutTouchType.MTIKOutTouchTypeUp) {
                processRender(true);
            }
        }
    }

    private native void nSetBeautyCamMakeupAlpha(long instance, int type, float alpha);

    /**
     * Reads both alpha getters directly on the calling thread, so a value set by a queued setter
     * may not be applied yet.
     */
    public float getComBeautifyAlpha(int type) {
        return nGetComBeautifyAlpha(nativeHandle(), type);
    }

    private native float nGetComBeautifyAlpha(long instance, int type);

    public float getBeautyCamMakeupAlpha(int type) {
        return nGetBeautyCamMakeupAlpha(nativeHandle(), type);
    }

    private native float nGetBeautyCamMakeupAlpha(long instance, int type);

    /**
     * Queued like the other loaders, with a null path sent to native code as an empty string.
     */
    public void loadBeautyCamConfigPlist(String plistFilePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (plistFilePath == null) {
                    nLoadBeautyCamConfigPlist(nativeHandle(), "");
                } else {
                    nLoadBeautyCamConfigPlist(nativeHandle(), plistFilePath);
                }
            }
        }, getManagerContext());
    }

    private native void nLoadBeautyCamConfigPlist(long instance, String plistFilePath);

    /**
     * Despite its native-style name, this is the public entry point. It queues the private
     * two-argument native method with the caller's choice rather than reading the device setting.
     */
    public void nSet24HourFormat(boolean is24Hour) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSet24HourFormat(nativeHandle(), is24Hour);
            }
        }, getManagerContext());
    }

    private native void nSet24HourFormat(long instance, boolean format_is24);

    /**
     * A null bitmap returns before anything is queued, so no native call is made for it.
     */
    public void setInterFilterImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetInterFilterImage(nativeHandle(), bitmap);
            }
        }, getManagerContext());
    }

    private native void nSetInterFilterImage(long instance, Bitmap bitmap);

    /**
     * A null or already recycled bitmap is sent as native handle 0. Otherwise the handle is passed
     * and, if recycle is true, the bitmap is recycled right after the native call, so native code
     * must have taken what it needs by then. The second isRecycled check covers the bitmap being
     * recycled elsewhere before the task ran.
     */
    public void setNoConfigFilterImage(final NativeBitmap bitmap, final boolean recycle) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (bitmap == null || bitmap.isRecycled()) {
                    nSetNoConfigFilterImage(nativeHandle(), 0);
                } else {
                    nSetNoConfigFilterImage(nativeHandle(), bitmap.nativeInstance());

                    if (recycle) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }, getManagerContext());
    }

    private native void nSetNoConfigFilterImage(long instance, long bitmapInstance);

    /**
     * For a non-null path, the 24-hour setting is pushed before the client config is loaded, and
     * only when a context exists. A null path loads an empty string and skips the clock setting.
     */
    public void loadClientConfigPlist(String plistFilePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (plistFilePath == null) {
                    nLoadClientConfigPlist(nativeHandle(), "");
                } else {
                    if (context != null) {
                        nSet24HourFormat(nativeHandle(), DateFormat.is24HourFormat(context));
                    }
                    nLoadClientConfigPlist(nativeHandle(), plistFilePath);
                }
            }
        }, getManagerContext());
    }

    private native void nLoadClientConfigPlist(long instance, String plistFilePath);

    public void setFilterRandomIndex(int index) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetFilterRandomIndex(nativeHandle(), index);
            }
        }, getManagerContext());
    }

    private native void nSetFilterRandomIndex(long instance, int index);

    private native void nSetAlpha(long instance, float alpha);

    /**
     * Both plist-ID accessors call native code directly on the calling thread rather than through
     * the queue.
     */
    public void setPlistID(String plistID) {
        nSetPlistID(nativeHandle(), plistID);
    }

    public String getPlistID() {
        return nGetPlistID(nativeHandle());
    }

    private native void nSetPlistID(long instance, String plistID);

    private native String nGetPlistID(long instance);

    public void setBatchConfig(final MTIKFilterConfig config) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBatchConfig(nativeHandle(), config);
            }
        }, getManagerContext());
    }

    /**
     * Blocks until the queued native read finishes. The one-element array lets the anonymous
     * runnable write a result the enclosing method can return, because captured locals must be
     * effectively final.
     */
    public MTIKFilterConfig getBatchConfig() {
        final MTIKFilterConfig[] resultConfig = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                resultConfig[0] = nGetBatchConfig(nativeHandle());
            }
        }, getManagerContext());
        return resultConfig[0];
    }

    private native void nSetBatchConfig(long instance, MTIKFilterConfig config);

    private native MTIKFilterConfig nGetBatchConfig(long instance);

    private static native float nGetConfigDefaultAlpha(String config, int needLargeThanOnePointZero);

    /**
     * Passes 0 for needLargeThanOnePointZero; the two-argument overload passes the caller's value
     * through unchanged.
     */
    public static float getConfigDefaultAlpha(String config) {
        return nGetConfigDefaultAlpha(config, 0);
    }

    public static float getConfigDefaultAlpha(String config, int needLargeThanOnePointZero) {
        return nGetConfigDefaultAlpha(config, needLargeThanOnePointZero);
    }

    /**
     * The array starts as an empty string, but the task overwrites it with whatever native code
     * returns, which may be null.
     */
    public String getClientConfigPath() {
        final String[] path = {""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                path[0] = nGetClientConfigPath(nativeHandle());
            }
        }, getManagerContext());
        return path[0];
    }

    private native String nGetClientConfigPath(long instance);

    private native float nGetAlpha(long instance);

    /**
     * When the flag is true, the native alpha is read in a queued task and delivered to the
     * listener if one was given; the method returns the array slot read after queuing, which
     * starts at 1.0f. When the flag is false, it blocks on runSync and returns the native value,
     * and the listener is never called.
     */
    public float getCurrentAlpha(boolean getAlphaOfCurrentMakeupSubfilter,
                                 final MTIKComplete.completeWithFloat listener) {
        if (getAlphaOfCurrentMakeupSubfilter) {
            final float[] alpha = {1.0f};
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    alpha[0] = nGetAlpha(nativeHandle());
                    if (listener != null) {
                        listener.complete(alpha[0]);
                    }
                }
            }, getManagerContext());
            return alpha[0];
        } else {
            final float[] alpha = {1.0f};
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    alpha[0] = nGetAlpha(nativeHandle());
                }
            }, getManagerContext());
            return alpha[0];
        }
    }

    /**
     * Returns the raw key/value map from native parsing; the typed variants below read only two of
     * its keys.
     */
    public static HashMap<String, String> parserMTXXFilterConfigToMap(String filterPlist, int alphaEnabled) {
        return nParserMTXXFilterConfig(filterPlist, alphaEnabled);
    }

    /**
     * Starts from a default MTIKFilterConfig and overrides it only from keys that are present.
     * ForceAlpha equal to "true" in any letter case, or to "1", turns alpha off. For example
     * "TRUE" disables it and "yes" does not. DefaultAlpha such as "0.8" becomes 0.8f, while a
     * non-numeric value makes Float.parseFloat throw NumberFormatException. A null map returns the
     * defaults untouched.
     */
    public static MTIKFilterConfig parserMTXXFilterConfig(String filterPlist, int alphaEnabled) {
        MTIKFilterConfig config = new MTIKFilterConfig();
        HashMap<String, String> resultMap = nParserMTXXFilterConfig(filterPlist, alphaEnabled);
        if (resultMap != null) {
            String forceAlpha = resultMap.get("ForceAlpha");
            if (forceAlpha != null &&
                    (forceAlpha.equalsIgnoreCase("true") || forceAlpha.equals("1"))) {
                config.mAlphaEnable = false;
            }
            String defaultAlpha = resultMap.get("DefaultAlpha");
            if (defaultAlpha != null) {
                config.mDefaultAlpha = Float.parseFloat(defaultAlpha);
            }
        }
        return config;
    }

    /**
     * Uses the same ForceAlpha and DefaultAlpha rules as parserMTXXFilterConfig, but the map comes
     * from parsing the plist at the given path instead of from an in-memory string.
     */
    public static MTIKFilterConfig parserMTXXFilterConfigWithPlist(String plistPath) {
        MTIKFilterConfig config = new MTIKFilterConfig();
        HashMap<String, String> resultMap = nParserMTXXFilterConfigWithPlist(plistPath);
        if (resultMap != null) {
            String forceAlpha = resultMap.get("ForceAlpha");
            if (forceAlpha != null &&
                    (forceAlpha.equalsIgnoreCase("true") || forceAlpha.equals("1"))) {
                config.mAlphaEnable = false;
            }
            String defaultAlpha = resultMap.get("DefaultAlpha");
            if (defaultAlpha != null) {
                config.mDefaultAlpha = Float.parseFloat(defaultAlpha);
            }
        }
        return config;
    }

    private static native HashMap<String, String> nParserMTXXFilterConfig(String filterPlist, int alphaEnabled);

    private static native HashMap<String, String> nParserMTXXFilterConfigWithPlist(String plistFilePath);

    /**
     * 特效 param table更新部分
     */
    public static MTIKRealTimeParamTableModel[] getParamTables(String plistPath, int paramSeparate) {
        // A null native result becomes an empty array, so callers can iterate without a null
        // check.
        MTIKRealTimeParamTableModel[] array = nGetParamTables(plistPath, paramSeparate);
        if (array == null) {
            array = new MTIKRealTimeParamTableModel[0];
        }
        return array;
    }

    private static native MTIKRealTimeParamTableModel[] nGetParamTables(String plistPath, int paramSeparate);

    // 需要的mask和需要的faceData 各自是否有
    public static MTIKRealTimeDependRequire getDependRequire(String plistPath) {
        // Only an array of exactly eight entries is read, one flag per index in the order assigned
        // below, with any non-zero value meaning required. For example {0,1,0,0,0,1,0,0} sets only
        // requireBodyMask and requireFaceData. A null result or any other length returns the
        // default MTIKRealTimeDependRequire unchanged.
        MTIKRealTimeDependRequire require = new MTIKRealTimeDependRequire();
        int dependStatus[] = nGetDependRequire(plistPath);
        if (dependStatus != null) {
            if (dependStatus.length == 8) {
                require.requireSkyMask = dependStatus[0] != 0;
                require.requireBodyMask = dependStatus[1] != 0;
                require.requireHeadMask = dependStatus[2] != 0;
                require.requireFaceDL3DData = dependStatus[3] != 0;
                require.requireBodyAdditionJoint = dependStatus[4] != 0;
                require.requireFaceData = dependStatus[5] != 0;
                require.requireHairMask = dependStatus[6] != 0;
                require.requireSkinMask = dependStatus[7] != 0;
            }
        }
        return require;
    }

    private static native int[] nGetDependRequire(String plistPath);

    /**
     * Sends the slider type's enum ordinal as the native type code, then calls
     * processRenderDependStatus straight away without waiting for the queued update.
     */
    public void updateMcpSingleSliderParam(final MTIKRealTimeParamTableModel.MTIKRealTimeParamTableSubDataSlider.MTIKParamTableSliderType type, final float value, final boolean needTouchProcessRender, MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nUpdateMcpSliderParam(nativeHandle(), value, type.ordinal());
            }
        }, getManagerContext());
        processRenderDependStatus(needTouchProcessRender, touchType);
    }

    private native void nUpdateMcpSliderParam(long instance, float value, int type);

    /**
     * Walks the models and sends only those of type Slider whose subData is not null. The native
     * type code is typeValue when it is zero or more, and otherwise the enum ordinal of type. For
     * example, typeValue -1 with a type of ordinal 3 sends 3, while typeValue 7 sends 7 whatever
     * the type. A null array queues nothing but still reaches the render check.
     */
    public void updateMcpSliderParam(final MTIKRealTimeParamTableModel[] params, final boolean needTouchProcessRender, MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (params != null) {
                    for (int i = 0; i < params.length; i++) {
                        MTIKRealTimeParamTableModel tempModel = params[i];
                        if (tempModel.type == MTIKRealTimeParamTableModel.MTIKRealTimeParamTableModelType.Slider) {
                            MTIKRealTimeParamTableModel.MTIKRealTimeParamTableSubDataSlider sliderSubData = (MTIKRealTimeParamTableModel.MTIKRealTimeParamTableSubDataSlider) tempModel.subData;
                            if (sliderSubData != null) {
                                nUpdateMcpSliderParam(nativeHandle(), sliderSubData.value, sliderSubData.typeValue >= 0 ? sliderSubData.typeValue : sliderSubData.type.ordinal());
                            }
                        }
                    }
                }
            }
        }, getManagerContext());

        processRenderDependStatus(needTouchProcessRender, touchType);
    }

    /**
     * A null bitmap is skipped inside the task. Otherwise its native handle is passed, and when
     * recycle is true it is recycled right after the native call.
     */
    public void setNativeBitmap2MaskImage(NativeBitmap tempNativeBitmap, boolean recycle) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (tempNativeBitmap != null) {
                    nSetNativeBitmap2MaskImage(nativeHandle(), tempNativeBitmap.nativeInstance());

                    if (recycle) {
                        tempNativeBitmap.recycle();
                    }

                }
            }
        }, getManagerContext());
    }

    private native void nSetNativeBitmap2MaskImage(long instance, long bitmapInstance);

    public void setBitmap2MaskImage(Bitmap tempImage) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBitmap2MaskImage(nativeHandle(), tempImage);
            }
        }, getManagerContext());
    }

    private native void nSetBitmap2MaskImage(long instance, Bitmap bitmap);

    /**
     * Unlike most setters here, this one blocks on runSync, so the flag is applied before the
     * method returns.
     */
    public void setEnableMcpAddTex(final boolean enable) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEnableMcpAddTex(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    private native void nSetEnableMcpAddTex(long instance, boolean enable);

    public void setAlphaSmearMask(String path) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAlphaSmearMask(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    private native void nSetAlphaSmearMask(long instance, String maskImagePath);

    public void clearAlphaSmearMask() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearAlphaSmearMask(nativeHandle());
            }
        }, getManagerContext());
    }

    private native void nClearAlphaSmearMask(long instance);

    /**
     * The bitmap is produced on the queue and handed to the callback from the task; no callback
     * means the result is discarded. The maxLength variant works the same way, passing the length
     * limit to native code.
     */
    public void getRealtimeFilterResultImage(final MTIKComplete.completeWithBitmap completeWithBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap result = nGetRealtimeFilterResultImage(nativeHandle());
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(result);
                }
            }
        }, getManagerContext());
    }

    private native Bitmap nGetRealtimeFilterResultImage(long instance);

    public void getRealtimeFilterResultImageWithMaxLength(final int maxLength, final MTIKComplete.completeWithBitmap listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap image = nGetRealtimeFilterResultImageWithMaxLength(nativeHandle(), maxLength);
                if (listener != null) {
                    listener.complete(image);
                }
            }
        }, getManagerContext());
    }

    private native Bitmap nGetRealtimeFilterResultImageWithMaxLength(long instance, int maxLength);

    /**
     * Queries native state directly on the calling thread; a mask set or cleared through the queue
     * may not be reflected yet.
     */
    public boolean hasAlphaSmearMask() {
        return nHasAlphaSmearMask(nativeHandle());
    }

    private native boolean nHasAlphaSmearMask(long instance);

    /**
     * The list is captured by reference and read only when the task runs, so changes made to it
     * before then are what native code receives.
     */
    public void setSmartMaskPaths(final List<String> paths) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSmartMaskPaths(nativeHandle(), paths);
            }
        }, getManagerContext());
    }

    private native void nSetSmartMaskPaths(long instance, List<String> paths);

    /**
     * Both BeautyCam config setters queue the native call and send a null path as an empty string.
     */
    public void setBeautyCamFilterConfig(String plistFilePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (plistFilePath == null) {
                    nSetBeautyCamFilterConfig(nativeHandle(), "");
                } else {
                    nSetBeautyCamFilterConfig(nativeHandle(), plistFilePath);
                }
            }
        }, getManagerContext());
    }

    private native void nSetBeautyCamFilterConfig(long instance, String plistFilePath);

    public void setBeautyCamMakeupConfig(String plistFilePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (plistFilePath == null) {
                    nSetBeautyCamMakeupConfig(nativeHandle(), "");
                } else {
                    nSetBeautyCamMakeupConfig(nativeHandle(), plistFilePath);
                }
            }
        }, getManagerContext());
    }

    private native void nSetBeautyCamMakeupConfig(long instance, String plistFilePath);

    /**
     * Blocks until the native table is read and returns an empty array instead of null, matching
     * getParamTables.
     */
    public MTIKRealTimeParamTableModel[] getCurrentParamTable() {
        final MTIKRealTimeParamTableModel[][] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetCurrentParamTable(nativeHandle());
            }
        });

        if (result[0] != null) {
            return result[0];
        } else {
            return new MTIKRealTimeParamTableModel[0];
        }
    }

    private native MTIKRealTimeParamTableModel[] nGetCurrentParamTable(long instance);

    public void setEnableArRelfector(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEnableArRelfector(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    private native void nSetEnableArRelfector(long instance, boolean enable);

    public void setReflectorSliderValue(final float value) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetReflectorSliderValue(nativeHandle(), value);
            }
        }, getManagerContext());
    }

    private native void nSetReflectorSliderValue(long instance, float value);

    /**
     * A null path is sent as an empty string.
     */
    public void setPreEffectPath(String preEffectPath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (preEffectPath == null) {
                    nSetPreEffectPath(nativeHandle(), "");
                } else {
                    nSetPreEffectPath(nativeHandle(), preEffectPath);
                }
            }
        }, getManagerContext());
    }

    private native void nSetPreEffectPath(long instance, String value);

    public void setEnableRCFilter(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEnableRCFilter(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    private native void nSetEnableRCFilter(long instance, boolean enable);


    public void setEnableSpecialEffect(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEnableSpecialEffect(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    private native void nSetEnableSpecialEffect(long instance, boolean enable);

    public void setLiveCoverEnabled(final boolean enabled) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetLiveCoverEnabled(nativeHandle(), enabled);
            }
        }, getManagerContext());
    }

    private native void nSetLiveCoverEnabled(long instance, boolean enabled);

    /**
     * Blocks on runSync so the answer reflects every enable or disable already queued ahead of it;
     * false is returned if native code yields false.
     */
    public boolean isLiveCoverEnabled() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nIsLiveCoverEnabled(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    private native boolean nIsLiveCoverEnabled(long instance);

    public void clearSpecialEffectLiveConfig() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearSpecialEffectLiveConfig(nativeHandle());
            }
        }, getManagerContext());
    }

    private native void nClearSpecialEffectLiveConfig(long instance);

    public void setPreEffectFBNeedMixByAlpha(final boolean preEffectFBNeedMixByAlpha) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPreEffectFBNeedMixByAlpha(nativeHandle(), preEffectFBNeedMixByAlpha);
            }
        }, getManagerContext());
    }

    private native void nSetPreEffectFBNeedMixByAlpha(long instance, boolean value);

    /**
     * Reads the native flag directly, without waiting for a setPreEffectFBNeedMixByAlpha task that
     * is still queued.
     */
    public boolean getPreEffectFBNeedMixByAlpha() {
        return nGetPreEffectFBNeedMixByAlpha(nativeHandle());
    }

    private native boolean nGetPreEffectFBNeedMixByAlpha(long instance);

    /**
     * Like the two RC-filter queries below, this blocks on runSync and returns false unless native
     * code reports true.
     */
    public boolean getRCNeedARSlider() {
        final boolean[] need = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                need[0] = nGetRCNeedARSlider(nativeHandle());
            }
        });
        return need[0];
    }

    private native boolean nGetRCNeedARSlider(long instance);

    /**
     * Returns before queuing and before any render request when the native handle is 0. Otherwise
     * it queues the alpha and immediately calls processRenderDependStatus with the boxed flag and
     * touch type.
     */
    public void setRCARAlpha(final float value, Boolean needTouchProcessRender, MTIKOutTouchType touchType) {
        if (nativeHandle() == 0L) {
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetRCARAlpha(nativeHandle(), value);
            }
        }, getManagerContext());
        processRenderDependStatus(needTouchProcessRender, touchType);
    }

    private native void nSetRCARAlpha(long instance, float value);

    public boolean getRCFilterHaveAR() {
        final boolean[] value = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                value[0] = nGetRCFilterHaveAR(nativeHandle());
            }
        });
        return value[0];
    }

    private native boolean nGetRCFilterHaveAR(long instance);

    public boolean getRCFilterHaveFilter() {
        final boolean[] value = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                value[0] = nGetRCFilterHaveFilter(nativeHandle());
            }
        });
        return value[0];
    }

    private native boolean nGetRCFilterHaveFilter(long instance);

    // ==== Native Interface ===

    private native long nCreate();
}
