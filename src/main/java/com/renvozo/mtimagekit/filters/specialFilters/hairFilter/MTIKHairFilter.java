/*
 * Defines the hair-effect filter's public API as a subclass of MTIKFilter, grouped by effect:
 * dyeing, accessories, volume and fluffiness, repair, added bangs, dense hair, curly, shiny and
 * straight styles, plus an editing session with modes, masks and undo/redo. Static render helpers
 * take a source Bitmap and an MTIKFaceResult and return a Bitmap or a result holder, so they need
 * no filter instance. Instance methods configure or run an effect on this filter. The asynchronous
 * ones report through an MTIKComplete or OnCompleteListener callback. Nested classes carry the
 * inputs and outputs of each group.
 */
package com.renvozo.mtimagekit.filters.specialFilters.hairFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKColor;

import java.util.ArrayList;
import java.util.HashMap;

public class MTIKHairFilter extends MTIKFilter {

    /**
     * MTIKHairModel.modelToFilter uses this no-argument constructor before handing the model to
     * the new filter.
     */
    public MTIKHairFilter() {
    }

    /**
     * Passes the native handle straight to the MTIKFilter constructor; this class declares no
     * instance state of its own.
     */
    public MTIKHairFilter(long nativeInstance) {
        super(nativeInstance);
    }

    //====================================== 染发 ==========================================
    public static class MaterialData {
        /**
         * The lut, sharpen and blend stages each carry their own order field; nothing in this
         * class checks that the order values differ or fall in any range.
         */
        public String lutPath;
        public String psPath;
        public String materialPath;
        public int lutOrder;
        public float sharpenAlpha;
        public int sharpenOrder;
        public int blendType;
        public float blendAlpha;
        public int blendOrder;
    }

    public static class DyeHairMaterialInfo {
        /**
         * Has no initializer, so it is null until the caller assigns a list;
         * MTIKHairModel.MTIKHairDyeData stores this whole object as its dyeData.
         */
        public ArrayList<MaterialData> materialDataArray;
        public float maxAlpha; // 染发最大alpha值
        public boolean needWhitenHair;
    }

    public static class MTIKHairAccessoriesInfo {
        /**
         * Every field starts with a usable value: a non-null path and color, and alpha at full
         * strength 1.0, so an instance can be passed on as built with only the needed fields set.
         */
        public String plistPath = new String();
        public MTIKColor color = new MTIKColor();
        public int faceID = -1;
        public float alpha = 1.0f;
    }

    public void setDyeHairMaterialInfo(DyeHairMaterialInfo dyeHairMaterialInfo) {

    }

    /**
     * Static path that needs no filter: it takes the MTIKManager, the image, its face result and
     * the material info together with an alpha, and returns a Bitmap.
     */
    public static Bitmap doDydHairRender(MTIKManager manager, Bitmap image, MTIKFaceResult faceResult, DyeHairMaterialInfo dyeHairMaterialInfo, float alpha) {
        return null;
    }

    public void applyHairAccessories(MTIKHairAccessoriesInfo hairInfo) {

    }

    /**
     * Older form that takes plistPath, color and alpha as separate arguments; these are three of
     * the four MTIKHairAccessoriesInfo fields, so this form cannot pass a faceID.
     */
    @Deprecated
    public void applyHairAccessories(String plistPath, MTIKColor color, float alpha) {

    }

    public void setDyeHairRenderAlpha(float alpha) {

    }

    public void setDyeHairHardValue(float hairSrong) {

    }

    public void setWhitenHairImage(Bitmap image) {

    }

    /**
     * The three hair checks differ in reach. This static one and the instance form below need a
     * face result and return a map with one Boolean per Integer key. The one-argument static form
     * returns a single boolean.
     */
    public static HashMap<Integer, Boolean> staticDetectHasHair(Bitmap image, MTIKFaceResult faceResult) {
        return null;
    }

    public static boolean detectHasHair(Bitmap image) {
        return false;
    }

    public HashMap<Integer, Boolean> detectHasHair(Bitmap image, MTIKFaceResult faceResult) {
        return null;
    }

    public static class DyeHairStatistics {
        public boolean isManualEffect;
        public boolean isEraseEffect;
    }

