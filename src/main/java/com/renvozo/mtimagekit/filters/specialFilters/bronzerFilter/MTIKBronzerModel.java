/*
 * Holds a bronzer filter's saved state and turns it back into a filter object. mType controls
 * everything that varies: the boolean constructor picks the multi-layer or single-layer type,
 * toString reports a matching name, and modelToFilter builds the matching filter class. Edit data
 * nests two levels deep: bronzerStepData is a list of steps, and each step holds a list of smear
 * records with brush sizes and points. The multi-layer filter's native nGetBronzerFilterModel is
 * declared to return this class.
 */
package com.renvozo.mtimagekit.filters.specialFilters.bronzerFilter;

import android.graphics.PointF;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.util.MTIKRectF;

import java.util.ArrayList;

public class MTIKBronzerModel extends MTIKFilterDataModel {
    /**
     * One smear record. The constructor zeroes the three sizes, but optionPoints and vertexPoint
     * stay null until assigned, so readers must check them for null.
     */
    public static class MTIKBronzerBaseData implements Cloneable {
        public float radius;
        public float sizeInWidth;  // 笔刷大小在 图像 width 上的百分比
        public float sizeInHeight; // 笔刷大小在 图像 height 上的百分比
        public ArrayList<PointF> optionPoints;
        public MTIKRectF vertexPoint;

        public MTIKBronzerBaseData() {
            radius = 0;
            sizeInWidth = 0;
            sizeInHeight = 0;
        }
    }

    /**
     * 涂抹笔的模式
     */
    public enum ScrawMode {
        Bronzer_NULL(0),
        Bronzer_GROOMING(1),
        Bronzer_HIGHLIGHT(2),
        Bronzer_HAIRCOLOR(3),
        Bronzer_ERASER(4),
        Bronzer_MAKEUP(5),
        Bronzer_COLORS(6);

        private int m_value;

        public int getValue() {
            return m_value;
        }

        private ScrawMode(int value) {
            m_value = value;
        }
    }

    /**
     * One editing step. The constructor gives every String a non-null default and every color
     * channel 0, but stepSmearData and hightLightPoints stay null until assigned.
     */
    public static class MTIKBronzerStepData implements Cloneable {
        public int mode;
        public String materialID;
        public float scrawlMax;
        public float maskAlpha;

        public ArrayList<MTIKBronzerBaseData> stepSmearData;

        public String lutPath;
        public String blendPath;
        public String materialPath;
        public String highLightMateialPath;

        public int lutOrder;
        public int blendOrder;
        public int sharpenOrder;

        public ArrayList<PointF> hightLightPoints;

        public float color_r;
        public float color_g;
        public float color_b;
        public float color_a;

        public MTIKBronzerStepData() {
            mode = ScrawMode.Bronzer_NULL.getValue();
            materialID = "";
            scrawlMax = 0.0f;
            maskAlpha = 0.0f;
            lutPath = "";
            blendPath = "";
            materialPath = "";
            highLightMateialPath = "";
            // The three order fields start at -1 rather than 0, so a fresh step cannot be mistaken
            // for one holding the first position.
            lutOrder = -1;
            blendOrder = -1;
            sharpenOrder = -1;
            color_r = 0f;
            color_g = 0f;
            color_b = 0f;
            color_a = 0f;
        }
    }

    /**
     * Sets the single-layer type by default; the boolean constructor runs this first and then
     * overwrites mType.
     */
    public MTIKBronzerModel() {
        super();
        mFilterName = "修容笔";
        mType = MTIKFilterType.MTIKFilterTypeBronzer;
    }

    public MTIKBronzerModel(boolean isMultiLayer) {
        this();
        if (isMultiLayer) {
            mType = MTIKFilterType.MTIKFilterTypeMultiLayerBronzer;
        } else {
            mType = MTIKFilterType.MTIKFilterTypeBronzer;
        }
    }

    /**
     * Adds no copying of its own beyond super.clone and only narrows the return type, so
     * bronzerStepData is handled however the superclass clone handles fields.
     */
    @Override
    public MTIKBronzerModel clone() throws CloneNotSupportedException {
        MTIKBronzerModel bronzerModel = (MTIKBronzerModel) super.clone();
        return bronzerModel;
    }

    /**
     * Null until some caller assigns it; nothing in this class creates the list.
     */
    public ArrayList<MTIKBronzerStepData> bronzerStepData;

    @Override
    public void check() {

    }

    @Override
    public String toString() {
        // For example, new MTIKBronzerModel(true) prints "MTIKMultiLayerBronzerModel", and the
        // no-argument model prints "MTIKBronzerModel".
        if (mType == MTIKFilterType.MTIKFilterTypeMultiLayerBronzer)
            return "MTIKMultiLayerBronzerModel";
        else
            return "MTIKBronzerModel";
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel model) {
        // The cast throws ClassCastException for a model of another class. The returned answer is
        // super.sameAs alone, so the fields declared here play no part in the comparison.
        MTIKBronzerModel bronzerModel = (MTIKBronzerModel) model;
        boolean isSame = super.sameAs(model);
        return isSame;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty whatever bronzerStepData holds, including null.
        return false;
    }

    @Override
    public MTIKFilter modelToFilter() {
        // check() runs before a filter is built. The class is chosen by mType, and the new filter
        // receives this model's data through setFilterData.
        check();
        MTIKFilter filter;
        // Any type other than the multi-layer one yields the single-layer filter.
        if (mType == MTIKFilterType.MTIKFilterTypeMultiLayerBronzer) {
            filter = new MTIKMultiLayerBronzerFilter();
        } else {
            filter = new MTIKBronzerFilter();
        }
        filter.setFilterData(this);
        return filter;
    }
}
