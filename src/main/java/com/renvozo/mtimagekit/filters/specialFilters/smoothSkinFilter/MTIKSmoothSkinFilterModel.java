/*
 * Holds the smooth-skin filter's data model: a list of per-step records plus a body blur alpha,
 * deep-copied through clone. Step records share a base with operation type, mask ID, image size
 * and smooth type, and the manual subclass adds points, a rectangle and size values. The model's
 * clone copies each step through that step's own clone, so manual steps get their own point and
 * rectangle objects. modelToFilter runs check and returns a new filter.
 */
package com.renvozo.mtimagekit.filters.specialFilters.smoothSkinFilter;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

public class MTIKSmoothSkinFilterModel extends MTIKFilterDataModel {

//region 美肤功能逻辑数据模型
    public static class MTIKSmoothSkinStepDataBase implements Cloneable
    {
        /**
         * Starts as EFFECT_NULL's code 0, which is the same value SMOOTH_SKIN_AUTO uses.
         */
        public int optType = MTIKSmoothSkinFilterDefine.OperationType.EFFECT_NULL.getValue();
        public String maskID;
        public float imageWidth = (float) 0.0;
        public float imageHeight = (float) 0.0;
        public int smoothType = 0;

        @Override
        public MTIKSmoothSkinStepDataBase clone() throws CloneNotSupportedException {
            // A field-by-field copy is enough here because the fields are primitives and an
            // immutable String. The auto subclass inherits this method and still gets back an
            // object of its own class.
            return (MTIKSmoothSkinStepDataBase) super.clone();
        }
    }

    public static class MTIKSmoothSkinStepAutoData extends MTIKSmoothSkinStepDataBase
    {
        public  float autoParams;
    }

    public static class MTIKSmoothSkinStepManualData extends MTIKSmoothSkinStepDataBase
    {
        public float manualEffectValue = (float) 0.0;
        public ArrayList<PointF> optionPoints;
        public RectF vertexPoint;
        public float sizeInWidth = (float) 0.0;
        public float sizeInHeight = (float) 0.0;
        public float manualLineWidth = (float) 0.0;

        @Override
        public MTIKSmoothSkinStepManualData clone() throws CloneNotSupportedException {
            // PointF and RectF are mutable, so the list and each point are rebuilt; otherwise the
            // copy and the original would share the same points. Null entries stay null.
            MTIKSmoothSkinStepManualData copy = (MTIKSmoothSkinStepManualData) super.clone();
            if (optionPoints != null) {
                copy.optionPoints = new ArrayList<>();
                for (PointF p : optionPoints) {
                    copy.optionPoints.add(p == null ? null : new PointF(p.x, p.y));
                }
            }
            if (vertexPoint != null) {
                copy.vertexPoint = new RectF(vertexPoint);
            }
            return copy;
        }
    }

//endregion
    public ArrayList<MTIKSmoothSkinStepDataBase> smoothSkinOptionData;
    public float bodyBlurAlpha = 1.0f;

    public MTIKSmoothSkinFilterModel()
    {
        super();
        mFilterName = "磨皮";
        mType = MTIKFilterType.MTIKFilterTypeSmoothSkin;
    }

    /**
     * 滤镜类型
     */
    public String toString()
    {
        return "MTIKSmoothSkinFilterModel";
    }

    /**
     * 检测是否相等
     */
    public boolean sameAs(MTIKFilterDataModel compare_target)
    {
        // The cast throws ClassCastException for any other model type. The equality result comes
        // only from the base comparison.
        MTIKSmoothSkinFilterModel target = (MTIKSmoothSkinFilterModel)compare_target;
        boolean ret = super.sameAs(compare_target);

        return ret;
    }

    /**
     * 实例复制
     */
    @Override
    public MTIKSmoothSkinFilterModel clone() throws CloneNotSupportedException {
        MTIKSmoothSkinFilterModel copy = (MTIKSmoothSkinFilterModel)super.clone();
        if (smoothSkinOptionData != null) {
            copy.smoothSkinOptionData = new ArrayList<>();
            // Each step's clone dispatches on its runtime class, so manual steps take the
            // deep-copy path above. A null list is left as super.clone set it.
            for (MTIKSmoothSkinStepDataBase step : smoothSkinOptionData) {
                copy.smoothSkinOptionData.add(step == null ? null : step.clone());
            }
        }
        return copy;
    }

    /**
     * 是否为空
     */
    public boolean isEmpty()
    {
        return false;
    }

    /**
     * 模型数据映射滤镜
     */
    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKSmoothSkinFilter filter = new MTIKSmoothSkinFilter();
        return filter;
    }

    public void check()
    {

    }
}