    public DyeHairStatistics getDyeHairStatistics() {
        return null;
    }

    //添加发饰
    public void applyNewBangsHairEffect(int hairIndex, int hairStyle, MTIKHairAccessoriesInfo hairAccessoriesInfo, MTIKComplete.completeWithInt cb) {
    }

    //添加发饰 -- end

    //头发蓬松
    public static class FluffyHairInfo {
        public boolean mNeedService;
        public boolean mSuccess;
        public int mEffectSwitch;
        public Bitmap mFaceBitmap;
        public Bitmap mMaskBitmap;

        public FluffyHairInfo() {
        }

        public FluffyHairInfo(Bitmap faceBitmap
                , Bitmap maskBitmap
                , int effectSwitch
                , boolean needService, boolean success) {

        }

        public FluffyHairInfo(int effectSwitch, boolean needService, boolean success) {

        }
    }

    /**
     * All six switches default to true, so a fresh instance has every volume feature enabled until
     * a caller clears one.
     */
    public static class MTIKHairVolumeEnableStatus {
        public boolean calvarium = true;
        public boolean fluffyHair = true;
        public boolean fluffyHairPro = true;
        public boolean repairingHair = true;
        public boolean hairLine = true;
        public boolean forehead = true;
    }

    public static class MTIKHairVolumeInfo {
        /**
         * Amounts all start at 0; this is the value type stored per Integer key in
         * MTIKHairModel.MTIKHairVolumeData.volumeData.
         */
        public float calvarium = 0f;
        /**
         * Unlike the float amounts beside it, fluffyHair is an int, so fractional values cannot be
         * stored here; this class also has no counterpart to the fluffyHairPro switch.
         */
        public int fluffyHair = 0;
        public float repairingHair = 0f;
        public float hairLine = 0f;
        public float forehead = 0f;
    }

    /**
     * Takes the same FluffyHairInfo type that getFluffyHairInfo returns, and reports completion
     * through the listener.
     */
    public void doFlufflyHairEffect(final FluffyHairInfo fluffyHairInfo, OnCompleteListener cb) {

    }

    public void setFluffyHairValue(int faceIndex, float value) {

    }

    /**
     * Static batch form: setFluffyHairValue sets one index to one value per call, while this
     * method takes a whole map of Integer keys to Float amounts.
     */
    public static Bitmap doFluffyHairRender(Bitmap image, MTIKFaceResult faceResult, HashMap<Integer, Float> fluffyValueMap) {
        return null;
    }

    public FluffyHairInfo getFluffyHairInfo(int degree, int flip) {
        return null;
    }


    //头发蓬松 -- end

    //修复头发
    public static class MTIKRepairHairResult {
        public long nativeDetectInstance = 0;
        public Bitmap repairHairResultImage;
        public boolean sparseHairDetected = false;

        public void release() {

        }
    }


    public static MTIKRepairHairResult getIsNeedRepairHair(Bitmap sourceImage, MTIKFaceResult faceResult, int index) {
        return null;
    }

    /**
     * Accepts the holder type that getIsNeedRepairHair returns, along with the same image, face
     * result and index and an effectiveHairRate.
     */
    public static MTIKRepairHairResult getRepairHairResultImage(Bitmap sourceImage, float effectiveHairRate, MTIKFaceResult faceResult, int index, MTIKRepairHairResult repairHairResult) {
        return null;
    }

    //修复头发 -- end

    //发际线
    public void combineHairMask(boolean alphaPNG) {

    }

    //发际线 -- end

    //ai补发

    public static class MTIKAddBangsResult {
        public long nativeDetectInstance = 0;
        public Bitmap addBangsCropResult;
        public Bitmap addBangsResultImage;

        public void release() {

        }
    }

    public static MTIKAddBangsResult getAddBangsCropResult(Bitmap sourceImage, MTIKFaceResult faceResult, int index) {
        return null;
    }

    /**
     * Accepts the MTIKAddBangsResult type that getAddBangsCropResult returns, plus a hair mask
     * Bitmap and the degree, style and isGood ints.
     */
    public static MTIKAddBangsResult getAddBangsResultImage(Bitmap sourceImage, Bitmap hairMask, int hairDegree, int hairStyle, int isGood, MTIKFaceResult faceResult, int index, MTIKAddBangsResult addBangsResult) {
        return null;
    }

