/*
 * Describes eye retouching as an optional list of steps and builds an MTIKEyeFilter from itself.
 * Each step is a base-data subclass whose mode holds an MTIKEyeEffectMode ordinal. modelToFilter
 * runs the empty check and hands this model to a new filter. sameAs compares only the steps lists,
 * and toString walks them, choosing which fields to print from each step's runtime class.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SizeF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.eyeFilter.MTIKEyeFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;
import java.util.HashMap;

public class MTIKEyeModel extends MTIKFilterDataModel {

    public enum MTIKEyeEffectMode {
        None,
        ZoomEyeAuto,
        ZoomEyeManual,
        RemovePouchAuto,
        RemovePouchManual,
        BrightEyeAuto,
        BrightEyeManual,
        CatchLight,
        DoubleEyelid,
        RemoveRedness,
        EyeCollection,
        ContactLenses,
        Num;
        /**
         * Turns an ordinal back into its constant, e.g. 3 gives RemovePouchAuto; values outside 0
         * to 12 throw ArrayIndexOutOfBoundsException.
         */
        public static MTIKEyeEffectMode fromInt(int x) {
            return values()[x];
        }
    }

    public static class MTIKEyeBaseData implements Cloneable {
        /**
         * Stored as an int ordinal, 0 for None. The subclasses do not set it, so callers must
         * assign it, and toString needs it to be within 0 to 12.
         */
        public int mode = MTIKEyeEffectMode.None.ordinal();
    }

    public static class MTIKEyeAutoData extends MTIKEyeBaseData {
        public HashMap<Integer, Float> params;
    }

    public static class MTIKEyeManualData extends MTIKEyeBaseData {
        public float radius = 0;
        public RectF vertexPoint;
        public SizeF sizeInPixel;
        public ArrayList<PointF> smearPoints;
        public float zoomEyeAlpha = 0;
        public float zoomEyeIntensity = 0;
        public float BrightEyeIntensity = 0;
    }

    public static class MTIKEyeCatchLightData extends MTIKEyeBaseData {
        public HashMap<Integer, MTIKEyeFilter.CatchLightModel> catchLightParams;
    }

    public static class MTIKDoubleEyelidData extends MTIKEyeBaseData {
        public HashMap<Integer, MTIKEyeFilter.HighDofEyelidModel> eyelidParams;
    }


    /**
     * Null unless assigned; toString and sameAs both handle a null list.
     */
    public ArrayList<MTIKEyeBaseData> steps;

    public MTIKEyeModel(){
        this.mFilterName = "眼部精修";
        this.mType = MTIKFilterType.MTIKFilterTypeEye;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKEyeFilter eyeFilter = new MTIKEyeFilter();
        eyeFilter.setFilterData(this);
        return eyeFilter;
    }


    @Override
    public void  check() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel filterDataModel) {
        // The parent's sameAs is not called here, so only steps decide the result.
        if (!(filterDataModel instanceof MTIKEyeModel)) {
            return false;
        }
        ArrayList<MTIKEyeBaseData> otherSteps = ((MTIKEyeModel) filterDataModel).steps;
        // Two null lists match. Otherwise ArrayList.equals needs the same size and, since no step
        // class overrides equals, the same step object at each index.
        return this.steps == null ? otherSteps == null : this.steps.equals(otherSteps);
    }

    @Override
    public MTIKEyeModel clone() throws CloneNotSupportedException {
        return (MTIKEyeModel) super.clone();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MTIKEyeModel ").append("{");
        sb.append("\n").append("  steps = [");
        // A null list prints the same frame as an empty one: the header, then the closing bracket
        // and brace.
        if (this.steps == null) {
            sb.append("\n").append("  ]");
            sb.append("\n").append("}");
            return sb.toString();
        }
        for (int i = 0; i < this.steps.size(); i++) {
            sb.append("\n").append("    mode = ");
            MTIKEyeBaseData step = this.steps.get(i);
            // Indexes the enum directly, e.g. mode 3 prints RemovePouchAuto.
            sb.append(MTIKEyeEffectMode.values()[step.mode]);
            // MTIKDoubleEyelidData and plain base steps match no branch and print only their mode.
            if (step instanceof MTIKEyeAutoData) {
                MTIKEyeAutoData autoData = (MTIKEyeAutoData) step;
                sb.append(", ").append("params = ").append(autoData.params);
            } else if (step instanceof MTIKEyeManualData) {
                MTIKEyeManualData manualData = (MTIKEyeManualData) step;
                sb.append(", ").append("radius = ").append(manualData.radius);
                sb.append(", ").append("vertexPoint = ").append(manualData.vertexPoint);
                sb.append(", ").append("sizeInPixel = ").append(manualData.sizeInPixel);
                sb.append(", ").append("smearPoints = ").append(manualData.smearPoints);
                sb.append(", ").append("zoomEyeAlpha = ").append(manualData.zoomEyeAlpha);
                sb.append(", ").append("zoomEyeIntensity = ").append(manualData.zoomEyeIntensity);
                sb.append(", ").append("BrightEyeIntensity = ").append(manualData.BrightEyeIntensity);
            } else if (step instanceof MTIKEyeCatchLightData) {
                MTIKEyeCatchLightData catchLight = (MTIKEyeCatchLightData) step;
                sb.append(", ").append("catchLightParams = ").append(catchLight.catchLightParams);
            }
            // Each step ends with a comma, the last one included.
            sb.append(",");
        }
        sb.append("\n").append("  ]");
        sb.append("\n").append("}");
        return sb.toString();
    }
}
