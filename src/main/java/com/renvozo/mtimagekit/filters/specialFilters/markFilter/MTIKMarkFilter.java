/*
 * Wraps a native smear filter: each public method forwards to a private native method keyed by
 * nativeHandle(), and the getters read values back from the native side rather than from Java
 * fields. Most setters hand the native write to MTIKFunc.runAsync with the manager context and
 * then call processRenderDependStatus with the caller's flags. setEnableStroke and the plain
 * getters call native code directly on the calling thread. setMarkParam and getMarkParam share a
 * fixed 20-float layout that must keep the same index order on both sides. getThumbnailImage is
 * the one method here that goes through MTIKFunc.runSync.
 */
package com.renvozo.mtimagekit.filters.specialFilters.markFilter;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKMarkMode;
import com.renvozo.mtimagekit.param.MTIKMarkParams;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

/**
 * 涂抹滤镜
 */
public class MTIKMarkFilter extends MTIKFilter {
    private static final String TAG = "MTIKMarkFilter";

    /**
     * Creates a fresh native instance with nCreate and stores the returned handle in the inherited
     * mNativeInstance field.
     */
    public MTIKMarkFilter() {
        super();
        mNativeInstance = nCreate();
    }

    /**
     * Wraps an already existing native instance: the handle goes to the superclass and nCreate is
     * not called.
     */
    public MTIKMarkFilter(long jniHandle) {
        super(jniHandle);
    }

    /**
     * 设置涂抹模式
     *
     * @param mode 模式
     */
    public void setMarkMode(final MTIKMarkMode mode) {
        // Only the enum ordinal crosses to native code, so reordering the MTIKMarkMode constants
        // changes which mode native code receives; getCurrentMode relies on the same ordering.
        nSetMarkMode(nativeHandle(), mode.ordinal());
    }

    /**
     * 涂抹模式
     *
     * @return 模式
     */
    public MTIKMarkMode getCurrentMode() {
        // Maps the native int back by indexing MTIKMarkMode.values(), so a value outside 0 to
        // values().length-1 throws ArrayIndexOutOfBoundsException.
        return MTIKMarkMode.values()[nGetMarkMode(nativeHandle())];
    }