    //ai补发 -- end

    //dense

    public static class MTIKDenseHairResult {
        public long nativeDetectInstance = 0;
        public Bitmap maskImage;
        public Bitmap denseHairResultImage;
        public Bitmap dataImage;
        public float factorHeight = 0f;

        public void release() {

        }
    }

    /**
     * The two calls below each accept the MTIKDenseHairResult type that this one returns; one adds
     * a factorWidth and the other a mask Bitmap.
     */
    public static MTIKDenseHairResult getDenseHairFactorHeight(Bitmap sourceImage, MTIKFaceResult faceResult, int index) {
        return null;
    }

    public static MTIKDenseHairResult getDenseHairPreProcessResult(Bitmap sourceImage, float factorWidth, MTIKFaceResult faceResult, int index, MTIKDenseHairResult denseHairResult) {
        return null;
    }

    public static MTIKDenseHairResult getDenseHairResultImage(Bitmap sourceImage, Bitmap maskImage, MTIKFaceResult faceResult, int index, MTIKDenseHairResult denseHairResult) {
        return null;
    }
//dense -- end

    //盘发卷发
    public void applyCurlyHairEffect(final int hairStyle,
                                     Bitmap bitmap,
                                     MTIKHairAccessoriesInfo hairAccessoriesInfo,
                                     MTIKComplete.completeWithInt cb) {
    }

    /**
     * The shorter overloads drop first the Bitmap and then the accessories, leaving only hairStyle
     * and the callback.
     */
    public void applyCurlyHairEffect(final int hairStyle,
                                     MTIKHairAccessoriesInfo hairAccessoriesInfo,
                                     MTIKComplete.completeWithInt cb) {
    }

    public void applyCurlyHairEffect(final int hairStyle,
                                     MTIKComplete.completeWithInt cb) {
    }

    public static Bitmap doCurlyHairRender(Bitmap image, MTIKFaceResult faceResult, int hairStyle) {
        return null;
    }

    public Bitmap getHairMaskBitmap(){
        return null;
    }

    public String getHairMaskPath(){
        return "";
    }

    public void setHairMaskImage(Bitmap hairMaskImage){

    }

    //盘发卷发 -- end

    //==================================光泽 -- start ===============================

    public static class StraightHairInfo {
        public Bitmap mFaceBitmap;
        public Bitmap mMaskBitmap;
        public Bitmap mSoftBitmap;
        public Bitmap mSoftMaskBitmap;
        public int mSoftSwitch;

        public StraightHairInfo() {
        }

        public StraightHairInfo(Bitmap faceBitmap
                , Bitmap maskBitmap
                , Bitmap softBitmap
                , Bitmap softMaskBitmap
                , int softSwitch) {

        }
    }

    public void setShinyHairEffectImage(Bitmap shinyHairEffectImage) {

    }

    public Bitmap getShinyHairEffectImage() {
        return null;
    }

    public void setSmoothHairrEffectImage(Bitmap smoothHairEffectImage) {

    }

    public Bitmap getSmoothHairEffectImage() {
        return null;
    }


    public void applyShinyHairEffect(final int hairStyle,
                                     final float shiny,
                                     final MTIKHairAccessoriesInfo accessories,
                                     MTIKComplete.completeWithInt cb) {

    }


    public void applySmoothHairEffect(final int hairStyle,
                                      final float smooth,
                                      final MTIKHairAccessoriesInfo accessories,
                                      MTIKComplete.completeWithInt cb) {

    }

    public static Bitmap doShinyHairRender(Bitmap image, MTIKFaceResult faceResult, int fromWhere, float maxAlpha) {
        return null;
    }

    public static Bitmap doStraightHairRender(Bitmap image, MTIKFaceResult faceResult, int degree, int newHairStyle) {
        return null;
    }

    public void applyShinyHairEffect(final int hairStyle,
                                     final float shiny,
                                     MTIKComplete.completeWithInt cb) {

    }

    public StraightHairInfo getStraightHairInfo(int hairStyles) {
        return null;
    }

