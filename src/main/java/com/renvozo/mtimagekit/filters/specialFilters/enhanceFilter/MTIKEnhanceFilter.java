/*
 * Wraps a native image-enhancement filter and forwards each public call to a private native
 * method, passing the handle from nativeHandle(). Many calls are wrapped in an MTIKRunnable handed
 * to MTIKFunc.runAsync or runSync with the manager context, while some getters and simple setters
 * call native directly on the caller's thread. Global and per-mask (part) parameter setters first
 * pass the caller's values through convertParam. That method checks the pick-colour arrays and
 * rescales slider-style numbers into the ranges sent to native, then the setter queues the native
 * call and hands doRender and the touch type to processRenderDependStatus. Methods that return a
 * native result through runSync fill a one-element array inside the runnable and read it after the
 * call. Static helpers turn one picked colour into three gradient colours and fall back to the
 * input colour.
 */
package com.renvozo.mtimagekit.filters.specialFilters.enhanceFilter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AndroidRuntimeException;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.business.formula.bean.MTIKRealTimeParamTableModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.skinBeautyFilter.MTIKSkinBeautyFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKEnhanceParams;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MTIKEnhanceFilter extends MTIKFilter {
    /**
     * Log tag, used only when the native colour extraction in ImageProcessWithExtractColorBothFit
     * returns null.
     */
    private String TAG = "MTIKEnhanceFilter";

    public MTIKEnhanceFilter() {
        // Creates a new native filter and keeps its handle in the inherited mNativeInstance field.
        mNativeInstance = nCreate();
    }

    public MTIKEnhanceFilter(long nativeInstance) {
        // Wraps a native instance that already exists instead of calling nCreate, so no second
        // native filter is created.
        super(nativeInstance);
    }

    // 返回三个颜色，native结果无效时返回三个原色
    public static List<MTIKColor> hueGradient4PickColor(MTIKColor color, float hue) {
        // Native returns twelve floats, four per colour in red, green, blue, alpha order: colour
        // one is [0..3], two is [4..7], three is [8..11]. A null or other-length result adds the
        // input colour three times, and these are the same instance, not copies. Either way the
        // list holds exactly three entries.
        List<MTIKColor> colors = new LinkedList<>();
        float[] floatColors = nHueGradient4PickColor(color.mRed, color.mGreen,
                color.mBlue, color.mAlpha, hue);
        if (floatColors != null && floatColors.length == 12) {
            MTIKColor tmpColor1 = new MTIKColor(floatColors[0], floatColors[1], floatColors[2], floatColors[3]);
            MTIKColor tmpColor2 = new MTIKColor(floatColors[4], floatColors[5], floatColors[6], floatColors[7]);
            MTIKColor tmpColor3 = new MTIKColor(floatColors[8], floatColors[9], floatColors[10], floatColors[11]);
            colors.add(tmpColor1);
            colors.add(tmpColor2);
            colors.add(tmpColor3);
        } else {
            colors.add(color);
            colors.add(color);
            colors.add(color);
        }
        return colors;
    }

    /**
     * Same twelve-float unpacking and same three-copy fallback as hueGradient4PickColor, but the
     * native call takes only the picked colour and no hue.
     */
    public static List<MTIKColor> saturationGradient4PickColor(MTIKColor color) {
        List<MTIKColor> colors = new LinkedList<>();
        float[] floatColors = nSaturationGradient4PickColor(color.mRed, color.mGreen,
                color.mBlue, color.mAlpha);
        if (floatColors != null && floatColors.length == 12) {
            MTIKColor tmpColor1 = new MTIKColor(floatColors[0], floatColors[1], floatColors[2], floatColors[3]);
            MTIKColor tmpColor2 = new MTIKColor(floatColors[4], floatColors[5], floatColors[6], floatColors[7]);
            MTIKColor tmpColor3 = new MTIKColor(floatColors[8], floatColors[9], floatColors[10], floatColors[11]);
            colors.add(tmpColor1);
            colors.add(tmpColor2);
            colors.add(tmpColor3);
        } else {
            colors.add(color);
            colors.add(color);
            colors.add(color);
        }
        return colors;
    }

    /**
     * Brightness variant of the same pattern. A result of any length other than twelve, or null,
     * gives three references to the input colour.
     */
    public static List<MTIKColor> brightnessGradient4PickColor(MTIKColor color) {
        List<MTIKColor> colors = new LinkedList<>();
        float[] floatColors = nBrightnessGradient4PickColor(color.mRed, color.mGreen,
                color.mBlue, color.mAlpha);
        if (floatColors != null && floatColors.length == 12) {
            MTIKColor tmpColor1 = new MTIKColor(floatColors[0], floatColors[1], floatColors[2], floatColors[3]);
            MTIKColor tmpColor2 = new MTIKColor(floatColors[4], floatColors[5], floatColors[6], floatColors[7]);
            MTIKColor tmpColor3 = new MTIKColor(floatColors[8], floatColors[9], floatColors[10], floatColors[11]);
            colors.add(tmpColor1);
            colors.add(tmpColor2);
            colors.add(tmpColor3);
        } else {
            colors.add(color);
            colors.add(color);
            colors.add(color);
        }
        return colors;
    }

    public void setParams(final MTIKEnhanceParams params, MTIKOutTouchType type, boolean doRender) {
        // Overload that passes a null completion listener to the full setParams.
        setParams(params, type, doRender, null);
    }

    /**
     * 设置图像增强的滤镜参数，全参数只包含增强滤镜自己的参数
     *
     * @param params   所有参数（可以只有部分参数有意义，根据情况而定）
     * @param type 单命令时的touch type
     * @param doRender 是否触发渲染信号
     * @param completeListener 完成回调
     */
    public void setParams(final MTIKEnhanceParams params, MTIKOutTouchType type, boolean doRender,
                          MTIKComplete.completeWithVoid completeListener) {
        // Conversion runs on the calling thread before anything is queued, so an invalid
        // pick-colour array throws AndroidRuntimeException here and nothing reaches native. The
        // runnable captures p, a new params object built from the caller's values, rather than the
        // caller's object.
        final MTIKEnhanceParams p = convertParam(params);
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetParams(nativeHandle(), p);
            }
        }, getManagerContext());

        processRenderDependStatus(doRender, type, completeListener);
    }

    public void setPartParams(final MTIKEnhanceParams params, final int index, MTIKOutTouchType type, boolean doRender) {
        // Overload that passes a null completion listener to the full setPartParams.
        setPartParams(params, index, type, doRender, null);
    }

    /**
     * 设置局部增强的滤镜参数
     *
     * @param params  所有参数（可以只有部分参数有意义，根据情况而定）
     * @param index  所属的maskIndex
     * @param type   单命令时的touch type
     * @param doRender 是否触发渲染信号
     * @param completeListener 完成回调
     */
    public void setPartParams(final MTIKEnhanceParams params, final int index, MTIKOutTouchType type,
                              boolean doRender, MTIKComplete.completeWithVoid completeListener) {
        // Same flow as setParams, but the converted copy is sent together with the mask index, so
        // it applies only to that part.
        final MTIKEnhanceParams p  = convertParam(params);
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPartParams(nativeHandle(), p, index);
            }
        }, getManagerContext());

        processRenderDependStatus(doRender, type, completeListener);
    }

    private MTIKEnhanceParams convertParam(MTIKEnhanceParams params){
        // A null input gives null, which setParams and setPartParams then pass on to native
        // unchanged.
        if(params == null) return null;

        // A null array counts as zero colours in the checks below.
        int pickColorSize = 0;
        if (params.pickColors != null)
            pickColorSize = params.pickColors.length;

        int hslPickColorSize = 0;
        if (params.hslPickColors != null)
            hslPickColorSize = params.hslPickColors.length;

        // Both pick-colour arrays must have the same length, with null counted as zero. For
        // example, 3 pickColors with null hslPickColors throws.
        if (pickColorSize != hslPickColorSize)
            throw new AndroidRuntimeException("pickColors.len(" + pickColorSize
                    + ") != hslPickColors.len(" + hslPickColorSize + ")");

        // At most 20 pick colours are accepted, and 21 throws. Because the lengths already match,
        // this also limits hslPickColors to 20.
        if (pickColorSize > 20)
            throw new AndroidRuntimeException("pickColors.len(" + pickColorSize
                    + ") > MAX_PICK_COLORs(20)");

        /** 下边的那一大串代码的含义就是，这些参数传过来的都是[0, 100]的整数，而真实的参数是[0.0, 1.0]的小数，所以要变换下
         */
        MTIKEnhanceParams p = new MTIKEnhanceParams();
        // Type, paths and the smart-light level are copied as they are, without scaling.
        p.partEnhanceType = params.partEnhanceType;
        p.noiseCancelResultPath = params.noiseCancelResultPath;
        // Per the note above, slider values are divided by 100. For example, a noiseCancelAlpha of
        // 50 becomes 0.5.
        p.noiseCancelAlpha = params.noiseCancelAlpha / 100.f;
        p.smartLightLevel = params.smartLightLevel;
        p.removeDustLutPath = params.removeDustLutPath;
        p.removeDustSkinLutPath = params.removeDustSkinLutPath;
        p.removeDustAlpha = params.removeDustAlpha / 100.f;
        p.brightnessAlpha = params.brightnessAlpha / 100.f;
        p.contrastAlpha = params.contrastAlpha / 100.f;
        p.highLightAlpha = params.highLightAlpha / 100.f;
        // Shadow has an extra factor of 1.5, so a slider value of 100 maps to 1.5 instead of 1.0.
        p.shadowAlpha = params.shadowAlpha / 100.f * 1.5f;
        p.fadeAlpha = params.fadeAlpha / 100.f;
        p.saturationAlpha = params.saturationAlpha / 100.f;
        p.colorTempAlpha = params.colorTempAlpha/ 100.f;
        p.tingeAlpha = params.tingeAlpha / 100.f;
        p.sharpenAlpha = params.sharpenAlpha / 100.f;
        p.grainAlpha = params.grainAlpha / 100.f;
        // Dispersion uses a divisor of 2000 instead of 100, so 1000 maps to 0.5 and 100 maps only
        // to 0.05.
        p.dispersionAlpha = params.dispersionAlpha / 2000.f;
        // Feather, size, centre point and mask path are assigned directly, so the converted object
        // refers to the caller's values.
        p.partEnhanceFeatherValue = params.partEnhanceFeatherValue;
        p.partEnhanceMaskSize = params.partEnhanceMaskSize;
        p.partEnhanceCenterPoint = params.partEnhanceCenterPoint;
        p.partEnhanceMaskPath = params.partEnhanceMaskPath;

        // The mask colour is cloned when present, so the runnable does not share the caller's
        // colour object.
        if (params.partEnhanceMaskColor != null)
            p.partEnhanceMaskColor = params.partEnhanceMaskColor.clone();

        // 负值与正值使用不同的缩放系数
        if (params.vignetteAlpha < 0)
            p.vignetteAlpha = params.vignetteAlpha / 100.f * 0.7f;
        else
            p.vignetteAlpha = params.vignetteAlpha / 100.f * 0.85f;

        // Vignette, just above, scales negative values by 0.7 and the rest by 0.85: -100 gives
        // -0.7, 100 gives 0.85 and 0 gives 0. Structure is reduced by 0.65, so 100 gives 0.65.
        p.structureAlpha = params.structureAlpha / 100.f * 0.65f;
        // Exposure, light sensation and atmosphere use the plain divide-by-100 mapping, so 100
        // gives 1.0.
        p.exposureAlpha = params.exposureAlpha / 100.f;
        p.lightSensationAlpha = params.lightSensationAlpha / 100.f;
        p.atmosphereAlpha = params.atmosphereAlpha / 100.f;

        // The light-correction alpha list is copied into a new ArrayList, so the object sent to
        // native does not share the caller's list.
        if (params.lightCorrectionAlpha != null)
            p.lightCorrectionAlpha = new ArrayList<>(params.lightCorrectionAlpha);
        if (params.lightCorrectionPath != null) {
            p.lightCorrectionPath = new ArrayList<>();
            // Each path array is cloned in turn, so a null entry in lightCorrectionPath throws
            // here.
            for (String[] strings: params.lightCorrectionPath)
                p.lightCorrectionPath.add(strings.clone());
        }

        // Split-toning colours are assigned by reference and are not cloned.
        p.tingeSeparateHighLightClr = params.tingeSeparateHighLightClr;
        p.tingeSeparateShadowClr = params.tingeSeparateShadowClr;

        // The caller's tingeSptClrAlpha is indexed without a null check, so it needs at least two
        // entries. The values are written into the array that the new MTIKEnhanceParams object
        // already holds.
        p.tingeSptClrAlpha[0] = params.tingeSptClrAlpha[0] / 100.f;
        p.tingeSptClrAlpha[1] = params.tingeSptClrAlpha[1] / 100.f;

        // Deep copy of the 2D HSL array, one clone per row. Every row must be non-null.
        if (params.hslArray != null) {
            p.hslArray = new float[params.hslArray.length][];
            for (int i = 0; i < params.hslArray.length; i++)
                p.hslArray[i] = params.hslArray[i].clone();
        }

        // pickColors is copied with clone() when present. The length check above already limits it
        // to 20.
        if (params.pickColors != null)
            p.pickColors = params.pickColors.clone();

        p.isHslSelectAll = params.isHslSelectAll;

        // Each curve point array is cloned only when present. Otherwise the field keeps the value
        // the new object starts with.
        if (params.redPoint != null)
            p.redPoint = params.redPoint.clone();
        if (params.greenPoint != null)
            p.greenPoint = params.greenPoint.clone();
        if (params.bluePoint != null)
            p.bluePoint = params.bluePoint.clone();
        if (params.grayPoint != null)
            p.grayPoint = params.grayPoint.clone();

        // White and warm/cold values pass through without scaling.
        p.whiteValue = params.whiteValue;
        p.warmColdValue = params.warmColdValue;

        p.skinLutType = params.skinLutType;
        p.skinBeautyEffectMaskPath = params.skinBeautyEffectMaskPath;
        p.specialEffectPath = params.specialEffectPath;

        // Each table is duplicated with copy(), so a null entry in paramTables throws.
        if (params.paramTables != null) {
            p.paramTables = new MTIKRealTimeParamTableModel[params.paramTables.length];
            for(int i = 0; i < params.paramTables.length; i++)
                p.paramTables[i] = params.paramTables[i].copy();
        }

        // HSL pick colours are rebuilt only when there is at least one. An empty or missing array
        // becomes null in the converted object.
        if (params.hslPickColors != null && pickColorSize > 0) {
            float factor1 = 1, factor2 = 1, factor3 = 1;
            // HSL模式不为1时，对取色的HSL分量做缩放
            if (nGetHSLMode(nativeHandle()) != 1) {
                factor1 = 0.61f;
                factor2 = 0.63f;
                factor3 = 0.1f;
            }

            // Both lengths are equal here, so the loop fills every row. Each source row needs at
            // least three values, and any extra values are dropped.
            float[][] dstHslPanelColors = new float[hslPickColorSize][3];
            for (int i = 0; i < pickColorSize; i++) {
                dstHslPanelColors[i][0] = factor1 * params.hslPickColors[i][0];
                dstHslPanelColors[i][1] = factor2 * params.hslPickColors[i][1];
                dstHslPanelColors[i][2] = factor3 * params.hslPickColors[i][2];
            }
            p.hslPickColors = dstHslPanelColors;
        } else {
            p.hslPickColors = null;
        }

        return p;
    }
    // 删除某个局部设置的所有参数
    public void deletePartParams(final int index, MTIKOutTouchType type, boolean doRender) {
        // Removes every parameter of the part at index, then requests render with the given touch
        // type. No listener is passed.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nDeletePartParams(nativeHandle(), index);
            }
        }, getManagerContext());

        processRenderDependStatus(doRender, type);
    }
    // 设置index位置的局部的type
    public void setEnhanceType(final int index, final int value) {
        // Only queues the type change for the part at index. No render is requested, so the change
        // shows at the next render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEnhanceType(nativeHandle(), index, value);
            }
        }, getManagerContext());
    }
    // 获得index位置的局部的type
    public int getEnhanceType(final int index) {
        // Reads native directly on the caller's thread, without the manager queue.
        return nGetEnhanceType(nativeHandle(), index);
    }
    // 获取当前局部参数的大小
    public int getPartParamsSize() {
        // Count of parts held by native, read directly without queuing.
        return nPartParamsSize(nativeHandle());
    }
    // 设置局部增强的区域图
    public void setPartEnhanceMask(final int index, final Bitmap partEnhanceMask, MTIKOutTouchType type, boolean doRender) {
        // Queues the mask bitmap for the part at index, then requests render with the given touch
        // type.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPartEnhanceMask(nativeHandle(), index, partEnhanceMask);
            }
        }, getManagerContext());

        processRenderDependStatus(doRender, type);
    }

    // 设置局部增强的区域图路径
    public void setPartEnhanceMaskPath(final int index, final String path, MTIKOutTouchType type, boolean doRender) {
        // Path-based counterpart of setPartEnhanceMask, with the same queue-then-render order.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPartEnhanceMaskPath(nativeHandle(), index, path);
            }
        }, getManagerContext());

        processRenderDependStatus(doRender, type);
    }

    // 局部增强mask羽化值设置，按下时显示范围，抬起时隐藏
    public void setPartEnhanceFeatherValue(final float partEnhanceFeatherValue, final int index,
                                           final MTIKOutTouchType touchType, boolean doRender) {
        // Sets the feather value first. Down then shows the range (1) and Up hides it (0). Any
        // other touch type leaves visibility as it was, so dragging keeps the range visible.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPartEnhanceFeatherValue(nativeHandle(), partEnhanceFeatherValue, index);
                if (touchType == MTIKOutTouchType.MTIKOutTouchTypeDown)
                    nSetPartEnhanceShowRange(nativeHandle(), 1, index);
                else if (touchType == MTIKOutTouchType.MTIKOutTouchTypeUp)
                    nSetPartEnhanceShowRange(nativeHandle(), 0, index);
            }
        }, getManagerContext());

        processRenderDependStatus(doRender, touchType);
    }
    // 局部增强mask大小设置，按下时显示范围，抬起时隐藏
    public void setPartEnhanceMaskSize(final float partEnhanceMaskSize, final int index,
                                       final MTIKOutTouchType touchType, boolean doRender) {
        // Same show-on-Down, hide-on-Up handling as the feather setter, applied to mask size.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPartEnhanceMaskSize(nativeHandle(), partEnhanceMaskSize, index);
                if (touchType == MTIKOutTouchType.MTIKOutTouchTypeDown)
                    nSetPartEnhanceShowRange(nativeHandle(), 1, index);
                else if (touchType == MTIKOutTouchType.MTIKOutTouchTypeUp)
                    nSetPartEnhanceShowRange(nativeHandle(), 0, index);
            }
        }, getManagerContext());

        processRenderDependStatus(doRender, touchType);
    }

    //设置局部增强的中心点
    public void setPartEnhanceCenterPoint(final PointF point, final int index, MTIKOutTouchType type, boolean doRender) {
        // Only x and y are read, and only when the runnable runs, so point must be non-null.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPartEnhanceCenterPoint(nativeHandle(), point.x, point.y, index);
            }
        }, getManagerContext());

        processRenderDependStatus(doRender, type);
    }

    //获取局部增强的中心点
    public PointF getPartEnhanceCenterPoint(final int index) {
        // A result with fewer than two floats gives (0, 0). Any extra values are ignored.
        float[] centerPoint = nGetPartEnhanceCenterPoint(nativeHandle(), index);
        if (centerPoint.length >= 2)
            return new PointF(centerPoint[0] , centerPoint[1]);
        return new PointF(0 , 0);
    }

    //获取某个索引的局部增强Mask
    public Bitmap getPartEnhanceMask(final int index) {
        // The one-element array lets the anonymous runnable hand back the bitmap, which is read as
        // soon as runSync returns.
        final Bitmap[] result = {null};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetPartEnhanceMask(nativeHandle(), index);
            }
        }, true, getManagerContext());

        return result[0];
    }

    public void doPartEnhanceFlash(int index, int alpha, int second) {
        // alpha and second are passed as the native step and interval arguments, directly on the
        // caller's thread.
        nDoPartEnhanceFlash(nativeHandle(), index, alpha, second);
    }

    public void doAllMaskPartEnhanceFlash(int second) {
        // Flashes every part mask. second becomes the native interval argument.
        nDoAllMaskPartEnhanceFlash(nativeHandle(), second);
    }

    // 清除flash效果
    public void clearShowRangeFlash(final boolean doRender) {
        // The native flash state is cleared at once on the caller's thread. Only the render is
        // queued, and it is skipped while mManager is null.
        nClearShowRangeFlash(nativeHandle());
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (mManager != null) {
                    processRender(doRender);
                }
            }
        }, getManagerContext());
    }

    // 设置局部增强mask的颜色
    public void setPartEnhanceMaskColor(int index, MTIKColor partEnhanceMaskColor) {
        // Called directly. The four colour components are read through the getters as floats.
        nSetPartEnhanceMaskColor(nativeHandle(), index, partEnhanceMaskColor.getRed(), partEnhanceMaskColor.getGreen(),
                partEnhanceMaskColor.getBlue(), partEnhanceMaskColor.getAlpha());
    }

    /** 设置局部增强mask的控制点资源图
     *
     * @param index 对应的maskIndex
     */
    public void setPartControlPoint(final Bitmap controlPointImage, final int index) {
        // Queues the control-point image for the part at index without requesting render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPartControlPoint(nativeHandle(), controlPointImage, index);
            }
        }, getManagerContext());
    }

    /** 获取下一个局部mask的位置
     */
    public PointF getAddPartEnhancePoint() {
        // Falls back to (0, 0) when native returns fewer than two floats.
        float[] result = nGetAddPartEnhancePoint(nativeHandle());
        float x = 0, y = 0;
        if (result.length >= 2) {
            x = result[0];
            y = result[1];
        }
        return new PointF(x, y);
    }

    // 设置是否显示局部控制点
    public void setShowPartEnhanceControlPoint(final boolean isShow) {
        // Direct native call. No render is requested here.
        nSetShowPartEnhanceControlPoint(nativeHandle(), isShow);
    }

    // 获取是否显示局部控制点
    public boolean getShowPartEnhanceControlPoint() {
        return nGetShowPartEnhanceControlPoint(nativeHandle());
    }

    // 设置渲染控件的宽度比例
    public void setRenderControlsWidthRatio(float ratio) {
        // Direct native call with the ratio passed as it is.
        nSetRenderControlsWidthRatio(nativeHandle(), ratio);
    }

    // 初始化素材路径
    public void materialPathInit(){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Queued native initialisation of material paths. No render is requested.
                nMaterialPathInit(nativeHandle());
            }
        }, getManagerContext());
    }
    // 开启消除笔native滤镜
    public void startSmearNativeFilter(final long mt_smear) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // mt_smear is a native handle passed through as a long. It is not created or
                // checked here.
                nStartSmear(nativeHandle(), mt_smear);
            }
        }, getManagerContext());
    }
    // 关闭消除笔native滤镜
    public void stopSmear() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Queued counterpart of startSmearNativeFilter.
                nStopSmear(nativeHandle());
            }
        }, getManagerContext());
    }

    // 设置hsl算法模式
    public void setHSLMode(final int enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The mode set here also changes convertParam, which reads it back with
                // nGetHSLMode when deciding whether to scale HSL pick colours.
                nSetHSLMode(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    // 获取hsl算法模式
    public int getHSLMode() {
        // Direct read, the same native call that convertParam uses.
        return nGetHSLMode(nativeHandle());
    }

    /** 根据颜色计算HSL的值
     */
    public int[] getHSLFromColors(MTIKColor rawColor, MTIKColor selectColor) {
        // Both colours are flattened to RGBA float arrays, and the int array from native is
        // returned as it is.
        float[] rawColorF = {rawColor.getRed(), rawColor.getGreen(), rawColor.getBlue(), rawColor.getAlpha()};
        float[] selectColorF = {selectColor.getRed(), selectColor.getGreen(), selectColor.getBlue(), selectColor.getAlpha()};
        return nGetHSLFromColors(nativeHandle(), rawColorF, selectColorF);
    }

    /** 根据HSL的分量值，和中心点颜色，计算在此HSL结果下，该颜色的结果
     *
     * @param rawColor 原始的中心点颜色
     * @param hsl int[3] {h, s, l}
     * @return 计算的到的颜色
     */
    public MTIKColor getColorFromHSL(MTIKColor rawColor, int[] hsl) {
        // The freshly constructed MTIKColor is returned unchanged unless native gives back exactly
        // four floats.
        float[] rawColorF = {rawColor.getRed(), rawColor.getGreen(), rawColor.getBlue(), rawColor.getAlpha()};
        MTIKColor result = new MTIKColor();
        float[] resultF = nGetColorFromHSL(nativeHandle(), rawColorF, hsl);

        if (resultF.length == 4) {
            result.mRed = resultF[0];
            result.mGreen = resultF[1];
            result.mBlue = resultF[2];
            result.mAlpha = resultF[3];
        }

        return result;
    }

    /**
     * 改变画笔mask时，要把mask传入
     * @param doFilter 是否触发渲染
     */
    public void setChangeColorEnhanceMask(final Bitmap mask, boolean doFilter) {
        // Queues the brush mask, then requests render as if the touch had ended (Up).
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetChangeColorEnhanceMask(nativeHandle(), mask);
            }
        }, getManagerContext());

        processRenderDependStatus(doFilter, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 改变画笔mask时，不再显示处理的颜色
     */
    public void setCancelChangeColorEnhanceMask(final boolean cancel, boolean doFilter) {
        // Queued cancel flag, also followed by an Up-typed render request.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCancelChangeColorEnhanceMask(nativeHandle(), cancel);
            }
        }, getManagerContext());

        processRenderDependStatus(doFilter, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 提取画笔颜色
     * @param bitmap 待提取颜色的图
     * @param colors 设置的原始颜色
     * @return 提取到的颜色
     */
    public ArrayList<MTIKColor> ImageProcessWithExtractColorBothFit(
                    final Bitmap bitmap,
                    final MTIKColor[] colors,
                    final int threshold,
                    final int addColorNum,
                    final int sign,
                    final int colorMode,
                    final int sortMode,
                    final int simple,
                    final boolean noAlphaData,
                    final boolean bothfit) {

        int tempColorSize;
        // 颜色按RGBA展开为0-255的整数
        int[] temprgbcolors = new int[0] ;
        // Null colors leaves an empty int array. Each component is scaled to 0 to 255 and
        // truncated, so 0.5 becomes (int)127.5 = 127 and 1.0 becomes 255.
        if (colors != null) {
            tempColorSize = colors.length;
            temprgbcolors = new int[tempColorSize * 4];
            for (int i = 0; i < colors.length; i++) {
                temprgbcolors[i * 4] = (int) (colors[i].getRed() * 255.0f);
                temprgbcolors[i * 4 + 1] = (int) (colors[i].getGreen() * 255.0f);
                temprgbcolors[i * 4 + 2] = (int) (colors[i].getBlue() * 255.0f);
                temprgbcolors[i * 4 + 3] = (int) (colors[i].getAlpha() * 255.0f);
            }
        }

        final ArrayList<MTIKColor> vColor = new ArrayList<>();
        final int[] colorData = temprgbcolors;

        // The list is filled inside the runnable and returned after runSync. If native returns
        // null, the error is logged and the list stays empty.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int[] ret = nImageProcessWithExtractColorWithMask(nativeHandle(), bitmap, colorData, threshold,
                        addColorNum, sign, colorMode, sortMode, simple, noAlphaData, bothfit);
                if (ret == null) {
                    MTIKLog.e(TAG, "error: ret null.");
                    return;
                }

                // Integer division drops any trailing partial colour, so a 10-int result yields 2
                // colours. Each int is divided by 255, so 255 becomes 1.0.
                for (int i = 0; i < ret.length / 4; i++) {
                    MTIKColor color = new MTIKColor((float) ret[i * 4]/255.f, (float) ret[i * 4 + 1]/255.f,
                            (float) ret[i * 4 + 2] / 255.f, (float) ret[i * 4 + 3] / 255.f);
                    vColor.add(color);
                }
            }
        }, getManagerContext());

        return vColor;
    }

    /**
     * 设置消除笔的做完笔的结果
     * @param maskPath 做完笔的maskpath
     */
    public int setNoiseCancelResult(final String maskPath) {
        // Holds the native return code. It stays 0 if the runnable does not assign it.
        final int[] errorid = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                errorid[0] = nSetNoiseCancelResult(nativeHandle(), maskPath);
            }
        }, getManagerContext());
        return errorid[0];
    }

    /** 设置alpha smear mask
     * @param maskPath maskpath
     */
    public void setAlphaSmearMask(final String maskPath) {
        // Queues the mask path without requesting render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAlphaSmearMask(nativeHandle(), maskPath);
            }
        }, getManagerContext());
    }

    public void clearAlphaSmearMask() {
        // Queued clear that matches setAlphaSmearMask.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearAlphaSmearMask(nativeHandle());
            }
        }, getManagerContext());
    }

    // 返回增强滤镜的结果图
    public void getEnhanceFilterResultImage(final MTIKComplete.completeWithBitmap completeWithBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The native call runs inside the queued block, and the bitmap is then handed to
                // the listener from that same block. With a null listener the native call still
                // runs.
                Bitmap resultImage = nGetEnhanceFilterResultImage(nativeHandle());
                if (completeWithBitmap != null)
                    completeWithBitmap.complete(resultImage);
            }
        }, getManagerContext());
    }

    public void getEnhanceFilterResultImage(final MTIKComplete.completeWithBitmap completeWithBitmap,
                                            final int maxResLength) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same as the one-argument form, but maxResLength is passed to native as the
                // maximum length.
                Bitmap resultImage = nGetEnhanceFilterResultImageWithMaxLength(nativeHandle(), maxResLength);
                if (completeWithBitmap != null)
                    completeWithBitmap.complete(resultImage);
            }
        }, getManagerContext());
    }

    /** 标记运行光效校正滤镜的mask
     *
     */
    public void runLightCorrectionMask() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only queues the native call. Nothing is rendered or returned.
                nRunLightCorrectionMask(nativeHandle());
            }
        }, getManagerContext());
    }

    /** 设置所有局部增强的参数,所有参数可以只有部分参数有意义，根据情况而定
     * @param allParams array of params
     */
    public void setAllPartParams(MTIKEnhanceParams[] allParams){
        // Every entry is converted on the calling thread first, so one invalid entry throws before
        // any native call. Null entries stay null, and allParams itself must be non-null.
        final int len = allParams.length;
        final MTIKEnhanceParams[] params = new MTIKEnhanceParams[len];
        for (int i = 0; i < len; i++)
            params[i] = convertParam(allParams[i]);

        // The whole converted array is handed over in one native call.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAllPartParams(nativeHandle(), params);
            }
        }, getManagerContext());
    }

    /// 删除所有局部参数设置
    public void deleteAllPartParams() {
        // Synchronous clear of every part, with no render request.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nDeleteAllPartParams(nativeHandle());
            }
        }, getManagerContext());
    }

    // 设置是否显示局部mask
    public void setShowPartEnhanceMask(final boolean isShowPartEnhanceMask){
        // Synchronous flag set, with no render request.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetShowPartEnhanceMask(nativeHandle(), isShowPartEnhanceMask);
            }
        }, getManagerContext());
    }

    // 获取是否显示局部mask
    public boolean getShowPartEnhanceMask(){
        // Direct read without queuing.
        return nGetShowPartEnhanceMask(nativeHandle());
    }

    // 设置是否允许点击局部位置(手势操作)
    public void setPartEnhanceMaskClickable(final boolean isClickable){
        // Synchronous flag set that controls whether parts can be tapped.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPartEnhanceMaskClickable(nativeHandle(), isClickable);
            }
        }, getManagerContext());
    }

    // 设置当前显示的是哪一个局部的mask
    public void setShowPartEnhanceMaskIndex(final int index, boolean doRender){
        // Sets the shown mask index synchronously, then requests render as an Up touch.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetShowPartEnhanceMaskIndex(nativeHandle(), index);
            }
        }, getManagerContext());

        processRenderDependStatus(doRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    // 获取是否允许点击局部位置
    public boolean getPartEnhanceMaskClickable(){
        // Direct read of the clickable flag.
        return nGetPartEnhanceMaskClickable(nativeHandle());
    }

    // 设置mask通道
    public void setMaskChannel(MTIKColor.MTIKMaskChannelType type){
        // The enum's ordinal is what native receives, so reordering MTIKMaskChannelType constants
        // changes the value sent.
        nSetMaskChannel(nativeHandle(), type.ordinal());
    }

    // 准备效果
    public void prepareEffect() {
        MTIKFunc.runAsync(new MTIKRunnable() {
        @Override
        public void run() {
            // Queued with no render request.
            nPrepareEffect(nativeHandle());
        }
    }, getManagerContext());
    }

    // 设置skinwhiten模式
    public void setSkinWhitenMode(final MTIKSkinBeautyFilter.MTIKSkinWhitenMode whitenMode) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Passes the ordinal, so the order of MTIKSkinWhitenMode constants must stay the
                // same.
                nSetSkinWhitenMode(nativeHandle(), whitenMode.ordinal());
            }
        }, getManagerContext());
    }

    // 设置缓存路径
    public void setCachePath(final String uuidPath) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Synchronous, so the path is set on the native side by the time the method
                // returns.
                nSetCachePath(nativeHandle(), uuidPath);
            }
        }, getManagerContext());
    }

    public boolean canUndo() {
        // Defaults to false. It is overwritten by the native answer inside runSync.
        final boolean[] result = {false};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nCanUndo(nativeHandle());
            }
        }, getManagerContext());

        return result[0];
    }

    public void undo() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Synchronous undo. No render is requested here.
                nUndo(nativeHandle());
            }
        }, getManagerContext());
    }

    public boolean canRedo() {
        // Same synchronous one-element pattern as canUndo.
        final boolean[] result = {false};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nCanRedo(nativeHandle());
            }
        }, getManagerContext());

        return result[0];
    }

    public void redo() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Synchronous redo. No render is requested here.
                nRedo(nativeHandle());
            }
        }, getManagerContext());
    }

    // 是否有手工效果
    public boolean canCompareWithManualEffect() {
        // Starts false and is replaced by the native result inside runSync.
        final boolean[] hasEffect = {false};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                hasEffect[0] = nCanCompareWithManualEffect(nativeHandle());
            }
        }, getManagerContext());

        return hasEffect[0];
    }

    // 比较手工效果
    public void setCompareWithManualEffect(final boolean showSrc) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // showSrc is passed through synchronously.
                nSetCompareWithManualEffect(nativeHandle(), showSrc);
            }
        }, getManagerContext());
    }

    public Bitmap getEffectTagMask() {
        // Empty one-slot array filled by the runnable. It stays null if nothing is assigned.
        final Bitmap[] mask = new Bitmap[1];

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                mask[0] = nGetEffectTagMask(nativeHandle());
            }
        }, getManagerContext());

        return mask[0];
    }

    // 确认橡皮擦效果
    public MTIKSkinBeautyFilter.MTIKSkinWhitenStatistics confirmEraserEffect(final boolean isConfirm) {
        // The statistics object is created before the call, so a non-null result is returned
        // whatever native does.
        final MTIKSkinBeautyFilter.MTIKSkinWhitenStatistics statistics = new MTIKSkinBeautyFilter.MTIKSkinWhitenStatistics();

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null result sets both flags to false. Otherwise the first entry is the
                // manual-effect flag and the second is the eraser flag, so the array needs at
                // least two entries.
                boolean[] result = nConfirmEraserEffect(nativeHandle(), isConfirm);
                if (result == null) {
                    statistics.hasManualEffect = false;
                    statistics.hasEraserEffect = false;
                } else {
                    statistics.hasManualEffect = result[0];
                    statistics.hasEraserEffect = result[1];
                }
            }
        }, getManagerContext());

        return statistics;
    }

    // 绘制橡皮擦mask
    public void drawEraserMask(final OnCompleteListener completeListener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The listener runs after the native draw in the same queued block, so it is
                // called only once drawing has returned.
                nDrawEraserMask(nativeHandle());

                if(completeListener != null)
                    completeListener.onComplete();
            }
        }, getManagerContext());
    }

    public void interruptDrawEraserMask() {
        // Called directly on the caller's thread rather than through the manager queue.
        nInterruptDrawEraserMask(nativeHandle());
    }

    public int getUndoCount() {
        // Starts at 0 and is set from native inside runSync.
        final int[] ret = new int[1];

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetUndoCount(nativeHandle());
            }
        }, getManagerContext());

        return ret[0];
    }

    public int getRedoCount() {
        // Same pattern as getUndoCount, for the redo count.
        final int[] ret = new int[1];

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetRedoCount(nativeHandle());
            }
        }, getManagerContext());

        return ret[0];
    }

    public void setEffectAsInput(final boolean isUse) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Synchronous flag set with no render request.
                nSetEffectAsInput(nativeHandle(), isUse);
            }
        }, getManagerContext());
    }

    /**
     * Static natives take only colour values and no handle. The Java wrappers above expect twelve
     * floats back.
     */
    private static native float[] nHueGradient4PickColor(float red, float green, float blue, float alpha, float hue);
    private static native float[] nSaturationGradient4PickColor(float red, float green, float blue, float alpha);
    private static native float[] nBrightnessGradient4PickColor(float red, float green, float blue, float alpha);

    private native long nCreate();
    private native void nSetParams(final long nativeHandle, final MTIKEnhanceParams params);
    private native void nSetPartParams(final long nativeHandle, final MTIKEnhanceParams params, final int index);
    private native void nDeletePartParams(final long nativeHandle, final int index);
    private native void nSetEnhanceType(final long nativeHandle, final int index, final int value);
    private native int nGetEnhanceType(final long nativeHandle, final int index);
    private native int nPartParamsSize(final long nativeHandle);
    private native void nSetPartEnhanceMask(long nativeHandle, int index, Bitmap partEnhanceMask);
    private native void nSetPartEnhanceMaskPath(long nativeHandle, int index, String path);
    private native void nSetPartEnhanceFeatherValue(final long nativeHandle, final float value, final int index);
    private native void nSetPartEnhanceMaskSize(final long nativeHandle, final float size, final int index);

    private native void nSetPartEnhanceCenterPoint(final long nativeHandle, final float x, final float y, final int index);
    private native float[] nGetPartEnhanceCenterPoint(final long nativeHandle, final int index);

    private native Bitmap nGetPartEnhanceMask(final long nativeHandle, final int index);
    /**
     * The Java side passes only 1 for show and 0 for hide as showRange.
     */
    private native void nSetPartEnhanceShowRange(final long nativeHandle, final float showRange, final int index);

    private native void nDoPartEnhanceFlash(long nativeHandle, int index, int step, int interval);
    private native void nDoAllMaskPartEnhanceFlash(long nativeHandle, int interval);
    private native void nClearShowRangeFlash(long nativeHandle);
    private native void nSetPartEnhanceMaskColor(long nativeHandle, int index, float r, float g, float b, float a);
    private native void nSetPartControlPoint(long nativeHandle, Bitmap controlPoint, int index);
    private native float[] nGetAddPartEnhancePoint(long nativeHandle);
    private native void nSetShowPartEnhanceControlPoint(long nativeHandle, boolean isShowPartEnhanceControlPoint);
    private native boolean nGetShowPartEnhanceControlPoint(long nativeHandle);
    private native void nSetRenderControlsWidthRatio(final long nativeHandle, final float widthRatio);

    private native void nMaterialPathInit(long nativeHandle);
    private native void nStartSmear(final long nativeHandle, final long mt_smear);
    private native void nStopSmear(final long nativeHandle);

    private native void nSetHSLMode(long nativeHandle, int enable);
    private native int nGetHSLMode(long nativeHandle);
    private native int[] nGetHSLFromColors(long nativeHandle, float[] rawColor, float[] selectColor);
    private native float[] nGetColorFromHSL(long nativeHandle, float[] rawColor, int[] hsl);

    private native void nSetChangeColorEnhanceMask(long nativeHandle, Bitmap mask);
    private native void nSetCancelChangeColorEnhanceMask(long nativeHandle, boolean cancel);
    /**
     * originColors holds four 0 to 255 ints per colour. The returned array is read back the same
     * way.
     */
    private native int[] nImageProcessWithExtractColorWithMask(long nativeHandle, Bitmap bitmap, int[] originColors,
                                                         int threshold, int addColorNum, int sign, int colorMode,
                                                         int sortMode, int simple, boolean noAlphaData, boolean bothfit);

    private native int nSetNoiseCancelResult(long nativeHandle, String inpath);
    private native void nSetAlphaSmearMask(long nativeHandle, String maskPath);
    private native void nClearAlphaSmearMask(long nativeHandle);

    private native Bitmap nGetEnhanceFilterResultImage(long nativeHandle);
    private native Bitmap nGetEnhanceFilterResultImageWithMaxLength(long nativeHandle, int maxLength);

    private native void nRunLightCorrectionMask(long nativeHandle);
    private native void nSetAllPartParams(long nativeHandle, MTIKEnhanceParams[] params);
    private native void nDeleteAllPartParams(long nativeHandle);
    private native void nSetShowPartEnhanceMask(final long nativeHandle, final boolean isShowPartEnhanceMask);
    private native boolean nGetShowPartEnhanceMask(final long nativeHandle);
    private native void nSetPartEnhanceMaskClickable(final long nativeHandle, final boolean isClickable);
    private native void nSetShowPartEnhanceMaskIndex(final long nativeHandle, final int index);
    private native boolean nGetPartEnhanceMaskClickable(final long nativeHandle);
    private native void nSetMaskChannel(final long nativeHandle, final int type);
    private native void nPrepareEffect(final long nativeHandle);

    private native void nSetSkinWhitenMode(final long nativeHandle, final int type);
    private native void nSetCachePath(final long nativeHandle, final String cachePath);

    private native boolean nCanUndo(final long nativeHandle);
    private native void nUndo(final long nativeHandle);
    private native boolean nCanRedo(final long nativeHandle);
    private native void nRedo(final long nativeHandle);
    private native boolean nCanCompareWithManualEffect(final long nativeHandle);
    private native void nSetCompareWithManualEffect(final long nativeHandle, boolean showSrc);
    private native Bitmap nGetEffectTagMask(final long nativeHandle);
    /**
     * Read by confirmEraserEffect as two flags: manual effect first, then eraser effect.
     */
    private native boolean[] nConfirmEraserEffect(final long nativeHandle, final boolean isConfirm);
    private native void nDrawEraserMask(final long nativeHandle);
    private native void nInterruptDrawEraserMask(final long nativeHandle);
    private native int nGetUndoCount(final long nativeHandle);
    private native int nGetRedoCount(final long nativeHandle);
    private native void nSetEffectAsInput(final long nativeHandle, final boolean isUse);
}
