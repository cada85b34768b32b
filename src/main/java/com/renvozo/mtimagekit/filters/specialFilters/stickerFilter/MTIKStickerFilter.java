/*
 * Wraps a native sticker filter in a Java API: nearly every method passes the handle from
 * nativeHandle() to a private native function, mostly inside a runnable given to MTIKFunc.runAsync
 * or MTIKFunc.runSync with the manager context. Methods that change what is drawn may then call
 * processRender or processRenderDependStatus, and many of them also send a STICKER_PARAM_CHANGE
 * event through callChainCommonCallBack. Getters that must return a value run through runSync and
 * pass the result out through a one-element array, keeping a preset default when the runnable
 * returns early. The class also keeps a map of Java wrappers for the native effect chain. The cut,
 * cutout and correction modes each save the manager's current mode with setPreViewMode on start
 * and restore it on stop, so start and stop calls must be paired.
 */
package com.renvozo.mtimagekit.filters.specialFilters.stickerFilter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AndroidRuntimeException;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKStickerModel;
import com.renvozo.mtimagekit.cplusplusbase.Size;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKCutoutMode;
import com.renvozo.mtimagekit.param.MTIKEditParams;
import com.renvozo.mtimagekit.param.MTIKEventType;
import com.renvozo.mtimagekit.param.MTIKFilterGetResultOption;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKManagerMode;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKSmearStackFromType;
import com.renvozo.mtimagekit.param.MTIKSmearType;
import com.renvozo.mtimagekit.param.MTIKStickerBlendMode;
import com.renvozo.mtimagekit.param.MTIKStickerFixInfo;
import com.renvozo.mtimagekit.param.MTIKStickerLoadType;
import com.renvozo.mtimagekit.param.MTIKStickerSpecialStyle;
import com.renvozo.mtimagekit.param.MTIKStickerSpecialType;
import com.renvozo.mtimagekit.param.MTIKStickerStretchType;
import com.renvozo.mtimagekit.param.MTIKStickerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MTIKStickerFilter extends MTIKFilter
        implements MTIKSmearInterface {

    /**
     * Tag passed to MTIKLog for every log line written by this class.
     */
    private String TAG = "MTIKStickerFilter";

    /**
     * Java wrappers for the native effect chain, keyed by MTIKFilter.getIdentifier of each native
     * handle. getEffectChain rebuilds it, clearEffectChain empties it, and setManager hands the
     * manager to every entry. Both constructors create it, so it is never null on those paths.
     */
    private HashMap<String, MTIKFilter> mFilterChainDict;

    /**
     * Creates a new native sticker filter with nCreate and stores its handle in mNativeInstance
     * before any native call can use nativeHandle().
     */
    public MTIKStickerFilter() {
        mNativeInstance = nCreate();
        mFilterChainDict = new HashMap<>();
    }

    /**
     * Wraps an existing native filter handle through the base constructor instead of creating a
     * new one.
     */
    public MTIKStickerFilter(long nativeFilter) {
        super(nativeFilter);
        mFilterChainDict = new HashMap<>();
    }

    /**
     * Attaches the manager to this filter first and then to each cached chain wrapper. Chain
     * filters returned by an earlier getEffectChain call therefore follow the same manager. An
     * empty map simply skips the loop.
     */
    @Override
    public void setManager(MTIKManager manager) {
        super.setManager(manager);
        if (mFilterChainDict.size() > 0) {
            for (Map.Entry<String, MTIKFilter> entry : mFilterChainDict.entrySet()) {
                MTIKFilter filter = entry.getValue();
                filter.setManager(manager);
            }
        }
    }

    /*****************************属性 get / set***********************************/

    /**
     * 分割图模式加载素材
     *
     * @param fullPath     原图路径
     * @param showMaskPath 蒙版路径
     */
    public void loadMaterialPath(String fullPath, String showMaskPath) {
        // Shortest overload: uses the Red mask channel and renders afterwards. It reaches the
        // five-argument overload with keepLocate set to false.
        loadMaterialPath(fullPath, showMaskPath, MTIKColor.MTIKMaskChannelType.Red, true);
    }

    public void loadSpecialMaterial(MTIKStickerSpecialType specialType, MTIKStickerSpecialStyle specialStyle) {
        // Renders after loading, through the three-argument overload.
        loadSpecialMaterial(specialType, specialStyle, true);
    }

    public void loadFixSticker(MTIKStickerFixInfo fixInfo) {
        // Renders after loading, with touch type Up, through the two-argument overload.
        loadFixSticker(fixInfo, true);
    }

    /**
     * Builds the flat arguments nLoadFixSticker expects from a fix info object. The native call
     * runs in a queued runnable, while the render request at the end runs on the calling thread
     * right after the runnable is handed over.
     */
    public void loadFixSticker(final MTIKStickerFixInfo fixInfo, final boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Validation happens inside the runnable. A null or invalid fixInfo loads nothing,
                // but processRenderDependStatus below is still called.
                if (fixInfo == null || !fixInfo.isValid()) {
                    return;
                }

                // Defaults sent when neither an image path nor both colors are set: a null path,
                // all-zero RGBA start and end colors, and MTIKStickerStretchTypeNum as the stretch
                // ordinal.
                String imagePath = null;
                float[] colorStart = new float[]{0.f, 0.f, 0.f, 0.f};
                float[] colorEnd = new float[]{0.f, 0.f, 0.f, 0.f};

                MTIKStickerStretchType nativeStretchType = MTIKStickerStretchType.MTIKStickerStretchTypeNum;
                // An image path takes priority over colors. For example, an info with both a path
                // and two colors sends only the path and its stretch type, and the color arrays
                // stay all zero.
                if (fixInfo.mImagePath != null) {
                    imagePath = fixInfo.mImagePath;
                    nativeStretchType = fixInfo.mStretchType;
                } else if (fixInfo.mColorStart != null && fixInfo.mColorEnd != null) {
                    colorStart[0] = fixInfo.mColorStart.getRed();
                    colorStart[1] = fixInfo.mColorStart.getGreen();
                    colorStart[2] = fixInfo.mColorStart.getBlue();
                    colorStart[3] = fixInfo.mColorStart.getAlpha();
                    colorEnd[0] = fixInfo.mColorEnd.getRed();
                    colorEnd[1] = fixInfo.mColorEnd.getGreen();
                    colorEnd[2] = fixInfo.mColorEnd.getBlue();
                    colorEnd[3] = fixInfo.mColorEnd.getAlpha();
                }

                // Width and height come from mSize and the stretch type goes over as its ordinal.
                // mColors and mColorsWeight are passed as they are, whichever branch above ran.
                nLoadFixSticker(nativeHandle(), fixInfo.mSize.getWidth(), fixInfo.mSize.getHeight(), colorStart, colorEnd, fixInfo.mRotate, imagePath, nativeStretchType.ordinal(), fixInfo.mColors, fixInfo.mColorsWeight);
            }
        }, getManagerContext());
        // Always requests the render as an Up touch, so a loadFixSticker call is treated as a
        // finished gesture.
        processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 以 fixInfo 加载贴纸，可使用getNewStickerFixInfo获取当前贴纸信息，修改后再传入
     */
    public void loadNewFixInfoSticker(final MTIKStickerFixInfo fixInfo, final boolean needRender, MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (fixInfo == null || !fixInfo.isValid()) {
                    return;
                }
                nLoadFixInfoSticker(nativeHandle(), fixInfo);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }

    /**
     * Loads a fix sticker from a JSON description. The six native arguments go in this order:
     * handle, botstPath, width, height, jsonPath, assetDir. The render request uses the caller's
     * touch type and is made after the runnable is queued.
     */
    public void loadFixStickerByRCJson(final String botstPath, final int width, final int height, final String jsonPath, final String assetDir, final boolean needRender, MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadFixStickerByRCJson(nativeHandle(), botstPath, width, height, jsonPath, assetDir);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }

    /**
     * While a render is in progress, every touch type other than Up is dropped, so intermediate
     * moves cannot pile up. An Up touch is always applied. The native call runs through runSync
     * and requests no render itself.
     */
    public void newChangeStickerFixColor(final MTIKStickerFixInfo fixInfo, MTIKOutTouchType touchType) {
        if (touchType != MTIKOutTouchType.MTIKOutTouchTypeUp && isInRendering()) {
            return;
        }
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nNewChangeStickerFixColor(nativeHandle(), fixInfo);
            }
        }, getManagerContext());
    }

    /**
     * Uses the same gating as newChangeStickerFixColor, then reruns the full loadFixSticker inside
     * runSync. That call queues its own load runnable and requests a render as an Up touch,
     * whatever touchType was given.
     */
    public void changeStickerFixColor(final MTIKStickerFixInfo fixInfo, MTIKOutTouchType touchType) {
        if (touchType != MTIKOutTouchType.MTIKOutTouchTypeUp && isInRendering()) {
            return;
        }
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                loadFixSticker(fixInfo);
            }
        }, getManagerContext());
    }

    /**
     * Returns null unless the sticker type is MTIKStickerTypeFix. The result carries only size,
     * rotation and the two colors; the image path, stretch type and color lists are left unset.
     */
    public MTIKStickerFixInfo getStickerFixInfo() {
        if (getStickerType() != MTIKStickerType.MTIKStickerTypeFix) {
            return null;
        }
        float[] fixInfo = nGetStickerFixInfo(nativeHandle());
        // Expects exactly 11 floats: width, height, rotation, start RGBA, end RGBA. Any other
        // length, or null, makes the method return null.
        if (fixInfo != null && fixInfo.length == 11) {
            MTIKStickerFixInfo stickerFixInfo = new MTIKStickerFixInfo();
            // The (int) casts truncate, so a native width of 120.7 becomes 120.
            stickerFixInfo.mSize = new Size((int) fixInfo[0], (int) fixInfo[1]);
            stickerFixInfo.mRotate = fixInfo[2];
            stickerFixInfo.mColorStart = new MTIKColor(fixInfo[3], fixInfo[4], fixInfo[5], fixInfo[6]);
            stickerFixInfo.mColorEnd = new MTIKColor(fixInfo[7], fixInfo[8], fixInfo[9], fixInfo[10]);
            return stickerFixInfo;
        }
        return null;
    }

    /**
     * Returns the object built by native code as is, with no sticker type check, unlike
     * getStickerFixInfo.
     */
    public MTIKStickerFixInfo getNewStickerFixInfo() {
        return nGetNewStickerFixInfo(nativeHandle());
    }

    /**
     * Native code gives the rectangle as centre x, centre y, width, height. This converts it to
     * edges: [100, 50, 40, 20] gives left 80, top 40, right 120, bottom 60. A null or wrong-length
     * array returns an all-zero rectangle.
     */
    public RectF getFullRect() {
        RectF fullRect = new RectF(0, 0, 0, 0);
        float[] rect = nGetFullRect(nativeHandle());

        if (rect != null && rect.length == 4) {
            final float x = rect[0];
            final float y = rect[1];
            final float w = rect[2];
            final float h = rect[3];

            // The left and top edges are the centre minus half the size; the right and bottom
            // edges add the full size back, so right minus left equals w exactly.
            fullRect.left = x - w / 2;
            fullRect.top = y - h / 2;
            fullRect.right = fullRect.left + w;
            fullRect.bottom = fullRect.top + h;
        }
        return fullRect;
    }

    /**
     * Inverse of getFullRect: edges become centre x, centre y, width, height. Left 80, top 40,
     * right 120, bottom 60 becomes [100, 50, 40, 20]. A null rectangle is forwarded as a null
     * array. It runs directly on the calling thread.
     */
    public void setFullRect(RectF fullRect) {
        float[] rect = null;
        if (fullRect != null) {
            rect = new float[4];
            final float x = (fullRect.left + fullRect.right) / 2;
            final float y = (fullRect.top + fullRect.bottom) / 2;
            final float w = fullRect.right - fullRect.left;
            final float h = fullRect.bottom - fullRect.top;
            rect[0] = x;
            rect[1] = y;
            rect[2] = w;
            rect[3] = h;
        }
        nSetFullRect(nativeHandle(), rect);
    }

    /**
     * Maps the native integer onto MTIKStickerType. Values outside [0, MTIKStickerTypeNum) return
     * MTIKStickerTypeNum instead of throwing: -1, or any value at or past that ordinal, gives
     * MTIKStickerTypeNum.
     */
    public MTIKStickerType getStickerType() {
        int type = nGetStickerType(nativeHandle());
        MTIKStickerType default_type = MTIKStickerType.MTIKStickerTypeNum;

        if (type >= 0 && type < MTIKStickerType.MTIKStickerTypeNum.ordinal()) {

            return MTIKStickerType.values()[type];
        }

        return default_type;
    }

    /**
     * 分割图模式加载素材
     *
     * @param fullPath     原图路径
     * @param showMaskPath 蒙版路径
     * @param needRender   是否自动渲染
     */
    public void loadMaterialPath(String fullPath, String showMaskPath, boolean needRender) {
        // Keeps the Red mask channel and lets the caller choose whether to render.
        loadMaterialPath(fullPath, showMaskPath, MTIKColor.MTIKMaskChannelType.Red, needRender);
    }

    /**
     * 分割图模式加载素材
     *
     * @param fullPath     原图路径
     * @param showMaskPath 蒙版路径
     * @param needRender   是否自动渲染
     */
    public void loadMaterialPath(String fullPath, String showMaskPath, final MTIKColor.MTIKMaskChannelType maskChannel, boolean needRender) {
        // Passes keepLocate as false, which reaches the native load through the five-argument
        // overload.
        loadMaterialPath(fullPath, showMaskPath, maskChannel, false, needRender);
    }

    /**
     * 分割图模式加载素材
     *
     * @param fullPath     原图路径
     * @param showMaskPath 蒙版路径
     * @param needRender   是否自动渲染
     */
    public void loadMaterialPath(final String fullPath, final String showMaskPath, final MTIKColor.MTIKMaskChannelType maskChannel, final boolean keepLocate, final boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                nLoadMaterialPath(nativeHandle(), fullPath, showMaskPath, maskChannel.ordinal(), keepLocate);
                if (!needRender) {
                    return;
                }
                processRender(true);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
            }
        }, getManagerContext());
    }

    /**
     * 分割图模式加载素材
     *
     * @param fullPath 原图路径
     */
    public void loadMaterialPathAndRecalculateAspectRatio(final String fullPath, final boolean needRender, final MTIKComplete.completeWithVoid completeCallback) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadMaterialPathAndRecalculateAspectRatio(nativeHandle(), fullPath);
                if (needRender) {
                    processRender(true);

                    callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);

                    if (completeCallback != null) {
                        completeCallback.complete();
                    }
                }
            }
        }, getManagerContext());
    }

    /**
     * 分割图模式加载素材
     *
     * @param fullPath              原图路径
     * @param forecastEffectPath    预测效果图路径
     * @param showMaskPath          蒙版路径
     * @param maskChannel           蒙版取值的通道
     * @param keepLocate            是否保持显示位置
     * @param needRender            是否立即渲染
     */
    public void loadMaterialForecastEffectPath(final String fullPath, final String forecastEffectPath, final String showMaskPath, final MTIKColor.MTIKMaskChannelType maskChannel, final boolean keepLocate, final boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadMaterialForecastEffectPath(nativeHandle(), fullPath, forecastEffectPath, showMaskPath, maskChannel.ordinal(), keepLocate);
                if (!needRender) {
                    return;
                }
                processRender(true);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
            }
        }, getManagerContext());
    }

    /**
     * 分割图模式加载素材, 渲染完成后回调
     */
    public void loadMaterialPath(final String fullPath, final String showMaskPath, final MTIKColor.MTIKMaskChannelType maskChannel, final boolean keepLocate, final boolean needRender, final MTIKComplete.completeWithVoid completeCallback) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadMaterialPath(nativeHandle(), fullPath, showMaskPath, maskChannel.ordinal(), keepLocate);
                if (!needRender) {
                    return;
                }
                processRender(true);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);

                if (completeCallback != null) {
                    completeCallback.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * ui侧set进来的单色蒙版涂抹资源
     */
    public void setAlphaSmearRes(final Bitmap image, final String fullPath) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAlphaSmearRes(nativeHandle(), image, fullPath);
            }
        }, getManagerContext());
    }

    /**
     * Forwards the special type and style as ordinals. A null type or style throws
     * NullPointerException inside the runnable when .ordinal() is called.
     */
    public void loadSpecialMaterial(MTIKStickerSpecialType specialType, MTIKStickerSpecialStyle specialStyle, boolean needRender) {
        final MTIKStickerSpecialType stickerSpecialType = specialType;
        final MTIKStickerSpecialStyle stickerSpecialStyle = specialStyle;
        final boolean needRenderFinal = needRender;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadSpecialMaterial(nativeHandle(), stickerSpecialType.ordinal(), stickerSpecialStyle.ordinal());
                if (!needRenderFinal) {
                    return;
                }
                processRender(true);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
            }
        }, getManagerContext());
    }

    /**
     * Reads straight from native code on the calling thread, without going through MTIKFunc.
     */
    public String getMaterialPath() {
        return nGetMaterialPath(nativeHandle());
    }

    public String getShowMaskPath() {
        return nGetShowMaskPath(nativeHandle());
    }

    /**
     * 分割图模式加载素材
     */
    public void loadMaterialImage(final NativeBitmap bitmap, final NativeBitmap showMaskBitmap, final boolean needRecycle, final boolean hasMultiplyAlpha) {
        loadMaterialImage(bitmap, showMaskBitmap, needRecycle, hasMultiplyAlpha,true);
    }

    /**
     * 分割图模式加载素材
     */
    public void loadMaterialImage(final NativeBitmap bitmap, final NativeBitmap showMaskBitmap, final boolean needRecycle, final boolean hasMultiplyAlpha,final boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                // A null bitmap skips the load entirely, but the render and event below still run
                // when needRender is true.
                if (bitmap != null) {
                    // A missing mask is sent as instance 0.
                    long maskInstance = 0;
                    final long instance = bitmap.nativeInstance();
                    if (showMaskBitmap != null) {
                        maskInstance = showMaskBitmap.nativeInstance();
                    }

                    nLoadMaterialImage(nativeHandle(), instance, maskInstance, hasMultiplyAlpha);
                    // Recycling happens only after nLoadMaterialImage returns, so native code has
                    // used the instances by then. After this the caller must not use either
                    // NativeBitmap.
                    if (needRecycle) {
                        bitmap.recycle();
                        if (showMaskBitmap != null) {
                            showMaskBitmap.recycle();
                        }
                    }
                }
                if (!needRender){
                    return;
                }
                processRender(true);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
            }
        }, getManagerContext());
    }

    /**
     * 设置 伸缩类型
     */
    public void setStretchType(final MTIKStickerStretchType stretchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetStretchType(nativeHandle(), stretchType.ordinal());
            }
        }, getManagerContext());
    }

    /**
     * Uses the native integer as an index into values(). A value outside the enum's range throws
     * ArrayIndexOutOfBoundsException; the same applies to the other values()[...] getters below.
     */
    public MTIKStickerStretchType getStretchType() {
        return MTIKStickerStretchType.values()[nGetStretchType(nativeHandle())];
    }

    /**
     * 设置 加载类型
     */
    public void setLoadType(final MTIKStickerLoadType loadType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetLoadType(nativeHandle(), loadType.ordinal());
            }
        }, getManagerContext());
    }

    public MTIKStickerLoadType getLoadType() {
        return MTIKStickerLoadType.values()[nGetLoadType(nativeHandle())];
    }

    /**
     * get/set 蒙版取值通道
     */
    public MTIKColor.MTIKMaskChannelType getMaskChannel() {
        return MTIKColor.MTIKMaskChannelType.values()[nGetMaskChannel(nativeHandle())];
    }

    public void setMaskChannel(MTIKColor.MTIKMaskChannelType maskChannel) {
        nSetMaskChannel(nativeHandle(), maskChannel.ordinal());
    }

    public MTIKStickerSpecialType getSpecialType() {
        return MTIKStickerSpecialType.values()[nGetSpecialType(nativeHandle())];
    }

    public MTIKStickerSpecialStyle getSpecialStyle() {
        return MTIKStickerSpecialStyle.values()[nGetSpecialStyle(nativeHandle())];
    }

    /**
     * Forwards overlaySticker as true.
     */
    public void setShapeMask(String shapePath, boolean needRender) {
        setShapeMask(shapePath, true, needRender);
    }

    /**
     * 设置 贴纸图形融合的蒙版路径
     */
    public void setShapeMask(final String shapePath, final boolean overlaySticker, final boolean needRender) {
        if (shapePath == null) {
            return;
        }

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetShapeMask(nativeHandle(), shapePath, overlaySticker);

                if (needRender) {
                    processRender(true);
                    callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
                }
            }
        }, getManagerContext());
    }

    /**
     * 以 NativeBitmap 设置 贴纸图形融合的蒙版
     *
     * @param autoCutImage 是否需要立即渲染，true时会进行一次渲染，false时不渲染
     */
    public void setShapeMask(final NativeBitmap showMask, final boolean isRecycle, final boolean overlaySticker, final boolean autoCutImage) {
        if (showMask == null) {
            return;
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                nSetShapeMaskNativeBitmap(nativeHandle(), showMask.nativeInstance(), overlaySticker);

                if (isRecycle) {
                    showMask.recycle();
                }

                if (!autoCutImage) {
                    return;
                }
                processRender(true);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
            }
        }, getManagerContext());
    }

    /**
     * Reads the current shape mask path directly from native code.
     */
    public String getShapeMaskPath() {
        return nGetShapeMaskPath(nativeHandle());
    }

    /**
     * Removes the shape mask, then always renders and sends the param change event; there is no
     * needRender option. The native int result is ignored.
     */
    public void removeShapeMask() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                nRemoveShapeMask(nativeHandle());
                processRender(true);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
            }
        }, getManagerContext());
    }

    /**
     * Does nothing unless a manager is attached and passes initJudge. The color is sent as an RGBA
     * float array, followed by a render.
     */
    public void setAntiShapeMaskTop(final MTIKColor antiShapeMask) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                MTIKManager manager = getMTIKManager();
                if (manager == null || !manager.initJudge()) {
                    return;
                }

                // Channel order is red, green, blue, alpha, as in the other color arrays in this
                // class.
                float[] color = new float[4];
                color[0] = antiShapeMask.getRed();
                color[1] = antiShapeMask.getGreen();
                color[2] = antiShapeMask.getBlue();
                color[3] = antiShapeMask.getAlpha();
                nSetAntiShapeMaskTop(nativeHandle(), color);

                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * Has the same manager guard as setAntiShapeMaskTop. It always renders after removal, and the
     * native int result is ignored.
     */
    public void removeAntiShapeMaskTop() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                MTIKManager manager = getMTIKManager();
                if (manager == null || !manager.initJudge()) {
                    return;
                }

                nRemoveAntiShapeMaskTop(nativeHandle());

                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * 设置 笔蒙版路径
     */
    public void setPenMaskPath(final String penMaskPath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPenMaskPath(nativeHandle(), penMaskPath);
            }
        }, getManagerContext());
    }

    /**
     * 设置 笔蒙版图像
     */
    public void setPenMaskImage(final NativeBitmap bitmap, final boolean needRecycle) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                if (bitmap == null) {
                    return;
                }

                final long handle = bitmap.nativeInstance();
                nSetPenMaskImage(nativeHandle(), handle);

                if (needRecycle){
                    bitmap.recycle();
                }
            }
        }, getManagerContext());
    }

    /**
     * 获取 滤镜产生的 结果图 Bitmap
     */
    public void getResultBitmap(final MTIKComplete.completeWithBitmap completeWithBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap resultBitmap = nGetResultBitmap(nativeHandle());
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(resultBitmap);
                }
            }
        }, getManagerContext());
    }

    /**
     * Copies only when the base copy succeeds and the source is a sticker filter; otherwise it
     * returns false. Effect filters are deep-copied, each new filter rebuilt by type and then
     * filled from its source.
     */
    @Override
    public boolean copyFromFilter(MTIKFilter filter) {
        if (super.copyFromFilter(filter) && filter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker) {
            MTIKStickerFilter otherSticker = (MTIKStickerFilter) filter;
            {
                // getEffectChain on the source also refreshes the source's own wrapper cache as a
                // side effect.
                ArrayList<MTIKFilter> effectFilterChain = otherSticker.getEffectChain();

                ArrayList<MTIKFilter> filterChain = new ArrayList<>();
                for (int i = 0; i < effectFilterChain.size(); i++) {
                    MTIKFilter filter1 = effectFilterChain.get(i);
                    // Extra infos are set on the new filter before copyFromFilter runs on it, and
                    // the filter goes into the list before that copy.
                    MTIKFilter subFilter = MTIKFilter.newFilterByType(filter1.getFilterType());
                    subFilter.setExtraInfos(filter1.getExtraInfos());
                    filterChain.add(subFilter);
                    subFilter.copyFromFilter(filter1);
                }
                // Extra infos and cutout extra info are copied before the chain. setEffectChain
                // queues its runnable with rendering off, so the copied chain appears on a later
                // render.
                setExtraInfos(otherSticker.getExtraInfos());
                setCutoutExtraInfo(otherSticker.getCutoutExtraInfo());
                setEffectChain(filterChain, false);

            }
            return true;
        }
        return false;
    }

    /**
     * 特效链设置
     */
    public void setEffectChain(final ArrayList<MTIKFilter> effectChain, final boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                // A null or empty chain sends a zero-length array to nSyncEffectChain.
                int count = effectChain == null ? 0 : effectChain.size();
                long[] list = new long[count];
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        MTIKFilter mtikFilter = effectChain.get(i);
                        mtikFilter.setManager(getMTIKManager());
                        // Weak holding is set before the handle is read. How ownership is split
                        // with the native chain is decided in MTIKFilter.
                        mtikFilter.setIsWeakHold(true);
                        list[i] = mtikFilter.nativeHandle();
                    }
                }
                // mFilterChainDict is not updated here. The next getEffectChain call reuses cached
                // wrappers by identifier and creates new wrappers for handles it has not seen.
                nSyncEffectChain(nativeHandle(), list);

                if (!needRender){
                    return;
                }
                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * 清空 特效链 内的所有滤镜
     */
    public void clearEffectChain(final boolean isDestroyFilter, final boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                nClearEffectChain(nativeHandle(), isDestroyFilter);
                if (mFilterChainDict != null) {
                    mFilterChainDict.clear();
                }

                if (!needRender){
                    return;
                }
                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * Returns Java wrappers for the native chain in native order, through runSync. It reuses
     * cached wrappers when their identifier matches, so repeated calls give the same objects. A
     * null or empty native list returns an empty list, never null.
     */
    public final ArrayList<MTIKFilter> getEffectChain() {
        final ArrayList<MTIKFilter> effectChain = new ArrayList<>();

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long[] filterList = nGetEffectChain(nativeHandle());
                if (filterList == null || filterList.length <= 0) {
                    return;
                }

                // A fresh map collects only the identifiers seen in this pass, so wrappers for
                // filters that left the native chain are dropped when it replaces the cache.
                HashMap<String, MTIKFilter> innerFilterDict = new HashMap<>();
                for (int i = 0; i < filterList.length; i++) {
                    long handle = filterList[i];
                    // Zero handles are skipped, so the returned list can be shorter than the
                    // native array.
                    if (handle == 0) {
                        continue;
                    }

                    String filterId = MTIKFilter.getIdentifier(handle);
                    MTIKFilter filter = mFilterChainDict.get(filterId);

                    // An unknown identifier gets a new weakly held wrapper, which is cached at
                    // once.
                    if (filter == null) {
                        filter = MTIKFilter.newSpecialFilterWithWeakNative(handle, getMTIKManager());
                        mFilterChainDict.put(filterId, filter);
                    } else {
                        // A known wrapper is pointed at the current handle and set back to weak
                        // holding. It receives a manager only if it has none.
                        filter.setNativeFilter(handle);
                        filter.setIsWeakHold(true);
                        if (filter.getMTIKManager() == null) {
                            filter.setManager(getMTIKManager());
                        }
                    }

                    if (filter != null) {
                        // Every wrapper, new or reused, ends up with exactly this filter's manager
                        // before it is returned.
                        if (filter.getMTIKManager() != getMTIKManager()) {
                            filter.setManager(getMTIKManager());
                        }
                        effectChain.add(filter);
                        innerFilterDict.put(filterId, filter);
                    }
                }
                // Replacing the whole cache keeps it in step with the native chain. For example, a
                // chain that went from handles A, B, C to A, C leaves only A and C cached.
                mFilterChainDict.clear();
                mFilterChainDict.putAll(innerFilterDict);
            }
        }, getManagerContext());

        return effectChain;
    }

    /***************************************************处理相关***************************************************************/
    public boolean startCutFilterMode(final MTIKColor primeAlphaColor) {
        final boolean[] ret = new boolean[]{false};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                MTIKManager manager = getMTIKManager();
                if (manager == null || !manager.initJudge()) {
                    return;
                }

                float[] startColor = new float[4];
                startColor[0] = primeAlphaColor.getRed();
                startColor[1] = primeAlphaColor.getGreen();
                startColor[2] = primeAlphaColor.getBlue();
                startColor[3] = primeAlphaColor.getAlpha();

                ret[0] = nStartCut(nativeHandle(), startColor);
                // Only on success: the current manager mode is saved as the preview mode before
                // switching to sticker cut mode. In the other order, the saved mode would be the
                // cut mode itself and stopCutFilterMode could not restore the mode that was active
                // before. A refresh and a render follow.
                if (ret[0]) {
                    setPreViewMode(mManager.getFEMode());
                    mManager.setFEMode(MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_STICKER_CUT);
                    nControlRefresh(nativeHandle());
                    processRender(true);
                }
            }
        }, getManagerContext());

        return ret[0];
    }

    /**
     * Renders after leaving cut mode.
     */
    public boolean stopCutFilterMode() {
        return stopCutFilterMode(true);
    }

    /**
     * Leaves cut mode. On native success it restores the manager mode saved by startCutFilterMode,
     * refreshes, and passes needRender to processRender. It returns false when there is no
     * initialized manager or native code reports failure.
     */
    public boolean stopCutFilterMode(final boolean needRender) {
        final boolean[] ret = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKManager manager = getMTIKManager();
                if (manager == null || !manager.initJudge()) {
                    return;
                }

                ret[0] = nStopCut(nativeHandle());
                if (ret[0]) {
                    if (mManager != null) {
                        mManager.setFEMode(getPreViewMode());
                    }
                    nControlRefresh(nativeHandle());

                    processRender(needRender);
                }
            }
        }, getManagerContext());

        return ret[0];
    }

    /**
     * Has the same manager guard. It renders only when the native reset reports success and
     * returns that result.
     */
    public boolean resetCut() {
        final boolean[] ret = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                MTIKManager manager = getMTIKManager();
                if (manager == null || !manager.initJudge()) {
                    return;
                }
                ret[0] = nResetCut(nativeHandle());
                if (ret[0]) {
                    processRender(true);
                }
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * This and the next few cut transforms call native code directly on the calling thread,
     * without MTIKFunc and without rendering.
     */
    public void addRotate90Cut(boolean isClockWise) {
        nAddRotate90Cut(nativeHandle(), isClockWise);
    }

    /**
     * The touch type is sent as its ordinal. The rotate value is forwarded as is.
     */
    public void addRotateCut(final float rotate, MTIKOutTouchType touchType) {
        nAddRotateCut(nativeHandle(), rotate, touchType.ordinal());
    }

    public float getCutFilterRotate() {
        return nGetCutFilterRotate(nativeHandle());
    }

    public void setHFlipCut() {
        nSetHFlipCut(nativeHandle());
    }

    public void setVFlipCut() {
        nSetVFlipCut(nativeHandle());
    }

    /**
     * Native code is not called unless locateStatus is non-null and mBaseTexOrView is true;
     * otherwise an error is logged. The check runs inside the queued runnable.
     */
    public void setLocateStatusByRatio(final MTIKFilterLocateStatus locateStatus) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (locateStatus == null || !locateStatus.mBaseTexOrView) {
                    MTIKLog.e(TAG, "set filter locate status fail: param null.");
                    return;
                }
                nSetLocateStatusByRatio(nativeHandle(), locateStatus);
            }
        }, getManagerContext());
    }

    /**
     * 开始抠图
     */
    public void startCutout() {
        startCutout(true);
    }

    /**
     * 开始抠图
     */
    public void startCutout(final boolean isEnableAutoCutOut) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                nStartCutout(nativeHandle(), isEnableAutoCutOut);

                MTIKManager manager = getMTIKManager();
                if (manager != null) {
                    setPreViewMode(mManager.getFEMode());
                    mManager.setFEMode(MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_CUTOUT);
                }
                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * 结束抠图
     */
    public void stopCutout() {
        stopCutout(false);
    }

    /**
     * 结束抠图
     */
    public void stopCutout(final boolean isKeepMask) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nStopCutout(nativeHandle(), isKeepMask);

                MTIKManager manager = getMTIKManager();
                if (manager != null) {
                    mManager.setFEMode(getPreViewMode());
                }
                processRender(true);
            }
        }, getManagerContext());
    }


    /**
     * 设置抠图模式下图片是否可移动
     *
     * @param isEnable true : 移动, false : 不移动
     */
    public void setCutoutMoveEnable(final boolean isEnable) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                nSetCutoutMoveEnable(nativeHandle(), isEnable);
            }
        }, getManagerContext());
    }

    /**
     * Defaults to true, unlike the other boolean getters here, if the runnable does not store a
     * value.
     */
    public boolean getCutoutMoveEnable() {
        final boolean[] value = new boolean[]{true};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                value[0] = nGetCutoutMoveEnable(nativeHandle());
            }
        }, getManagerContext());
        return value[0];
    }

    /**
     * 设置抠图缩放是否同时按宽高限制
     */
    public void setCutScaleLimitByBoth(final boolean isCutScaleLimitByBoth) {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                nSetCutScaleLimitByBoth(nativeHandle(), isCutScaleLimitByBoth);
            }
        }, getManagerContext());
    }

    /**
     * Defaults to false if the runnable does not store a value.
     */
    public boolean getCutScaleLimitByBoth() {
        final boolean[] value = new boolean[]{false};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                value[0] = nGetCutScaleLimitByBoth(nativeHandle());
            }
        }, getManagerContext());

        return value[0];
    }

    /**
     * 是否开启抠图裁剪后的涂抹坐标对齐
     */
    public void setEnableCutoutCropSmearCoordAlignment(final boolean isEdgeClear) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEnableCutoutCropSmearCoordAlignment(nativeHandle(), isEdgeClear);
            }
        }, getManagerContext());
    }

    public boolean getEnableCutoutCropSmearCoordAlignment() {
        final boolean[] value = new boolean[]{false};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                value[0] = nGetEnableCutoutCropSmearCoordAlignment(nativeHandle());
            }
        }, getManagerContext());

        return value[0];
    }

    /**
     * 设置抠图模式
     */
    public void setCutoutMode(final MTIKCutoutMode cutoutMode, final boolean needRender) {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCutoutMode(nativeHandle(), cutoutMode.ordinal());
                if (needRender) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    /**
     * 得到当前抠图模式
     */
    public MTIKCutoutMode getCutoutMode() {

        final MTIKCutoutMode[] result = {MTIKCutoutMode.MTIK_COTOUT_MODE_NUM};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int mode = nGetCutoutMode(nativeHandle());
                result[0] = MTIKCutoutMode.values()[mode];
            }
        }, getManagerContext());

        return result[0];
    }

    /**
     * 以路径设置抠图蒙版
     */
    public void setCutoutMask(final String showMaskPath, final boolean isRedoUndoStackPush, final boolean needRender, final MTIKOutTouchType touchType) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                nSetCutoutMaskPath(nativeHandle(), showMaskPath, isRedoUndoStackPush);
                if (!needRender) {
                    return;
                }

                processRenderDependStatus(needRender, touchType);
                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
            }
        }, getManagerContext());
    }


    /**
     * 以图像数据设置抠图蒙版
     */
    public void setCutoutMask(final NativeBitmap showMask, final boolean isRedoUndoStackPush, final boolean needRecycle, final boolean needRender, final MTIKOutTouchType touchType) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCutoutMaskNativeBitmap(nativeHandle(), showMask.nativeInstance(), isRedoUndoStackPush);
                if (needRecycle) {
                    showMask.recycle();
                }
                if (!needRender) {
                    return;
                }

                processRenderDependStatus(needRender, touchType);
                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE);
            }
        }, getManagerContext());
    }


    /**
     * Clears the cutout mask. A render request follows only if needRender is true, and unlike
     * setCutoutMask no param change event is sent.
     */
    public void setCutoutClear(final boolean isRedoUndoStackPush, final boolean needRender, final MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCutoutClear(nativeHandle(), isRedoUndoStackPush);
                if (!needRender) {
                    return;
                }
                processRenderDependStatus(needRender, touchType);
            }
        }, getManagerContext());
    }

    /**
     * 设置 笔刷大小
     */
    public void setCutoutSmearSize(final float size) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCutoutSmearSize(nativeHandle(), size);
            }
        }, getManagerContext());
    }

    /**
     * 设置 笔刷大小
     */
    public void setCutoutSmearSize(final float size, MTIKOutTouchType touchType, final boolean isOnSreenSize) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCutoutSmearSizeTouch(nativeHandle(), size, touchType.ordinal(), isOnSreenSize);
            }
        }, getManagerContext());
    }


    /**
     * Returns 0 when the handle is 0, without calling native code.
     */
    public float getCutoutSmearSize(final boolean isOnViewSize) {
        final float[] values = new float[]{0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long handle = nativeHandle();
                if (handle == 0) {
                    return;
                }
                values[0] = nGetCutoutSmearSize(nativeHandle(), isOnViewSize);
            }
        }, getManagerContext());
        return values[0];
    }

    /**
     * 设置 笔刷硬度
     */
    public void setCutoutSmearHardness(final float hardness) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCutoutSmearHardness(nativeHandle(), hardness);
            }
        }, getManagerContext());
    }


    /**
     * Passes the touch type ordinal and isOnSreenHardness, which native code names isOnViewSize.
     */
    public void setCutoutSmearHardness(final float hardness, MTIKOutTouchType touchType, final boolean isOnSreenHardness) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCutoutSmearHardnessTouch(nativeHandle(), hardness, touchType.ordinal(), isOnSreenHardness);
            }
        }, getManagerContext());
    }


    /**
     * 获取 抠图画笔 笔刷点的图像数据
     */
    public void getCutoutSmearPointBitmap(final MTIKComplete.completeWithBitmap completeWithBitmap) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap resultBitmap = nGetCutoutSmearPointBitmap(nativeHandle());
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(resultBitmap);
                }
            }
        }, getManagerContext());
    }

    public void setCutoutSmearType(final MTIKSmearType smearType) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCutoutSmearType(nativeHandle(), smearType.ordinal());
            }
        }, getManagerContext());
    }

    /**
     * Synchronous variant using the runSync overload with an extra true flag. It returns whatever
     * nGetCutoutMask produced.
     */
    public Bitmap getCutoutMask() {
        final Bitmap[] resultImage = new Bitmap[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                resultImage[0] = nGetCutoutMask(nativeHandle());
            }
        }, true,getManagerContext());
        return resultImage[0];
    }

    /**
     * Callback variant. The native read is skipped entirely when the callback is null.
     */
    public void getCutoutMask(final MTIKComplete.completeWithBitmap completeWithBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(nGetCutoutMask(nativeHandle()));
                }
            }
        }, getManagerContext());
    }

    /**
     * 得到抠图结果指定大小
     */
    public Bitmap getCutoutMaskWithWH(final int outputWidth, final int outputHeight) {
        final Bitmap[] resultImage = new Bitmap[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                resultImage[0] = nGetCutoutMaskWithWH(nativeHandle(), outputWidth, outputHeight);
            }
        }, true,getManagerContext());
        return resultImage[0];
    }

    public void getCutoutMaskWithWH(final int outputWidth, final int outputHeight, final MTIKComplete.completeWithBitmap completeWithBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(nGetCutoutMaskWithWH(nativeHandle(), outputWidth, outputHeight));
                }
            }
        }, getManagerContext());
    }

    /**
     * Sent as RGBA floats. maskColor must not be null, because its channels are read inside the
     * runnable.
     */
    public void setCutoutMaskColor(final MTIKColor maskColor) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] maskColorArray = {maskColor.getRed(), maskColor.getGreen(), maskColor.getBlue(), maskColor.getAlpha()};
                nSetCutoutMaskColor(nativeHandle(), maskColorArray);
            }
        }, getManagerContext());
    }

    /**
     * Forwards the cache path to native code through runSync.
     */
    @Override
    public void setCachePath(final String cachePath) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCachePath(nativeHandle(), cachePath);
            }
        }, getManagerContext());
    }

    /**
     * 抠图 撤销
     */
    public void undoCutout() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nUndoCutout(nativeHandle())) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    /**
     * Renders only when a step was actually redone.
     */
    public void redoCutout() {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nRedoCutout(nativeHandle())) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    /**
     * Uses the runSync overload without the manager context. The count is 0 if the runnable does
     * not store a value.
     */
    public int undoCountCutout() {
        final int[] undoStackCount = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                undoStackCount[0] = nUndoCountCutout(nativeHandle());
            }
        });
        return undoStackCount[0];
    }

    public int redoCountCutout() {
        final int[] redoFlashbackCount = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                redoFlashbackCount[0] = nRedoCountCutout(nativeHandle());
            }
        });
        return redoFlashbackCount[0];
    }

    /**
     * Calls native code directly on the calling thread.
     */
    public boolean canUndoCutout() {
        return nCanUndoCutout(nativeHandle());
    }

    public boolean canRedoCutout() {
        return nCanRedoCutout(nativeHandle());
    }

    /**
     * Called directly on the calling thread, with no render.
     */
    public void clearUndoRedoStack() {
        nClearUndoRedoStack(nativeHandle());
    }

    /**
     * Queues the extra info; the boolean the native setter returns is ignored.
     */
    public void setCutoutExtraInfo(final String extraInfo) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCutoutExtraInfo(nativeHandle(), extraInfo);
            }
        }, getManagerContext());
    }

    /**
     * Starts from an empty string, which is overwritten by whatever nGetCutoutExtraInfo returns
     * once the runnable runs.
     */
    public String getCutoutExtraInfo() {
        final String[] result = {""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                String value = nGetCutoutExtraInfo(nativeHandle());
                result[0] = value;
            }
        }, getManagerContext());
        return result[0];
    }

    public void setCutoutForeExtract(final boolean value) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCutoutForeExtract(nativeHandle(), value);
            }
        }, getManagerContext());
    }

    /**
     * Defaults to false because a new boolean array starts as false.
     */
    public boolean getCutoutForeExtract() {
        final boolean[] value = new boolean[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                value[0] = nGetCutoutForeExtract(nativeHandle());
            }
        }, getManagerContext());
        return value[0];
    }

    /******************************************************涂抹***************************************************************/

    @Override
    public void startSmear(final int smearQueueSize) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!nStartSmear(nativeHandle(), smearQueueSize)) {
                    MTIKLog.e(TAG, "sticker call nStartSmear return false.");
                    return;
                }

                if (mManager != null && mManager.getListener() != null) {
                    mManager.getListener().onStickerFilterSmearEvent(MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_START_SMEAR);
                }
            }
        }, getManagerContext());
    }

    @Override
    public void stopSmear() {
        MTIKLog.i(TAG, "stopSmear");

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKLog.i(TAG, "stopSmear runAsync");
                if (!nStopSmear(nativeHandle())) {
                    MTIKLog.e(TAG, "sticker call nStopSmear return false.");
                    return;
                }

                if (mManager != null && mManager.getListener() != null) {
                    mManager.getListener().onStickerFilterSmearEvent(MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_STOP_SMEAR);
                }
            }
        }, getManagerContext());
    }

    /**
     * 涂抹取消
     */
    @Override
    public void cancelSmear() {
        MTIKLog.i(TAG, "cancelSmear");
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKLog.i(TAG, "cancelSmear runAsync");
                nCancelSmear(nativeHandle());

                if (mManager != null && mManager.getListener() != null) {
                    mManager.getListener().onStickerFilterSmearEvent(MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_STOP_SMEAR);
                }
            }
        }, getManagerContext());
    }

    @Override
    public void enableFirstFramebufferForCancel(final boolean canReuse) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnableFirstFramebufferForCancel(nativeHandle(), canReuse);
            }
        }, getManagerContext());
    }

    /**
     * 获取最后涂抹点
     *
     * @return like(0:0.5f  1:0.6f)
     */
    @Override
    public ArrayList<Float> getLastSmearViewPoint() {
        ArrayList<Float> list = new ArrayList<>();
        float[] points = nGetLastSmearViewPoint(nativeHandle());
        if (points == null || points.length < 2) {
            MTIKLog.e(TAG, "get point null.");
            list.add(0.0f);
            list.add(0.0f);
            return list;
        }
        for (int i = 0; i < 2; i++) {
            list.add(points[i]);
        }
        return list;
    }

    @Override
    public void undoSmear() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                nUndoSmear(nativeHandle());
                processRender(true);

                mManager.getListener().onStickerFilterSmearEvent(MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_UNDO_SMEAR);
            }
        }, getManagerContext());
    }

    @Override
    public void undoSmear(final boolean needRender, final MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                nUndoSmear(nativeHandle());
                if (needRender) {
                    processRender(true);
                }

                mManager.getListener().onStickerFilterSmearEvent(MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_UNDO_SMEAR);

                complete.complete();
            }
        }, getManagerContext());
    }

    @Override
    public void redoSmear() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                nRedoSmear(nativeHandle());
                processRender(true);

                mManager.getListener().onStickerFilterSmearEvent(MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_REDO_SMEAR);
            }
        }, getManagerContext());
    }

    @Override
    public void redoSmear(final boolean needRender, final MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                nRedoSmear(nativeHandle());
                if (needRender) {
                    processRender(true);
                }

                mManager.getListener().onStickerFilterSmearEvent(MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_REDO_SMEAR);

                complete.complete();
            }
        }, getManagerContext());
    }

    @Override
    public void pushSmearQueue(final Bitmap smearMask) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nPushSmearQueue(nativeHandle(), smearMask);

                mManager.getListener().onStickerFilterSmearEvent(MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_END_PUSH_SMEAR);
            }
        }, getManagerContext());
    }

    /**
     * Pushes several masks in one native call. It sends END_PUSH_SMEAR once, after the whole
     * group, and only if a manager and listener exist.
     */
    public void pushSmearQueueByGroup(final Bitmap[] bitmaps) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nPushSmearQueueByGroup(nativeHandle(), bitmaps);

                if (mManager != null && mManager.getListener() != null) {
                    mManager.getListener().onStickerFilterSmearEvent(MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_END_PUSH_SMEAR);
                }
            }
        }, getManagerContext());
    }

    /**
     * A null color only logs an error inside the runnable. Otherwise the four channels are passed
     * as separate floats.
     */
    public void pushEmptyMask(final MTIKColor color) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (color == null) {
                    MTIKLog.e(TAG, "pushEmptyMask error. color is null.");
                    return;
                }

                nPushEmptyMask(nativeHandle(), color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
            }
        }, getManagerContext());
    }

    /**
     * Smear undo and redo checks call native code directly on the calling thread.
     */
    @Override
    public boolean canUndo() {
        return nCanUndo(nativeHandle());
    }

    @Override
    public boolean canRedo() {
        return nCanRedo(nativeHandle());
    }

    /**
     * Called directly, sending the ordinal; the native boolean result is ignored.
     */
    @Override
    public void setSmearType(MTIKSmearType smearType) {
        nSetSmearType(nativeHandle(), smearType.ordinal());
    }

    /**
     * Uses the runSync overload without the manager context. It returns 0 if the runnable does not
     * store a value.
     */
    public int getUndoCount() {
        final int[] result = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetUndoCount(nativeHandle());
            }
        });
        return result[0];
    }

    public int getRedoCount() {
        final int[] result = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetRedoCount(nativeHandle());
            }
        });
        return result[0];
    }

    /**
     * Queues the blend mode ordinal without rendering.
     */
    public void setStickerBlendMode(final MTIKStickerBlendMode blendMode) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetStickerBlendMode(nativeHandle(), blendMode.ordinal());
            }
        }, getManagerContext());
    }

    public MTIKStickerBlendMode getStickerBlendMode() {
        return MTIKStickerBlendMode.values()[nGetStickerBlendMode(nativeHandle())];
    }

    /**
     * 设置 spot 模式
     */
    public void setSpotMode(final int spotMode) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSpotMode(nativeHandle(), spotMode);
            }
        }, getManagerContext());
    }

    @Override
    public MTIKSmearType getSmearType() {
        int type = nGetSmearType(nativeHandle());
        return MTIKSmearType.values()[type];
    }

    /**
     * 涂抹 笔刷大小（半径）
     */
    @Override
    public void setSmearPenHalfSize(final float smearHalfSize) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSmearPenHalfSize(nativeHandle(), smearHalfSize);
            }
        }, getManagerContext());
    }

    @Override
    public float getSmearSize() {
        final float[] result = new float[]{0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetSmearSize(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }


    @Override
    public void setSmearSize(final float smearSize) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSmearSize(nativeHandle(), smearSize);
            }
        }, getManagerContext());
    }

    @Override
    public float getSmearHardness() {

        final float[] result = new float[]{0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetSmearHardness(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    @Override
    public void setSmearHardness(final float smearHardness) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSmearHardness(nativeHandle(), smearHardness);
            }
        }, getManagerContext());
    }

    @Override
    public boolean didSmearThisTime() {
        return nDidSmearThisTime(nativeHandle());
    }

    @Override
    public boolean hasSmear() {
        return nHasSmear(nativeHandle());
    }

    @Override
    public boolean isSmearing() {
        return nGetIsSmearing(nativeHandle());
    }

    /**
     * Kept as an alias of isSmearing.
     */
    @Deprecated
    public boolean getIsSmearing() {
        return isSmearing();
    }

    /**
     * Both of these call native code directly. setSmearTrackColor needs a non-null color because
     * its channels are read at once.
     */
    public void setSmearDownAlpha(float alpha) {
        nSetSmearDownAlpha(nativeHandle(), alpha);
    }

    public void setSmearTrackColor(MTIKColor color) {
        nSmearTrackColor(nativeHandle(), color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    /**
     * not need in Sticker
     */
    @Override
    public void getSmearMaskBitmap(MTIKComplete.completeWithBitmap callback) {
        throw new AndroidRuntimeException("No 'mask' is required; the 'ResultBitmap' has smear information already!");
    }

    /**
     * not need in Sticker
     */
    @Override
    public Bitmap getSmearMaskBitmap() {
        throw new AndroidRuntimeException("No 'mask' is required; the Sticker 'ResultBitmap' has smear information already!");
    }

    /**
     * not supported in Sticker
     */
    @Override
    public Bitmap getResultBitmapWithoutSmear(int width) {
        throw new AndroidRuntimeException("Use the srcImage of Sticker directly !");
    }

    /**
     * not supported in Sticker
     */
    @Override
    public boolean getResultBitmapWithoutSmear(int width, MTIKComplete.completeWithBitmap completeWithBitmap) {
        throw new AndroidRuntimeException("Use the srcImage of Sticker directly !");
    }

    /**
     * 数据输入输出
     */
    @Override
    public void setFilterData(MTIKFilterDataModel stickerModel) {
        super.setFilterData(stickerModel);
        MTIKStickerModel model = (MTIKStickerModel) stickerModel;
        nSetFilterData(nativeHandle(), model);
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        return nFilter2Model(nativeHandle());
    }

    /**
     * Stores a mode ordinal natively. The start methods use it to save the manager mode and the
     * stop methods use it to restore it.
     */
    public void setPreViewMode(MTIKManagerMode.MTIK_MODE_TYPE preViewMode) {
        nSetPreViewMode(nativeHandle(), preViewMode.ordinal());
    }

    /**
     * The native integer indexes MTIK_MODE_TYPE.values() directly.
     */
    public MTIKManagerMode.MTIK_MODE_TYPE getPreViewMode() {
        MTIKManagerMode.MTIK_MODE_TYPE type = MTIKManagerMode.MTIK_MODE_TYPE.values()[nGetPreViewMode(nativeHandle())];
        return type;
    }

    /**
     * Sends the order as filter type ordinals. A zero handle, a null list or an empty list sends
     * nothing, so an empty list cannot clear an earlier order through this method.
     */
    public void setEffectChainOrder(ArrayList<MTIKFilterType> effectChainOrder) {
        if (nativeHandle() == 0) {
            return;
        }
        if (effectChainOrder == null) {
            return;
        }
        int lenth = effectChainOrder.size();
        int[] filterTypeArray = null;


        if (lenth > 0) {
            filterTypeArray = new int[lenth];
            for (int i = 0; i < lenth; i++) {
                filterTypeArray[i] = effectChainOrder.get(i).ordinal();
            }
        }

        if (filterTypeArray != null) {
            nSetEffectChainOrder(nativeHandle(),filterTypeArray);
        }
    }

    /**
     * Returns null for a zero handle or a null native array. A zero-length native array also gives
     * null, not an empty list, because the list is only created inside the loop. Each int is
     * mapped back with MTIKFilterType.fromInt.
     */
    public ArrayList<MTIKFilterType> getEffectChainOrder() {
        if (nativeHandle() == 0) {
            return null;
        }

        int[] effectChainOrder = nGetEffectChainOrder(nativeHandle());
        if (effectChainOrder == null) {
            return null;
        }
        ArrayList<MTIKFilterType> effectChainOrderList = null;
        for (int i = 0; i < effectChainOrder.length; i++) {
            if (effectChainOrderList == null) {
                effectChainOrderList = new ArrayList<>();
            }
            effectChainOrderList.add(MTIKFilterType.fromInt(effectChainOrder[i]));
        }
        return effectChainOrderList;
    }

    /**********************************************sticker 专有*********************************************************************************************/

    public void setExpandCanvasFactor(final float expandCanvasFactor) {
        // Factors at or below the threshold are ignored without any message. For example, 1.0
        // sends nothing and 1.5 is forwarded. The native boolean result is ignored.
        if (expandCanvasFactor > 1.0000009999999975) {
            nSetExpandCanvasFactor(nativeHandle(), expandCanvasFactor);
        }
    }

    /**
     * This pair calls native code directly. getFilterRepeatTextureScale and
     * setFilterRepeatTextureScale further down use different native functions and go through
     * runSync.
     */
    public float getFilterRepeatTexScale() {
        return nGetFilterRepeatTexScale(nativeHandle());
    }

    public void setFilterRepeatTexScale(final float scale) {
        nSetFilterRepeatTexScale(nativeHandle(), scale);

    }

    /**
     * 设置透明度
     */
    @Override
    public void setAlpha(final float alpha, final MTIKOutTouchType touchType) {
        setAlpha(alpha, true, touchType);
    }

    /**
     * 设置透明度
     */
    @Override
    public void setAlpha(final float alpha, final Boolean needRender, final MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAlpha(nativeHandle(), alpha);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }

    /**
     * Reads the cut locate status object directly from native code.
     */
    public MTIKFilterLocateStatus getLocateStatusCut() {
        return nGetLocateStatusCut(nativeHandle());
    }

    /**
     * Called directly on the calling thread, with no render.
     */
    public void setNeedPremultiple(final boolean needPremultiple) {
        nSetNeedPremultiple(nativeHandle(), needPremultiple);
    }

    /**
     * Both the preview-mode switch and processRender(needRender) run inside the same runSync
     * runnable, so the render sees the new mode.
     */
    public void setInSmearPreviewMode(final boolean isEnablePreView, final boolean needRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetInSmearPreviewMode(nativeHandle(), isEnablePreView);
                processRender(needRender);
            }
        }, getManagerContext());
    }

    /**
     * Inverts the smeared area and passes needRender to processRender, as setInSmearPreviewMode
     * does.
     */
    public void reverseSmearArea(final boolean needRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nReverseSmearArea(nativeHandle());
                processRender(needRender);
            }
        }, getManagerContext());
    }

    /**
     * 添加 图形涂抹
     */
    public void addShapeSmear(final String smearShapePath, final boolean needRender, final OnCompleteListener onCompleteListener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nAddShapeSmear(nativeHandle(), smearShapePath);

                if (needRender) {
                    processRender(true);
                }

                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * Same order as addShapeSmear: native call, optional render, then the optional listener.
     */
    public void deleteShapeSmear(final boolean needRender, final OnCompleteListener onCompleteListener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nDeleteShapeSmear(nativeHandle());

                if (needRender) {
                    processRender(true);
                }

                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * Resets the shape smear's locate status, with the same render-then-listener order.
     */
    public void resetShapeSmearLocateStatus(final boolean needRender, final OnCompleteListener onCompleteListener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nResetShapeSmearLocateStatus(nativeHandle());

                if (needRender) {
                    processRender(true);
                }

                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 更换 图形涂抹 的素材
     *
     * @param smearShapePath 图形素材路径
     */
    public void changeShapeSmear(final String smearShapePath, final boolean needRender, final OnCompleteListener onCompleteListener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nChangeShapeSmear(nativeHandle(), smearShapePath);
                if (needRender) {
                    processRender(true);
                }

                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * Same order: native call, optional render, optional onComplete.
     */
    public void fixedShapeSmearFilter(final boolean needRender, final OnCompleteListener onCompleteListener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nFixedShapeSmearFilter(nativeHandle());
                if (needRender) {
                    processRender(true);
                }
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * Called directly on the calling thread.
     */
    @Override
    public void setUseSrcAlpha(final boolean useSrcAlpha) {
        nSetUseSrcAlpha(nativeHandle(), useSrcAlpha);
    }

    /**
     * The maximum comes before the minimum, in both this signature and the native one.
     */
    public void setShapeSmearFilterScaleLimit(final float scaleMax, final float scaleMin) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetShapeSmearFilterScaleLimit(nativeHandle(), scaleMax, scaleMin);
            }
        }, getManagerContext());
    }

    /**
     * Defaults to false if the runnable does not store a value.
     */
    public boolean getShapeSmearCanReset() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetShapeSmearCanReset(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * Reads directly from native code on the calling thread.
     */
    public MTIKFilterLocateStatus getShapeSmearFilterLocateStatus() {
        return nGetShapeSmearFilterLocateStatus(nativeHandle());
    }

    /**
     * 异步 获取 涂抹区域 结果图
     */
    public void getSmearAreaResultImage(final MTIKComplete.completeWithBitmap completeWithBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap resultImage = nGetSmearAreaResultImage(nativeHandle());
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(resultImage);
                }
            }
        }, getManagerContext());
    }

    /**
     * 异步 获取 单色蒙版涂抹 的蒙版图
     */
    public void getAlphaSmearMaskImage(final MTIKComplete.completeWithBitmap completeWithBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap resultImage = nGetSmearMaskImage(nativeHandle());
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(resultImage);
                }
            }
        }, getManagerContext());
    }

    /**
     * Defaults to MTIKSmearStackFromTypeSmear if the runnable does not run. Otherwise the native
     * int is mapped through fromInt.
     */
    public MTIKSmearStackFromType getSmearLastFromType() {
        final MTIKSmearStackFromType[] result = {MTIKSmearStackFromType.MTIKSmearStackFromTypeSmear};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = MTIKSmearStackFromType.fromInt(nGetSmearLastFromType(nativeHandle()));
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 同步 获取 涂抹区域 结果图
     *
     * @return Bitmap
     */
    public Bitmap getSmearAreaResultImage() {
        final Bitmap[] bitmaps = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                bitmaps[0] = nGetSmearAreaResultImage(nativeHandle());
            }
        }, getManagerContext());

        return bitmaps[0];
    }

    /**
     * 异步 获取 涂抹区域 结果图
     */
    public void getSmearAreaResultImage(final MTIKFilterGetResultOption lastSmearStack, final MTIKComplete.completeWithBitmap completeWithBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                if (completeWithBitmap != null) {
                    Bitmap resultImage = nGetSmearAreaResultImage(nativeHandle(), lastSmearStack);
                    completeWithBitmap.complete(resultImage);
                }
            }
        }, getManagerContext());
    }

    /**
     * Defaults to 0 if the runnable does not store a value.
     */
    public int getSmearStackIndex() {
        final int[] result = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetSmearStackIndex(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * needGetSrcImage maps to the native isInheritload argument and isUpDateUndoRedoStack to
     * isHandleStack. A zero handle or a null callback means no native call and no callback.
     */
    public void getSmearResultImage(final MTIKFilterGetResultOption lastSmearStack, final boolean needGetSrcImage, final boolean isUpDateUndoRedoStack, final MTIKComplete.completeWithBitmap completeWithBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }

                if (completeWithBitmap != null) {
                    Bitmap resultImage = nGetSmearResultImage(nativeHandle(), needGetSrcImage, isUpDateUndoRedoStack, lastSmearStack);
                    completeWithBitmap.complete(resultImage);
                }
            }
        }, getManagerContext());
    }

    /**
     * Like setLocateStatusByRatio, but it also returns quietly on a zero handle before checking
     * mBaseTexOrView.
     */
    public void setLocateStatusCut(final MTIKFilterLocateStatus locateStatus) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                if (locateStatus == null || !locateStatus.mBaseTexOrView) {
                    MTIKLog.e(TAG, "set filter locate status fail: param null.");
                    return;
                }

                nSetLocateStatusCut(nativeHandle(), locateStatus);
            }
        }, getManagerContext());
    }

    /**
     * From here on, many methods return inside the runnable when the handle is 0, so a setter does
     * nothing and a getter returns its preset default.
     */
    public void setNeedRenderSmearPicture(final boolean needRenderSmearPicture) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetNeedRenderSmearPicture(nativeHandle(), needRenderSmearPicture);
            }
        }, getManagerContext());
    }

    public void setNeedRenderSmearTrack(final boolean needRenderSmearTrack) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetNeedRenderSmearTrack(nativeHandle(), needRenderSmearTrack);
            }
        }, getManagerContext());
    }

    /**
     * 当前 涂抹类型 中有涂抹行为
     *
     * @return boolean 有/没有
     */
    public boolean getHasSmearTypeSmear() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                result[0] = nGetHasSmearTypeSmear(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * Same guard and default as getHasSmearTypeSmear.
     */
    public boolean getHasSmearTypeRecover() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                result[0] = nGetHasSmearTypeRecover(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * Returns 0.0 for a zero handle. It uses nGetFilterRepeatTextureScale, not the
     * nGetFilterRepeatTexScale used by getFilterRepeatTexScale.
     */
    public float getFilterRepeatTextureScale() {
        final float[] result = {0.0f};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                result[0] = nGetFilterRepeatTextureScale(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 设置 重复纹理缩放
     */
    public void setFilterRepeatTextureScale(final float repeatTextureScale) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetFilterRepeatTextureScale(nativeHandle(), repeatTextureScale);
            }
        }, getManagerContext());
    }

    /**
     * 设置 涂抹透明度
     */
    public void setSmearAlpha(final float alpha) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetSmearAlpha(nativeHandle(), alpha);
            }
        }, getManagerContext());
    }

    /**
     * 设置 是否处于单色蒙版涂抹模式
     */
    public void setInAlphaSmearMode(final boolean inAlphaSmearMode) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetInAlphaSmearMode(nativeHandle(), inAlphaSmearMode);
            }
        }, getManagerContext());
    }

    /**
     * Clears the white areas of the mask by default.
     */
    public void clearArea(String areaMaskPath, MTIKColor.MTIKMaskChannelType maskChannel) {
        clearArea(areaMaskPath, true, maskChannel);
    }

    /**
     * 按蒙版清除区域
     */
    public void clearArea(final String areaMaskPath, final boolean clearWhite, final MTIKColor.MTIKMaskChannelType maskChannel) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nClearArea(nativeHandle(), areaMaskPath, clearWhite, maskChannel.ordinal());
            }
        }, getManagerContext());
    }

    /**
     * 设置 是否显示单色蒙版涂抹路径
     */
    public void setShowAlphaSmearPath(final boolean isShowMask) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetShowAlphaSmearPath(nativeHandle(), isShowMask);
            }
        }, getManagerContext());
    }

    /**
     * 设置 图形融合 蒙版模糊度
     */
    public void setShapeMaskBlur(final float blur, final boolean needRender, final MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetShapeMaskBlur(nativeHandle(), blur);
            }
        }, getManagerContext());

        processRenderDependStatus(needRender, touchType);
    }

    /**
     * Returns 0.0 for a zero handle.
     */
    public float getShapeMaskBlur() {
        final float[] result = {0.0f};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                result[0] = nGetShapeMaskBlur(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 设置 是否开启 切图最小bbox
     */
    public void setEnableShapeMaskMinBox(final boolean enable) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetEnableShapeMaskMinBox(nativeHandle(), enable);
            }
        }, getManagerContext());

    }

    /**
     * Returns false for a zero handle.
     */
    public boolean getEnableShapeMaskMinBox() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                result[0] = nGetEnableShapeMaskMinBox(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 是否记录 涂抹点
     */
    public void enableRecordSmearPoint(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetRecordSmearPoint(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * 重置 涂抹点 数据
     */
    public void resetSmearPoints() {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearSmearPoint(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 获取 涂抹点 数据
     */
    public ArrayList<PointF> getSmearPoints() {
        final ArrayList[] result = {new ArrayList<>()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetSmearPoints(nativeHandle());
            }
        }, getManagerContext());

        return result[0];
    }

    /**
     * Same flow as getSmearPoints, reading from nGetImageSmearPoints.
     */
    public ArrayList<PointF> getImageSmearPoints() {
        final ArrayList[] result = {new ArrayList<>()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetImageSmearPoints(nativeHandle());
            }
        }, getManagerContext());

        return result[0];
    }

    /**
     * Forwards the flag through runSync, with no handle check and no render.
     */
    public void enableMaksToAlpha(final boolean enable) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnableMaksToAlpha(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * Forwards the flag through runSync, with no handle check.
     */
    public void setRedoUndoNoCallback(final boolean enable) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetRedoUndoNoCallback(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * Queued, with no handle check and no render.
     */
    public void clearCutModeAlphaArea() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearCutModeAlphaArea(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * Does nothing for a zero handle.
     */
    public void setCutModeFreeDrag(final boolean enable) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetCutModeFreeDrag(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * Returns false for a zero handle.
     */
    public boolean getCutModeFreeDrag() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                result[0] = nGetCutModeFreeDrag(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 涂抹前 ，可以保底 预览效果
     */
    public boolean enableForecastEffect() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                result[0] = nEnableForecastEffect(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }


    /**
     * Does nothing for a zero handle.
     */
    public void setCutoutSmearRingBrush(final boolean enable) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetCutoutSmearRingBrush(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * Does nothing for a zero handle.
     */
    public void setCutoutSmearUndoStackEnable(final boolean enable) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetCutoutSmearUndoStackEnable(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * Returns false for a zero handle.
     */
    public boolean getCutoutSmearLastStepIsManual() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                result[0] = nGetCutoutSmearLastStepIsManual(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * The ArrayList of color ints is passed to native code unchanged through runSync.
     */
    public void loadColorCardConfigPath(final String plistPath, final ArrayList<Integer> srcExtractColor) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nLoadColorCardConfigPath(nativeHandle(), plistPath, srcExtractColor);
            }
        }, getManagerContext());
    }

    /**
     * The mask channel is set first, directly on the calling thread and without a handle check.
     * Only then does runSync load the sticker from the path, the colors and the mask path.
     */
    public void setSticker(final String plistPath, final ArrayList<Integer> srcExtractColor, final String maskPath, MTIKColor.MTIKMaskChannelType type) {
        setMaskChannel(type);

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetSticker(nativeHandle(), plistPath, srcExtractColor, maskPath);
            }
        }, getManagerContext());
    }

    /**
     * Returns null for a zero handle, because the one-element array starts empty.
     */
    public ArrayList<Integer> getSrcExtractColor() {
        final ArrayList[] srcExtractColor = new ArrayList[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                srcExtractColor[0] = nGetSrcExtractColor(nativeHandle());
            }
        }, getManagerContext());

        return srcExtractColor[0];
    }

    /**
     * Does nothing for a zero handle.
     */
    public void readyControlFlashAnimation() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nReadyControlFlashAnimation(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 加载AR素材
     *
     * @param materialPath AR素材路径
     */
    public void loadARMaterialPath(final String materialPath) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadARMaterialPath(nativeHandle(), materialPath);
            }
        });
    }

    /**
     * 设置 是否被魔法笔覆盖
     */
    public void setIsCoverByMagicPen(final boolean enable) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetIsCoverByMagicPen(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * Returns false for a zero handle.
     */
    public boolean getIsCoverByMagicPen() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                result[0] = nGetIsCoverByMagicPen(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * The correction params go to native code in a queued runnable. The render request follows on
     * the calling thread with the caller's touch type.
     */
    public void setCorrectionParams(final MTIKEditParams editInfo, final boolean needRender, final MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCorrectionParams(nativeHandle(), editInfo);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }

    /**
     * Returns null if the runnable does not store a value.
     */
    public MTIKEditParams getCorrectionParams() {
        final MTIKEditParams[] result = new MTIKEditParams[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetCorrectionParams(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * Needs a manager. It saves the current mode before switching to correction mode, then turns
     * native correction mode on and renders. Without a manager nothing changes.
     */
    public void startCorrect() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (mManager == null) {
                    return;
                }
                setPreViewMode(mManager.getFEMode());
                mManager.setFEMode(MTIKManagerMode.MTIK_MODE_TYPE.MTIK_Mode_Correction);
                nSetCorrectionMode(nativeHandle(), true);
                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * Restores the mode saved by startCorrect, turns native correction mode off and renders.
     * Without a manager nothing changes.
     */
    public void stopCorrect() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (mManager == null) {
                    return;
                }
                mManager.setFEMode(getPreViewMode());
                nSetCorrectionMode(nativeHandle(), false);
                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * Uses the runSync overload with the extra true flag, like getCutoutMask. The option is
     * forwarded as is.
     */
    public Bitmap getCorrectBitmap(final MTIKFilterGetResultOption option) {
        final Bitmap[] image = new Bitmap[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                image[0] = nGetCorrectBitmap(nativeHandle(), option);
            }
        }, true,getManagerContext());
        return image[0];
    }

    /**
     * Needs a manager. It resets the correction and always renders.
     */
    public void resetCorrect() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (mManager == null) {
                    return;
                }
                nResetCorrect(nativeHandle());
                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * Returns false for a zero handle; otherwise the native result.
     */
    public boolean doCorrect() {
        final boolean[] isCorrect = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                isCorrect[0] = nDoCorrect(nativeHandle());
            }
        }, getManagerContext());
        return isCorrect[0];
    }

    /**
     * 将当前素材设置为默认素材
     */
    public void setAsDefaultMaterial(boolean needRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                nSetAsDefaultMaterial(nativeHandle());
                if (needRender) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    /**
     * Returns the new native filter handle that the no-argument constructor stores.
     */
    private native long nCreate();
    private native void nSetSticker(long nativeFilter,String plistPath,ArrayList<Integer> srcExtractColor,String maskPath);
    private native void nLoadColorCardConfigPath(long nativeFilter,String plistPath,ArrayList<Integer> srcExtractColor);
    private native ArrayList<Integer> nGetSrcExtractColor(long nativeFilter);
    /**
     * The color card path and stretch type ordinal come from loadFixSticker's fix info, and either
     * can be the default set there.
     */
    native void nLoadFixSticker(long nativeFilter, int w, int h, float[] colorStart, float[] colorEnd, float rotate, String color_card, int type, ArrayList<MTIKColor> stickerColor, float[] weight);
    private native void nLoadFixInfoSticker(long nativeFilter, MTIKStickerFixInfo stickerFixInfo);
    /**
     * The second argument receives botstPath and the fifth receives jsonPath, as
     * loadFixStickerByRCJson passes them.
     */
    private native void nLoadFixStickerByRCJson(long nativeFilter, String assertDir, int w, int h, String color_card, String clour_card_dir);
    private native void nNewChangeStickerFixColor(long nativeFilter, MTIKStickerFixInfo stickerFixInfo);
    /**
     * Returns the 11-float layout that getStickerFixInfo decodes.
     */
    native float[] nGetStickerFixInfo(long nativeFilter);
    native MTIKStickerFixInfo nGetNewStickerFixInfo(long nativeFilter);
    /**
     * Both rectangle functions use centre x, centre y, width, height, as getFullRect and
     * setFullRect convert.
     */
    native float[] nGetFullRect(long nativeFilter);
    native void nSetFullRect(long nativeFilter, float[] rect);
    native int nGetStickerType(long nativeFilter);
    native void nLoadMaterialPath(long nativeFilter, String pFullImagePath, String pShowImagePath, int nMaskChannel,boolean keepLocate);
    native void nLoadMaterialForecastEffectPath(long nativeFilter, String pFullImagePath, String pForecastEffectImagePath, String pShowImagePath, int nMaskChannel, boolean keepLocate);
    native void nLoadMaterialPathAndRecalculateAspectRatio(long nativeFilter, String materialPath);
    private native void nSetAlphaSmearRes(long nativeFilter, Bitmap showMask, final String highLightPath);
    private native void nLoadSpecialMaterial(long nativeFilter, int nType, int nStyle);
    native String nGetMaterialPath(long nativeFilter);
    native  String nGetShowMaskPath(long nativeFilter);
    native void nLoadMaterialImage(long nativeFilter, long bitmapInstance,long showMaskBitmapInstance,boolean hasMultiplyAlpha);
    private native void nSetStretchType(long nativeFilter, int nStretchType);
    private native int nGetStretchType(long nativeFilter);
    private native void nSetLoadType(long nativeFilter, int nLoadType);
    private native int nGetLoadType(long nativeFilter);
    private native void nSetMaskChannel(long nativeFilter, int nMaskChannel);
    private native int nGetSpecialType(long nativeFilter);
    private native int nGetSpecialStyle(long nativeFilter);
    private native int nGetMaskChannel(long nativeFilter);
    private native void nSetShapeMask(long nativeFilter,String pMaskPath,boolean overlaySticker);
    private native void nSetShapeMaskNativeBitmap(long nativeFilter,long bitmapInstance,boolean overlaySticker);
    private native String nGetShapeMaskPath(long nativeFilter);
    private native int nRemoveShapeMask(long nativeFilter);
    private native void nSetAntiShapeMaskTop(long nativeFilter,float[] antiShapeMaskTop);
    private native int nRemoveAntiShapeMaskTop(long nativeFilter);
    private native void nSetPenMaskPath(long nativeFilter, String pMaskPath);
    private native void nSetPenMaskImage(long nativeFilter,long bitmapInstance);
    private native Bitmap nGetResultBitmap(long nativeFilter);

    /**
     * Takes the handles in chain order; a zero-length array is what a null or empty Java chain
     * becomes.
     */
    private native void nSyncEffectChain(long nativeFilter, long[] list);
    private native void nClearEffectChain(long nativeFilter, boolean destroyFilter);
    /**
     * Handles may include 0, which getEffectChain skips.
     */
    private native long[] nGetEffectChain(long nativeFilter);
    private native boolean nStartCut(long nativeFilter, float[] mattingColor);
    private native boolean nStopCut(long nativeFilter);
    private native boolean nResetCut(long nativeFilter);
    private native void nControlRefresh(long nativeFilter);
    private native void nAddRotate90Cut(long nativeFilter, boolean isClockWise);
    private native void nAddRotateCut(long nativeFilter, float rotate,int touchType);
    private native float nGetCutFilterRotate(long nativeFilter);
    private native void nSetHFlipCut(long nativeFilter);
    private native void nSetVFlipCut(long nativeFilter);
    private native void nSetLocateStatusByRatio(long nativeFilter,final MTIKFilterLocateStatus locateStatus);
    private native void nStartCutout(long nativeFilter, boolean isEnableAutoCutOut);
    private native void nStopCutout(long nativeFilter, boolean isKeepMask);
    private native void nSetCutoutMoveEnable(long nativeFilter, boolean isEnable);
    private native boolean nGetCutoutMoveEnable(long nativeFilter);
    private native void nSetCutScaleLimitByBoth(long nativeFilter, boolean isCutScaleLimitByBoth);
    private native boolean nGetCutScaleLimitByBoth(long nativeFilter);
    private native void nSetEnableCutoutCropSmearCoordAlignment(long nativeFilter, boolean isEdgeClear);
    private native boolean nGetEnableCutoutCropSmearCoordAlignment(long nativeFilter);
    private native void nSetCutoutMode(long nativeFilter, int cutoutMode);
    private native int nGetCutoutMode(long nativeFilter);
    private native void nSetCutoutMaskNativeBitmap(long nativeFilter, long colorBitmapNative, boolean isRedoUndoStackPush);
    private native void nSetCutoutForeExtract(long nativeFilter, boolean value);
    private native boolean nGetCutoutForeExtract(long nativeFilter);

    private native void nSetCutoutMaskPath(long nativeFilter, String showMaskPath, boolean isRedoUndoStackPush);
    private native void nSetCutoutClear(long nativeFilter,  boolean isRedoUndoStackPush);
    private native void nSetCutoutSmearSize(long nativeFilter, float size);
    private native void nSetCutoutSmearSizeTouch(long nativeFilter, float size,int nTouchType, boolean isOnViewSize);
    private native float nGetCutoutSmearSize(long nativeFilter, boolean isOnViewSize);
    private native void nSetCutoutSmearHardness(long nativeFilter, float hardness);
    private native void nSetCutoutSmearHardnessTouch(long nativeFilter, float hardness,int nTouchType, boolean isOnViewSize);
    private native Bitmap nGetCutoutSmearPointBitmap(long nativeFilter);
    private native void nSetCutoutSmearType(long nativeFilter, int smearType);

    private native Bitmap nGetCutoutMask(long nativeFilter);

    private native Bitmap nGetCutoutMaskWithWH(long nativeFilter, int mask_output_width, int mask_output_height);

    private native void nSetCutoutMaskColor(long nativeFilter, float[] maskColor);

    private native void nSetCachePath(long nativeFilter, String extraInfo);

    private native boolean nUndoCutout(long nativeFilter);
    private native boolean nRedoCutout(long nativeFilter);
    private native int nUndoCountCutout(long nativeFilter);
    private native int nRedoCountCutout(long nativeFilter);

    private native boolean nCanUndoCutout(long nativeFilter);
    private native boolean nCanRedoCutout(long nativeFilter);

    private native void nClearUndoRedoStack(long nativeFilter);

    private native boolean nSetCutoutExtraInfo(long nativeFilter, String extraInfo);
    private native String nGetCutoutExtraInfo(long nativeFilter);

    private native boolean nStartSmear(long nativeFilter, int smearQueueSize);
    private native boolean nStopSmear(long nativeFilter);
    private native void nCancelSmear(long nativeFilter);
    private native void nEnableFirstFramebufferForCancel(long nativeFilter, boolean canReuse);
    private native float[] nGetLastSmearViewPoint(long nativeFilter);
    private native boolean nUndoSmear(long nativeFilter);
    private native boolean nRedoSmear(long nativeFilter);

    private native void nPushSmearQueue(long nativeFilter, Bitmap bitmap);
    private native void nPushSmearQueueByGroup(long nativeFilter, Bitmap[] bitmap);
    private native void nPushEmptyMask(long nativeFilter, float r, float g, float b, float a);

    private native boolean nCanUndo(long nativeFilter);
    private native boolean nCanRedo(long nativeFilter);

    private native boolean nSetSmearType(long nativeFilter, int smearType);
    private native int nGetUndoCount(long nativeFilter);
    private native int nGetRedoCount(long nativeFilter);

    private native float nGetSmearSize(long nativeFilter);
    private native boolean nSetSmearSize(long nativeFilter, float smearSize);
    private native float nGetSmearHardness(long nativeFilter);
    private native boolean nSetSmearHardness(long nativeFilter, float smearHardness);

    private native boolean nDidSmearThisTime(long nativeFilter);
    private native boolean nHasSmear(long nativeFilter);
    private native boolean nGetIsSmearing(long nativeFilter);
    private native void nSetSmearDownAlpha(long nativeFilter, float alpha);
    private native void nSmearTrackColor(long nativeFilter, float r, float g, float b, float a);

    private native void nSetFilterData(long nativeFilter, MTIKStickerModel stickerModel);
    native MTIKStickerModel nFilter2Model(long nativeFilter);

    private native void nSetPreViewMode(long nativeFilter, int mode);
    private native int nGetPreViewMode(long nativeFilter);

    private native void nSetEffectChainOrder(long handle, int[] effectChainOrder);
    private native int[] nGetEffectChainOrder(long handle);

    /**************************************** sticker 专用 ***********************/
    private native boolean nSetExpandCanvasFactor(long nativeFilter, float factor);
    private native float nGetFilterRepeatTexScale(long nativeFilter);
    private native void nSetFilterRepeatTexScale(long nativeFilter, float scale);
    private native void nSetAlpha(long nativeFilter, float alpha);
    private native MTIKFilterLocateStatus nGetLocateStatusCut(long nativeFilter);
    private native void nSetLocateStatusCut(long nativeFilter, MTIKFilterLocateStatus locateStatus);
    private native void nSetNeedPremultiple(long nativeFilter, boolean needPremultiple);
    private native void nSetInSmearPreviewMode(long nativeFilter, boolean isEnablePreView);
    private native void nReverseSmearArea(long nativeFilter);
    private native void nAddShapeSmear(long nativeFilter, String smearShapePath);
    private native void nDeleteShapeSmear(long nativeFilter);
    private native void nResetShapeSmearLocateStatus(long nativeFilter);
    private native void nChangeShapeSmear(long nativeFilter, String smearShapePath);
    private native void nFixedShapeSmearFilter(long nativeFilter);
    private native void nSetUseSrcAlpha(long nativeFilter, boolean useSrcAlpha);
    private native void nSetShapeSmearFilterScaleLimit(long nativeFilter, float scaleMax, float scaleMin);
    private native boolean nGetShapeSmearCanReset(long nativeFilter);
    private native MTIKFilterLocateStatus nGetShapeSmearFilterLocateStatus(long nativeFilter);
    private native Bitmap nGetSmearAreaResultImage(long nativeFilter);
    private native Bitmap nGetSmearMaskImage(long nativeFilter);
    private native Bitmap nGetSmearAreaResultImage(long nativeFilter, MTIKFilterGetResultOption lastSmearStack);
    private native int nGetSmearStackIndex(long nativeFilter);
    /**
     * The two boolean arguments receive needGetSrcImage and isUpDateUndoRedoStack from
     * getSmearResultImage.
     */
    private native Bitmap nGetSmearResultImage(long nativeFilter, boolean isInheritload, boolean isHandleStack, MTIKFilterGetResultOption lastSmearStack);
    private native int nGetSmearLastFromType(long nativeFilter);
    private native void nSetNeedRenderSmearPicture(long nativeFilter, boolean needRenderSmearPicture);
    private native void nSetNeedRenderSmearTrack(long nativeFilter, boolean needRenderSmearTrack);
    private native boolean nGetHasSmearTypeSmear(long nativeFilter);
    private native boolean nGetHasSmearTypeRecover(long nativeFilter);
    private native float nGetFilterRepeatTextureScale(long nativeFilter);
    private native void nSetFilterRepeatTextureScale(long nativeFilter, float repeatTextureScale);
    private native void nSetSmearAlpha(long nativeFilter, float alpha);
    private native void nSetInAlphaSmearMode(long nativeFilter, boolean inAlphaSmearMode);
    private native void nClearArea(long nativeFilter, String areaMaskPath, boolean clearWhite, int maskChannel);
    private native void nSetShowAlphaSmearPath(long nativeFilter, boolean isShowMask);
    private native void nSetShapeMaskBlur(long nativeFilter, float blur);
    private native float nGetShapeMaskBlur(long nativeFilter);
    private native void nSetEnableShapeMaskMinBox(long nativeFilter, boolean enable);
    private native boolean nGetEnableShapeMaskMinBox(long nativeFilter);
    private native void nSetRecordSmearPoint(long nativeFilter, boolean enable);
    private native ArrayList<PointF> nGetSmearPoints(long nativeFilter);
    private native void nClearSmearPoint(long nativeFilter);
    private native ArrayList<PointF> nGetImageSmearPoints(long nativeFilter);
    private native void nEnableMaksToAlpha(long nativeFilter, boolean enable);
    private native void nSetRedoUndoNoCallback(long nativeFilter, boolean enable);
    private native void nClearCutModeAlphaArea(long nativeFilter);
    private native void nSetCutModeFreeDrag(long nativeFilter, boolean enable);
    private native boolean nGetCutModeFreeDrag(long nativeFilter);
    private native boolean nEnableForecastEffect(long nativeFilter);

    private native void nSetCutoutSmearRingBrush(long nativeFilter, boolean enable);
    private native void nSetCutoutSmearUndoStackEnable(long nativeFilter, boolean enable);
    private native boolean nGetCutoutSmearLastStepIsManual(long nativeFilter);
    private native void nReadyControlFlashAnimation(long nativeFilter);
    private native void nLoadARMaterialPath(long handle, String materialPath);
    private native void nSetIsCoverByMagicPen(long nativeFilter, boolean enable);
    private native boolean nGetIsCoverByMagicPen(long nativeFilter);
    private native boolean nSetSmearPenHalfSize(long nativeFilter, float smearPenHalfSize);
    private native void nSetCorrectionMode(long nativeFilter, boolean isCorrectionMode);
    private native void nSetCorrectionParams(long nativeFilter, MTIKEditParams beautyParams);
    private native MTIKEditParams nGetCorrectionParams(long nativeFilter);
    private native Bitmap nGetCorrectBitmap(long nativeFilter, MTIKFilterGetResultOption option);
    private native void nResetCorrect(long nativeFilter);
    private native boolean nDoCorrect(long nativeFilter);
    private native void nSetStickerBlendMode(long nativeFilter, int blendMode);
    private native int nGetStickerBlendMode(long nativeFilter);

    private native void nSetSpotMode(long nativeFilter, int spotMode);
    private native int nGetSmearType(long nativeFilter);
    private native void nSetAsDefaultMaterial(long nativeFilter);
}