    /**
     * The three overloads widen step by step: first the StraightHairInfo alone, then with
     * accessory info, then also with an accessory Bitmap; all of them report through
     * OnCompleteListener.
     */
    public void doStraightHairEffect(final StraightHairInfo straightHairInfo,
                                     OnCompleteListener cb) {
    }

    public void doStraightHairEffect(final StraightHairInfo straightHairInfo,
                                     final MTIKHairAccessoriesInfo accessoriesInfo,
                                     OnCompleteListener cb) {
    }

    public void doStraightHairEffect(final StraightHairInfo straightHairInfo,
                                     final Bitmap hairAccessoryBmp,
                                     final MTIKHairAccessoriesInfo accessoriesInfo,
                                     OnCompleteListener cb) {
    }

    //==================================光泽 -- end =============================================


    /*************************************选框擦除新资源*************************************/
    //发丝特效使用的编辑模式
    public enum HairEffectOptMode {
        /**
         * 自动
         */
        HAIR_OPERATE_AUTO_MODE,
        /**
         * 手动
         */
        HAIR_OPERATE_MANUAL_MODE,
        /**
         * 擦除
         */
        HAIR_OPERATE_ERASE_MODE;
    }

    //头发特效类型
    public enum HairEffectType {
        /**
         * Constant order fixes ordinal(): HAIR_NONE_EFFECT_TYPE is 0, HAIR_DYE_TYPE is 1 and
         * HAIR_SHINY_TYPE is 9, so inserting a constant shifts every later value.
         */
        HAIR_NONE_EFFECT_TYPE,  //初始状态
        HAIR_DYE_TYPE,  //染发
        HAIR_FLUFFY_TYPE, //蓬松
        HAIR_REPAIR_TYPE,//修复发际线
        HAIR_LINE_TYPE,//发际线
        HAIR_BANGS_TYPE,//补发
        HAIR_STRAIGHT_TYPE,//顺发
        HAiR_AIFLUFFY_TYPE,//AI蓬松
        HAIR_CURLY_TYPE,//卷发
        HAIR_SHINY_TYPE,//光泽
    }

    /**
     * The setters from here down configure the editing session; setFunctionType selects one
     * HairEffectType and setOperateMode one HairEffectOptMode.
     */
    public void setEraserMask(Bitmap eraserMaskBitmap) {

    }

    public void setSrcImage(Bitmap src, String faceJsonPath, boolean renewFaceData) {

    }

    public void setResultImage(Bitmap src, boolean renew) {

    }

    public void setResultImage(Bitmap src, MTIKHairAccessoriesInfo accessoriesInfo, boolean renewFaceData) {

    }

    public void setFunctionType(HairEffectType hairEffectType) {

    }

    public void setOperateMode(HairEffectOptMode optMode) {
    }

    public void setCachePath(String cachePath) {
    }

    public void setMaskCachePath(String maskCachePath) {

    }

    /**
     * canUndo and canRedo return booleans, while undo and redo return nothing and report through
     * an OnCompleteListener, so a caller reads their outcome in the callback.
     */
    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public void undo(OnCompleteListener onCompleteListener) {

    }

    public void redo(OnCompleteListener onCompleteListener) {

    }

    public void setUndoRedoMaxCount(int undoMaxCount) {

    }

    public void preProcessRender(int processType) {

    }

    public void setResultBitmap(Bitmap bitmap) {

    }

    public Bitmap getResultBitmap() {
        return null;
    }

    public Bitmap getEraserMask() {
        return null;
    }

    public Bitmap getAigcEffectImage() {
        return null;
    }

    public void setEraserSrcImage(Bitmap src) {
    }

    public Bitmap getFixSrcImage() {
        return null;
    }

    public Bitmap getResultImageWithoutEraser() {
        return null;
    }

    public DyeHairStatistics getHairStyleManualStatistics() {
        return null;
    }

    public boolean hasUsedEraser() {
        return false;
    }

    public void initFaceData() {

    }

    public void interruptNetwork() {

    }

    /**
     * Counterpart to MTIKHairModel.modelToFilter, which builds an MTIKHairFilter from a model;
     * this override goes from filter to model and is typed as MTIKFilterDataModel.
     */
    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    /*************************************选框擦除新资源 end*********************************/
}
