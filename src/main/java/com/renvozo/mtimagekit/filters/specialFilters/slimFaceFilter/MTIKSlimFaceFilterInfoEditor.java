/*
 * Applies edited slim-face settings to a filter. apply checks that the attached filter is a
 * slim-face filter and gives it a manager if it lacks one. It then rebuilds the model's step list:
 * non-auto steps are kept in order, and autoParamsList becomes one new auto step appended at the
 * end. That step borrows face data and bookkeeping fields from the last earlier auto step. The
 * do/while(false) runs once and lets each failed check break straight to the end.
 */
package com.renvozo.mtimagekit.filters.specialFilters.slimFaceFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;
import java.util.HashMap;

public class MTIKSlimFaceFilterInfoEditor extends MTIKFilterInfoEditor {

    private static final String TAG = "MTIKSlimFaceFilterInfoEditor";

    /**
     * Per-face settings read by apply. Entries that are null or have a negative faceId are
     * skipped, and a later entry with the same faceId replaces an earlier one.
     */
    public ArrayList<MTIKSlimFilterModel.MTIKSlimShapeParam>autoParamsList =
            new ArrayList<>();

    @Override
    public void apply(MTIKManager manager) {
        do{
            if (this.mFilter == null ||
                    this.mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeSlimFace){
                MTIKLog.e(TAG,"param error.");
                break;
            }
            MTIKSlimFaceFilter filter = (MTIKSlimFaceFilter) this.mFilter;
            // The manager is filled only when the filter has none, so an existing manager is never
            // replaced. A null argument is tolerated in that case.
            if (filter.getMTIKManager() == null){
                if (manager == null){
                    MTIKLog.e(TAG,"param error.");
                    break;
                }
                filter.setManager(manager);
                filter.setManagerInner(manager.getManagerInner());
            }
            // The fallback keeps the step scan below from dereferencing a missing model.
            MTIKSlimFilterModel model = (MTIKSlimFilterModel) filter.filterToModel();
            if (model == null){
                model = new MTIKSlimFilterModel();
            }
            ArrayList<MTIKSlimFilterModel.MTIKSlimStepDataBase>stepDataBaseArrayList =
                    new ArrayList<>();
            MTIKSlimFilterModel.MTIKSlimStepAutoData autoStepData = null;
            MTIKFaceResult faceResult = null;
            // Auto steps are left out of the new list and only remembered, so the new auto step
            // replaces them. If several exist, the last one of class MTIKSlimStepAutoData supplies
            // data. A Thin_AUTO step of another class is dropped without being remembered.
            if (model.slimOptionData != null){
                for (MTIKSlimFilterModel.MTIKSlimStepDataBase base:model.slimOptionData){
                    if (base == null){
                        continue;
                    }
                    if (base.optType == MTIKSlimFilterDefine.OperationType.Thin_AUTO.getValue()){
                        if (base instanceof MTIKSlimFilterModel.MTIKSlimStepAutoData){
                            autoStepData = (MTIKSlimFilterModel.MTIKSlimStepAutoData)base;
                            faceResult = autoStepData.faceData;
                        }
                    }else {
                        stepDataBaseArrayList.add(base);
                    }
                }
            }
            MTIKSlimFilterModel.MTIKSlimStepAutoData newAutoStepData =
                    new MTIKSlimFilterModel.MTIKSlimStepAutoData();
            HashMap<Integer, MTIKSlimFilterModel.MTIKSlimShapeParam> autoParam =
                    new HashMap<>();
            for (MTIKSlimFilterModel.MTIKSlimShapeParam param:autoParamsList ){
                if (param == null || param.faceId < 0){
                    continue;
                }
                // Each field is copied into a new object, so later edits to autoParamsList do not
                // reach the model. For example, params with faceId 0, 2 and -1 yield a map with
                // keys 0 and 2.
                MTIKSlimFilterModel.MTIKSlimShapeParam newParam =
                        new MTIKSlimFilterModel.MTIKSlimShapeParam();
                newParam.faceId = param.faceId;
                newParam.face = param.face;
                newParam.leg = param.leg;
                newParam.waist = param.waist;
                newParam.arm = param.arm;
                newParam.neckThin = param.neckThin;
                newParam.onekeySlim = param.onekeySlim;
                autoParam.put(newParam.faceId,newParam);

            }
            // With no usable params no auto step is added, so any earlier auto step disappears
            // from the model.
            if (autoParam.isEmpty()){
                newAutoStepData = null;
            }else {
                // When an old auto step exists, its step type, merge data, image size and mask
                // carry over. Otherwise the defaults are Auto, no merge data, zero width and
                // height, and no mask.
                newAutoStepData.stepDataType = autoStepData == null ?
                        MTIKSlimFilterDefine.StepDataType.Auto.getValue() :
                        autoStepData.stepDataType;
                newAutoStepData.optType = MTIKSlimFilterDefine.OperationType.Thin_AUTO.getValue();
                newAutoStepData.mergeData = autoStepData == null ? null : autoStepData.mergeData;
                newAutoStepData.imageWidth = autoStepData == null ? 0 :  autoStepData.imageWidth;
                newAutoStepData.imageHeight = autoStepData == null ? 0 : autoStepData.imageHeight;
                newAutoStepData.maskID = autoStepData == null ? null : autoStepData.maskID;
                // This is the face result of the last remembered auto step, or null if there was
                // none.
                newAutoStepData.faceData = faceResult;
                newAutoStepData.faceParams = autoParam;
                stepDataBaseArrayList.add(newAutoStepData);
            }
            // The auto step, when present, always sits after every kept non-auto step.
            model.slimOptionData = stepDataBaseArrayList;
            // V2 is set on every apply, whatever version the filter had before.
            filter.setFormulaVersion(MTIKSlimFaceFormulaVersion.V2);
            model.mIsFormula = this.mIsFormula;
            filter.setFilterData(model);
        }while (false);
    }

    @Override
    public void dispose() {
        // Only the parent's cleanup runs; autoParamsList keeps its entries.
        super.dispose();

    }
}
