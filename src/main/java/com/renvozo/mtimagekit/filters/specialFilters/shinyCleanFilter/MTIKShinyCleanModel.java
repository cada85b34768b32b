/*
 * Stores shiny-clean edits as a filter data model: two Gaussian size floats and a list of step
 * records, each step naming its operation through the int codes of the nested enums. modelToFilter
 * turns the model back into an MTIKShinyCleanFilter. clone gives the copy its own step list, which
 * can then be appended to on its own.
 */
package com.renvozo.mtimagekit.filters.specialFilters.shinyCleanFilter;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

public class MTIKShinyCleanModel extends MTIKFilterDataModel {
    public float                          gaussianWidth;
    public float                          gaussianHeight;
    public ArrayList<MTIKShinyCleanStepData> shinyCleanStepData;

    /**
     * shinyCleanStepData stays null here, and clone below allows for that.
     */
    public MTIKShinyCleanModel() {
        gaussianHeight = 0.0f;
        gaussianWidth = 0.0f;
        mFilterName = "去油光";
        mType = MTIKFilterType.MTIKFilterTypeShinyClean;
    }

    @Override
    public void check() {}

    /**
     * Runs check first, then gives this same model object to a new filter through setFilterData.
     */
    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKShinyCleanFilter filter = new MTIKShinyCleanFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public String toString() {
        String description = "MTIKShinyCleanModel";
        return description;
    }

    /**
     * A non-null argument of another class makes the cast throw ClassCastException. The result
     * comes from the base comparison alone, so the Gaussian sizes and steps take no part in it
     * here.
     */
    @Override
    public boolean sameAs(MTIKFilterDataModel model) {
        MTIKShinyCleanModel otherModel = (MTIKShinyCleanModel)model;
        return super.sameAs(model);
    }

    //是否为空；目前代码里是永远不为空
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * The clone gets its own list, but the step objects in it are shared. Changing a step's fields
     * through one model therefore shows in the other.
     */
    @Override
    public MTIKShinyCleanModel clone() throws CloneNotSupportedException {
        MTIKShinyCleanModel clone = (MTIKShinyCleanModel) super.clone();
        clone.shinyCleanStepData = new ArrayList<>();

        // The constructor leaves shinyCleanStepData null; in that case the clone keeps an empty list.
        for (int i=0; shinyCleanStepData != null && i<shinyCleanStepData.size(); i++) {
            clone.shinyCleanStepData.add(shinyCleanStepData.get(i));
        }
        return clone;
    }


    /**
     * These are the codes stored in MTIKShinyCleanStepData.optType: auto is 0, manual is 1 and
     * none is 2. The constructor always replaces the -1 initializer.
     */
    public enum OperationType
    {
        SHINY_CLEAN_AUTO(0),
        SHINY_CLEAN_MANUAL(1),
        SHINY_NULL(2);
        private int m_value = -1;

        OperationType(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    /**
     * These are the codes stored in autoOptType: hair is 0, skin is 1 and none is 2.
     */
    public enum AutoOperationType
    {
        Shiny_Auto_Hair(0),
        Shiny_Auto_Skin(1),
        Shiny_Auto_NULL(2);

        private int m_value = -1;

        AutoOperationType(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    /**
     * A new step starts with optType 2 and autoOptType 2, the two NULL codes, and with zero radius
     * and sizes. The point list and the rectangle stay null until they are set.
     */
    public static class MTIKShinyCleanStepData implements Cloneable {
        public int                       optType;

        public int                       autoOptType;
        public ArrayList<PointF>         optionPoints;
        public RectF                     vertexPoint;//当前step的点的矩阵
        public float                     radius;

        public float                     sizeInWidth;
        public float                     sizeInHeight;

        public float                     skinCleanAlpha;
        public float                     hairCleanAlpha;

        public MTIKShinyCleanStepData() {
            radius = 0.0f;
            sizeInWidth = 0.0f;
            sizeInHeight = 0.0f;

            optType = OperationType.SHINY_NULL.getValue();
            autoOptType = AutoOperationType.Shiny_Auto_NULL.getValue();
        }
    }
}
