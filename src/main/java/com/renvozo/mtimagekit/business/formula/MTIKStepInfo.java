/*
 * Represents one step as an ordered vector of filter-data layers, each pointing at the
 * MTIKCacheImage it outputs. The constructors link layers to their outputs and mark a lone
 * image-fix layer as original when its output is original. Results are read from the last layer,
 * with a fallback to earlier layers. The copy constructor and clone deep-copy each layer through
 * that layer's own clone.
 */
package com.renvozo.mtimagekit.business.formula;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKImageFixDataModel;
import com.renvozo.pug.core.Pug;

import java.util.ArrayList;
import java.util.Vector;

public class MTIKStepInfo {
    public Vector<MTIKFilterDataModel> mCurStepFilterDatas;
    public Object extraData = null;

    private boolean mIsFromFormula = false;
    private boolean mIsOriginal = false;

    /**
     * The vector is held as given, not copied, so later edits by the caller show up here.
     */
    public void setCurStepFilterDatas(Vector<MTIKFilterDataModel> mCurStepFilterDatas) {
        this.mCurStepFilterDatas = mCurStepFilterDatas;
    }

    public NativeBitmap getResultNativeBitmap() {
        // lastElement throws on an empty vector, and the last layer's mOutputImagePath must be
        // non-null here. Example: for layers A, B and C where only B has a native bitmap, C yields
        // null, and the loop then returns B's bitmap.
        NativeBitmap resultNativeBitmap = mCurStepFilterDatas.lastElement().mOutputImagePath.getResultNativeBitmap();
        if (resultNativeBitmap == null) {
            // 最后一层没有结果时，从后往前找第一个有结果的层
            for (int i = mCurStepFilterDatas.size() - 1; i >= 0; i--) {
                MTIKFilterDataModel model = mCurStepFilterDatas.get(i);
                if (model != null && model.mOutputImagePath != null) {
                    resultNativeBitmap = model.mOutputImagePath.getResultNativeBitmap();
                    if (resultNativeBitmap != null) {
                        return resultNativeBitmap;
                    }
                }
            }
        }
        return resultNativeBitmap;
    }

    public void removeStepCache() {
        mCurStepFilterDatas.clear();
    }

    public boolean isIsFix() {
        // A step counts as a fix only with exactly one layer that is an MTIKImageFixDataModel. A
        // fix layer that sits among other layers does not count.
        return mCurStepFilterDatas.size() == 1 && mCurStepFilterDatas.firstElement() instanceof MTIKImageFixDataModel;
    }

    /**
     * Throws on an empty vector, whereas lastModel returns null in that case.
     */
    public MTIKFilterDataModel getLastModel() {
        return mCurStepFilterDatas.lastElement();
    }

    public Vector<MTIKFilterDataModel> getStepFilterDataVector() {
        return mCurStepFilterDatas;
    }

    /**
     * outputArray is indexed in parallel with stepArray, so it must be at least as long. Its first
     * element must be non-null, because index 0 has no previous layer to borrow from. Example:
     * outputs [X, null, Y] give the layers X, X and Y.
     */
    public MTIKStepInfo(Vector<MTIKFilterDataModel> stepArray, ArrayList<MTIKCacheImage> outputArray) {
        this.mCurStepFilterDatas = stepArray;
        for (int i = 0; i < stepArray.size(); i++) {
            MTIKFilterDataModel model = stepArray.get(i);
            MTIKCacheImage image = outputArray.get(i);
            // 该层没有输出时沿用上一层的输出
            if (image == null) {
                image = stepArray.get(i - 1).mOutputImagePath;
            }
            model.mOutputImagePath = image;
        }
        // This runs after the loop because firstModel's output is only assigned inside it.
        if (isIsFix() && firstModel().mOutputImagePath.isOriginal()) {
            setIsOriginal(true);
        }
    }

    /**
     * Only the last layer receives the output. Earlier layers keep whatever mOutputImagePath they
     * already had.
     */
    public MTIKStepInfo(Vector<MTIKFilterDataModel> stepArray, MTIKCacheImage output) {
        this.mCurStepFilterDatas = stepArray;
        stepArray.lastElement().mOutputImagePath = output;
        if (isIsFix() && output.isOriginal()) {
            setIsOriginal(true);
        }
    }

    public boolean isFromFormula() {
        return mIsFromFormula;
    }

    public void setIsFromFormula(boolean isFromFormula) {
        mIsFromFormula = isFromFormula;
    }

    /**
     * Unlike getResultNativeBitmap, this logs and returns null for a null or empty vector instead
     * of throwing.
     */
    public MTIKCacheImage getOutputImage() {
        if (mCurStepFilterDatas != null && !mCurStepFilterDatas.isEmpty()) {
            return mCurStepFilterDatas.lastElement().mOutputImagePath;
        }
        Pug.e("MTIKStepInfo", "model is null error.");
        return null;
    }

    public int layerCount() {
        return mCurStepFilterDatas.size();
    }

    public MTIKFilterDataModel firstModel() {
        return mCurStepFilterDatas.firstElement();
    }

    public MTIKFilterDataModel lastModel() {
        if (mCurStepFilterDatas.size() == 0) {
            return null;
        }
        return mCurStepFilterDatas.lastElement();
    }

    /**
     * extraData and the flags are copied by reference, but every layer is cloned, so the copy's
     * layers can change without touching the source. mIsOriginal is set directly, so no cache
     * image is modified.
     */
    public MTIKStepInfo(MTIKStepInfo info) throws CloneNotSupportedException {
        extraData = info.extraData;
        mIsFromFormula = info.isFromFormula();
        mIsOriginal = info.isOriginal();
        mCurStepFilterDatas = new Vector<>();
        Vector<MTIKFilterDataModel> stepFilterDataVector = info.getStepFilterDataVector();
        for (int i = 0; i < info.getStepFilterDataVector().size(); i++) {
            mCurStepFilterDatas.add(stepFilterDataVector.get(i).clone());
        }
    }

    /**
     * Clears the vector it holds at finalization. That vector may be the same object a caller
     * passed in, and that caller will see it emptied too.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        extraData = null;
        mCurStepFilterDatas.clear();
    }

    @Override
    public MTIKStepInfo clone() throws CloneNotSupportedException {
        return new MTIKStepInfo(this);
    }

    /**
     * Builds a fresh vector so stepInfo's own vector is left untouched, but the layer objects are
     * shared, not cloned.
     */
    public void addLayers(MTIKStepInfo stepInfo, MTIKFilterDataModel model) {
        Vector<MTIKFilterDataModel> vector = new Vector<>();
        vector.addAll(stepInfo.mCurStepFilterDatas);
        vector.add(model);
        mCurStepFilterDatas = vector;
    }

    public boolean isOriginal() {
        return mIsOriginal;
    }

    /**
     * Also flags the first layer's cache image, so the vector must be non-empty and that layer's
     * output must be non-null.
     */
    public void setIsOriginal(boolean isOriginal) {
        mIsOriginal = isOriginal;
        firstModel().mOutputImagePath.setIsOriginal(isOriginal);
    }

    /**
     * A lone fix step that is not original reports no effect. Otherwise the result is true if any
     * layer is both non-empty and shown. Example: the layers [empty, shown non-empty] return true.
     */
    public boolean hasDoEffect() {
        if (isIsFix() && !isOriginal()) {
            return false;
        }
        for (int i = 0; i < mCurStepFilterDatas.size(); i++) {
            MTIKFilterDataModel model = mCurStepFilterDatas.get(i);
            if (!model.isEmpty() && model.mIsShow) {
                return true;
            }
        }
        return false;
    }
}