    /**
     * 设置涂抹颜色
     *
     * @param color 颜色
     */
    public void setColor(final MTIKColor color, final MTIKOutTouchType callbackOutTouchUp, final boolean addRunLogic) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The components are read inside the runnable, so the color object must still hold
                // the intended values whenever MTIKFunc runs it.
                float r = color.getRed();
                float g = color.getGreen();
                float b = color.getBlue();
                float alpha = color.getAlpha();
                nSetMarkColor(nativeHandle(), r, g, b, alpha);
            }
        }, getManagerContext());


        // Called right after the native write is handed to runAsync, with the caller's addRunLogic
        // and touch type passed straight through; each setter below that takes these arguments
        // repeats this pattern.
        processRenderDependStatus(addRunLogic, callbackOutTouchUp);
    }

    /**
     * 获取涂抹颜色
     *
     * @return 颜色
     */
    public MTIKColor getColor() {
        float[] colorValues = nGetMarkColor(nativeHandle());
        // A null array from native code yields opaque white (1, 1, 1, 1); otherwise the first four
        // elements are read as red, green, blue and alpha.
        if (colorValues == null) {
            return new MTIKColor(1f, 1f, 1f, 1f);
        }
        return new MTIKColor(colorValues[0], colorValues[1], colorValues[2], colorValues[3]);
    }

    /**
     * 设置笔触大小
     *
     * @param penSize 笔触大小
     */
    public void setPenSize(final int penSize, final MTIKOutTouchType callbackOutTouchUp, final boolean addRunLogic) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPenSize(nativeHandle(), penSize);
            }
        }, getManagerContext());


        processRenderDependStatus(addRunLogic, callbackOutTouchUp);
    }

    /**
     * 获取笔触大小
     *
     * @return 笔触大小
     */
    public int getPenSize() {
        return nGetPenSize(nativeHandle());
    }

    /**
     * 设置笔触不透明度
     *
     * @param alpha 不透明度
     */
    public void setAlpha(final float alpha, final MTIKOutTouchType callbackOutTouchUp, final boolean addRunLogic) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAlpha(nativeHandle(), alpha);
            }
        }, getManagerContext());


        processRenderDependStatus(addRunLogic, callbackOutTouchUp);
    }

    /**
     * 获取笔触不透明度
     *
     * @return 不透明度
     */
    @Override
    public float getAlpha() {
        // Overrides the inherited getAlpha so that callers get the native pen opacity written by
        // setAlpha.
        return nGetAlpha(nativeHandle());
    }

    /**
     * 设置放大镜缩放
     *
     * @param scale 缩放
     */
    public void setMagnifierScale(final float scale, final MTIKOutTouchType callbackOutTouchUp, final boolean addRunLogic) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMagnifierScale(nativeHandle(), scale);
            }
        }, getManagerContext());


        processRenderDependStatus(addRunLogic, callbackOutTouchUp);
    }

    /**
     * 获取放大镜缩放
     *
     * @return 缩放
     */
    public float getMagnifierScale() {
        return nGetMagnifierScale(nativeHandle());
    }

    /**
     * @param path 放大镜纹理的路径
     */
    public void setMagnifierMaskPath(final String path, final boolean addRunLogic) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMagnifierMaskPath(nativeHandle(), path);
            }
        }, getManagerContext());


        // Unlike the other setters, the touch type here is fixed to MTIKOutTouchTypeUp rather than
        // taken from the caller.
        processRenderDependStatus(addRunLogic, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 设置本次笔触的数据
     *
     * @param param 本次笔触的数据
     */
    public void setMarkParam(final MTIKMarkParams param, final MTIKOutTouchType callbackOutTouchUp, final boolean addRunLogic) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Packs the stroke into 20 floats whose index order must match getMarkParam: 0 is
                // the mode ordinal, 1 to 4 are RGBA, 5 is pen size, 6 is alpha, 7 to 10 are
                // magnifier scale, size, rotate and the offset flag, 11 to 18 are the begin, end,
                // center and offset points as x,y pairs, and 19 is magnHiddenCtrlPoint.
                float[] paramFs = new float[20];
                paramFs[0] = param.mode.ordinal();
                paramFs[1] = param.color.getRed();
                paramFs[2] = param.color.getGreen();
                paramFs[3] = param.color.getBlue();
                paramFs[4] = param.color.getAlpha();
                // The int pen size widens to float here and getMarkParam truncates it back with an
                // (int) cast, so a size of 12 round-trips as 12.0f and then 12.
                paramFs[5] = param.penSize;
                paramFs[6] = param.alpha;
                paramFs[7] = param.magnifierScale;
                paramFs[8] = param.magnifierSize;
                paramFs[9] = param.magnifierRotate;
                paramFs[10] = param.enableMagnifierOffset;
                paramFs[11] = param.beginPoint.x;
                paramFs[12] = param.beginPoint.y;
                paramFs[13] = param.endPoint.x;
                paramFs[14] = param.endPoint.y;
                paramFs[15] = param.centerPoint.x;
                paramFs[16] = param.centerPoint.y;
                paramFs[17] = param.magnifierOffsetPoint.x;
                paramFs[18] = param.magnifierOffsetPoint.y;
                // The boolean is stored as 1f or 0f, and getMarkParam treats any value above 0 as
                // true.
                paramFs[19] = param.magnHiddenCtrlPoint ? 1f : 0f;
                nSetMarkParam(nativeHandle(), paramFs);
            }
        }, getManagerContext());


        processRenderDependStatus(addRunLogic, callbackOutTouchUp);
    }

    /**
     * 获取本次笔触的数据
     *
     * @return 本次笔触的数据
     */
    public MTIKMarkParams getMarkParam() {
        MTIKMarkParams parameter = new MTIKMarkParams();
        float[] paramFs = nGetMarkParam(nativeHandle());
        // A null array returns a default-constructed MTIKMarkParams without reading anything from
        // native code.
        if (paramFs == null) {
            return parameter;
        }
        // Decodes the same layout that setMarkParam writes; the mode float is cast to int and
        // indexes MTIKMarkMode.values(), so an out-of-range value throws.
        parameter.mode = MTIKMarkMode.values()[(int) paramFs[0]];
        parameter.color = new MTIKColor(paramFs[1], paramFs[2], paramFs[3], paramFs[4]);
        parameter.penSize = (int) paramFs[5];
        parameter.alpha = paramFs[6];
        parameter.magnifierScale = paramFs[7];
        parameter.magnifierSize = paramFs[8];
        parameter.magnifierRotate = paramFs[9];
        parameter.enableMagnifierOffset = (int) paramFs[10];
        parameter.beginPoint = new PointF(paramFs[11], paramFs[12]);
        parameter.endPoint = new PointF(paramFs[13], paramFs[14]);
        parameter.centerPoint = new PointF(paramFs[15], paramFs[16]);
        parameter.magnifierOffsetPoint = new PointF(paramFs[17], paramFs[18]);
        parameter.magnHiddenCtrlPoint = paramFs[19] > 0f;
        return parameter;
    }

    /**
     * 涂抹状态
     *
     * @return 是否在绘制状态
     */
    public Boolean getMarkIsDraw() {
        // The native boolean is autoboxed to Boolean, so this result is never null.
        return nGetMarkIsDraw(nativeHandle());
    }

    /**
     * 当前NDK层生成的位图
     */
    public Bitmap getThumbnailImage() {
        // A one-element array carries the bitmap out of the anonymous runnable, because a local
        // variable captured by it must be effectively final.
        final Bitmap[] bitmaps = new Bitmap[1];

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                bitmaps[0] = nGetThumbnailImage(nativeHandle());
            }
        }, true, getManagerContext());
        return bitmaps[0];
    }

    /**
     * 获取放大镜纹理的路径
     *
     * @return 放大镜纹理的路径
     */
    public String getMagnifierMaskPath() {
        String magnifierMaskPath = nGetMagnifierMaskPath(nativeHandle());
        return magnifierMaskPath;
    }


    /**
     * 设置渲染橡皮擦时是否绘制笔刷
     */
    public void setEnableStroke(boolean isEnable) {
        // Calls native code directly rather than through MTIKFunc, and does not call
        // processRenderDependStatus.
        nSetEnableStroke(nativeHandle(), isEnable);
    }

    /**
     * 获取渲染橡皮擦时是否绘制笔刷
     */
    public boolean getEnableStroke() {
        return nGetEnableStroke(nativeHandle());
    }


    /**
     * Native bindings: each one takes the handle from nativeHandle() as its first argument, except
     * nCreate, which produces a handle.
     */
    private native long nCreate();

    private native void nSetMarkMode(long nativeHandle, int mode);

    private native int nGetMarkMode(long nativeHandle);

    private native void nSetMarkColor(long nativeHandle, float r, float g, float b, float alpha);

    private native float[] nGetMarkColor(long nativeHandle);

    private native void nSetPenSize(long nativeHandle, int penSize);

    private native int nGetPenSize(long nativeHandle);

    private native void nSetAlpha(long nativeHandle, float alpha);

    private native float nGetAlpha(long nativeHandle);

    private native void nSetMagnifierScale(long nativeHandle, float scale);

    private native float nGetMagnifierScale(long nativeHandle);

    private native void nSetMagnifierMaskPath(long nativeHandle, String maskPath);

    private native void nSetMarkParam(long nativeHandle, float[] param);

    private native float[] nGetMarkParam(long nativeHandle);

    private native boolean nGetMarkIsDraw(long nativeHandle);

    private native Bitmap nGetThumbnailImage(long nativeHandle);

    private native String nGetMagnifierMaskPath(long nativeHandle);

    private native void nSetEnableStroke(long nativeHandle, boolean isEnableStroke);

    private native boolean nGetEnableStroke(long nativeHandle);
}
