/*
 * Passes curve point lists to native code and casts the returned Object back to the list type. The
 * casts are unchecked, so a result of the wrong shape fails only later, when an element is used.
 */
package com.renvozo.mtimagekit.staticClass.curveProcess;

import android.graphics.PointF;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

import java.util.List;

public class MTIKStaticCurveProcess extends NativeBaseClass{
    private String TAG = "MTIKStaticCutoutImageProcess";

    public static List<List<PointF>> scaleCurvePoint(List<List<PointF>> strokeVector) {
        return (List<List<PointF>>) nscaleCurvePoint(strokeVector);
    }

    public static List<PointF> scaleCurveControlPoint(List<PointF> puntos) {
        return (List<PointF>) nscaleCurveControlPoint(puntos);
    }

    private static native Object nscaleCurvePoint(Object Points);
    private static native Object nscaleCurveControlPoint(Object puntos);
}
