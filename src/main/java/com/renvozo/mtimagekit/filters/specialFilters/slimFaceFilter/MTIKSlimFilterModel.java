/*
 * Holds the slim filter's settings as an ordered list of steps in slimOptionData. Each step is
 * either an auto step with per-face shape params and a face result, or a manual step with touch
 * points, radius and strength. The constructor tags the model as a slim-face filter. modelToFilter
 * creates a new MTIKSlimFaceFilter and passes this model to it through setFilterData.
 */
package com.renvozo.mtimagekit.filters.specialFilters.slimFaceFilter;

import android.graphics.PointF;

import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;
import java.util.HashMap;

public class MTIKSlimFilterModel extends MTIKFilterDataModel {

    /**
     * Null until filled. The editor replaces it with a rebuilt list in which any auto step comes
     * last.
     */
    public ArrayList<MTIKSlimStepDataBase> slimOptionData = null;

    public static class MTIKSlimStepDataBase implements Cloneable{
        /**
         * Both defaults are -1 (ErrorType and Thin_NULL), marking a step whose type has not been
         * set.
         */
        public int stepDataType = MTIKSlimFilterDefine.StepDataType.ErrorType.getValue();
        public int optType = MTIKSlimFilterDefine.OperationType.Thin_NULL.getValue();//作用于切换操作模式或者编辑模式
        /**
         * Nested steps; the editor copies this reference unchanged from an old auto step to the
         * new one.
         */
        public ArrayList<MTIKSlimStepDataBase> mergeData = null;
        public String maskID;
        public float imageWidth = 0;
        public float imageHeight = 0;
    }

    public static class MTIKSlimStepAutoData extends MTIKSlimStepDataBase
    {
        //自动瘦脸模式定义了肢体以及美型参数
        public HashMap<Integer, MTIKSlimShapeParam> faceParams;
        /**
         * The editor reuses this face result from the previous auto step when it rebuilds the
         * list.
         */
        public MTIKFaceResult           faceData;
    }

    /**
     * 手动打点模式
     */
    public static class MTIKSlimStepManualData extends MTIKSlimStepDataBase
    {
        //单次打点的具体坐标
        public ArrayList<PointF> optionPoints;
        //半径
        public float radius = 0;
        //强度
        public float strength = 0;
    }

    public static class MTIKSlimShapeParam implements Cloneable {

        /**
         * The default constructor sets faceId to -1, and the editor skips any negative id.
         */
        public int faceId;
        public float face;
        public float leg;
        public float waist;
        public float arm;
        public float neckThin;
        public boolean onekeySlim;

        public MTIKSlimShapeParam() {
            faceId = -1;
            face = 0.0f;
            leg = 0.0f;
            waist = 0.0f;
            arm = 0.0f;
            neckThin = 0.0f;
            onekeySlim = false;
        }

        public MTIKSlimShapeParam(int faceId, float face, float leg, float waist, float arm, float neckThin, boolean onekeySlim) {
            this.faceId = faceId;
            this.face = face;
            this.leg = leg;
            this.waist = waist;
            this.arm = arm;
            this.neckThin = neckThin;
            this.onekeySlim = onekeySlim;
        }
    }

    public MTIKSlimFilterModel() {
        mFilterName = "瘦脸瘦身";
        mType = MTIKFilterType.MTIKFilterTypeSlimFace;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKSlimFaceFilter slimFaceFilter = new MTIKSlimFaceFilter();
        slimFaceFilter.setFilterData(this);
        return slimFaceFilter;
    }

    @Override
    public void check() {

    }

    @Override
    public String toString() {
        return "MTIKSlimFilterModel";
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when slimOptionData is null or empty.
        return false;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel model) {
        // A model of another type makes this cast throw ClassCastException. The result is whatever
        // the parent's sameAs decides, and slimOptionData is not compared.
        MTIKSlimFilterModel mode = (MTIKSlimFilterModel)model;
        boolean isSame = super.sameAs(model);
        return isSame;
    }

    @Override
    public MTIKSlimFilterModel clone() throws CloneNotSupportedException {
        MTIKSlimFilterModel model = (MTIKSlimFilterModel) super.clone();
        return model;
    }
}
