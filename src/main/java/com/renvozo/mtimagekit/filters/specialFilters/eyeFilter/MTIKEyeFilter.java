/*
 * Declares an eye retouching filter built on MTIKFilter, along with the value types its calls
 * exchange: eyelid material settings, catch-light placement, high-precision eyelid requests and
 * crops, and a per-face bundle of eye adjustment strengths with paired VIP flags. Nearly every
 * operation is addressed by an integer face id. Asynchronous operations report back through an
 * OnCompleteListener or an MTIKComplete callback rather than a return value. The eyelid and
 * catch-light effects each have apply, clear and pop calls, and undo and redo queries sit
 * alongside them. EyeEffectType selects which effect the generic calls act on. The shown bodies
 * keep no state and return fixed defaults such as false, 0, null or a freshly built model.
 */
package com.renvozo.mtimagekit.filters.specialFilters.eyeFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.makeupFilter.MTIKMakeupFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

import java.util.HashMap;

public class MTIKEyeFilter extends MTIKFilter {

    /**
     * Settings for the double-eyelid effect, handed to applyDoubleLidEffect. The three-argument
     * constructor stores materialID, alpha and materialPath exactly as given, with no range check
     * on alpha. The empty constructor leaves 0, 0f and null.
     */
    public static class MTIKEyeLidParam {
        public long materialID;
        public float alpha;
        public String materialPath;

        public MTIKEyeLidParam() { }

        public MTIKEyeLidParam(long materialID, float alpha, String materialPath) {
            this.materialID = materialID;
            this.alpha = alpha;
            this.materialPath = materialPath;
        }
    }

    /**
     * Placement and look of a catch light: a material, its alpha, a rotation angle, X and Y
     * offsets and a size. applyCatchLight consumes one, and the getCatchLight calls hand one back
     * for a face or for a config path.
     */
    public static class CatchLightModel {
        public long ID;
        public float alpha;
        public float angle;
        public float offsetX;
        public float offsetY;
        public float size;
        public String materialPath;

        public CatchLightModel() { }

        public CatchLightModel(long ID, float alpha, float angle, float offsetX, float offsetY, float size, String materialPath) {
        }
    }

    /**
     * Request for the high-precision eyelid mode, made of a face, an eye mode, an eyelid value and
     * a material. doEyelidCropImage and getEyelidHasCache take one, and getEyelidParamAtFaceID
     * builds one from a face id, an eye mode and a material id.
     */
    public static class HighDofEyelidModel {
        public int faceId;
        public int eyeMode;
        public int eyelidValue;
        public long materialId;

        public HighDofEyelidModel() { }

        public HighDofEyelidModel(int faceId, int eyeMode, int eyelidValue, long materialId) {
        }
    }

    /**
     * The eyelid crop of the high-precision mode, as doEyelidCropImage returns it.
     */
    public static class EyelidCropModel {
    }

    /**
     * One face's eye adjustments for applyEyeCollectionEffect and hasAigcCache. Graded effects are
     * float strengths and on/off effects are booleans, and most entries have a paired IsVip flag
     * beside them.
     */
    public static class EyeCollectionData {

        public float bigEye;
        public boolean bigEyeIsVip;

        public float blackEye;
        public boolean blackEyeIsVip;

        public float brightEye;
        public boolean brightEyeIsVip;

        public float eyeDegreasing;
        public boolean eyeDegreasingIsVip;

        public float pupilSize;
        public boolean pupilSizeIsVip;

        /**
         * eyeOpening is the one entry with no paired IsVip flag.
         */
        public boolean eyeOpening;

        public boolean eyeLiftMuscles;
        public boolean eyeLiftMuscleIsVip;

        public float eyeWrinkle;
        public boolean eyeWrinkleIsVip;

        public float redEye;
        public boolean redEyeIsVip;

        public boolean gazeCorrection;
        public boolean gazeCorrectionIsVip;

        public EyeCollectionData() {
        }

        public EyeCollectionData(float bigEye, float blackEye, float brightEye, float eyeDegreasing, float pupilSize, boolean eyeOpening, boolean eyeLiftMuscles, float eyeWrinkle) {
        }

        public EyeCollectionData(float bigEye, float blackEye, float brightEye, float eyeDegreasing, float pupilSize, boolean eyeOpening, boolean eyeLiftMuscles, float eyeWrinkle, float redEye, boolean gazeCorrection) {
        }
    }

    /**
     * Chooses the effect that autoEyeEffect, getAlphaAtFaceID, setEyeEffectTypeInUI and
     * getRteRecommendedParam act on. Several effects appear twice, once as an automatic constant
     * and once as a Manual_ constant.
     */
    public enum EyeEffectType {
        None_Effect,
        Zoom_Eye,
        Manual_Zoom_Eye,
        Remove_Pouch,
        Manual_Remove_Pouch,
        Bright_Eye,
        Manual_Bright_Eye,
        Catch_Light,
        Double_Eyelied,
        RemoveRedness,
        EyeCollection,
        ContactLenses,/** 美瞳 **/
    }

    public MTIKEyeFilter() {
    }

    /**
     * Wraps an existing native handle by passing it straight to the MTIKFilter constructor.
     */
    public MTIKEyeFilter(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     *  tempPath : 缓存路径
     */
    public static void setCachePath(String tempPath){}

    /**
     * 设置当前作用的脸id
     * @param nFaceID 脸ID
     */
    public void setCurrentFaceID(int nFaceID) {
    }

    /** 获取间隙灯数据(结构体) */
    public CatchLightModel getCatchLightParamAtFaceID(int faceId) {

        // Returns a new CatchLightModel whose numeric fields are zero and whose materialPath is
        // null.
        return new CatchLightModel();
    }

    /**
     * 获取默认间隙灯数据
     *
     * @param faceId
     */
    public CatchLightModel getCatchLightDefaultParam(long faceId) {

        // This instance overload takes the face id as a long, while getCatchLightParamAtFaceID
        // takes an int. It also returns an all-default model.
        return new CatchLightModel();
    }

    /** 根据路径获取默认间隙灯数据 */
    public static CatchLightModel getCatchLightDefaultParam(String configPath) {

        // The static overload is picked by passing a String and needs no filter instance. It
        // yields an all-default model as well.
        return new CatchLightModel();
    }

    /** 设置AR获取道具信息的文件路径和id */
    public void setARConfigPath(String materialPath, long toolId){}

    /** 获取某个脸的眼部效果透明度 */
    public float getAlphaAtFaceID(int faceId, EyeEffectType eyeEffectType){
        return 0;
    }

    /** 清空所有特效 */
    private void clearAllMakeupEffect(final MTIKComplete.completeWithVoid block){}
    /**
     * The map pairs Integer keys with EyeCollectionData, the same type that
     * applyEyeCollectionEffect takes for a single face.
     */
    private void clearEyeCollectionEffect(HashMap<Integer, EyeCollectionData> eyeCollectionData, final MTIKComplete.completeWithVoid block){}

    /** 设置眼部特效类型 */
    public void setEyeEffectTypeInUI(EyeEffectType eyeEffectType) {}

    /**
     * 是否使用GL亮眼效果
     */
    public static void useGLBrightEyeEffect(boolean enable) {}

    /**
     * 获取眼部特效类型对应的RTE推荐参数
     */
    public HashMap<Integer, Float> getRteRecommendedParam(EyeEffectType eyeEffectType){
        // Returns null here, so a caller that iterates the map has to check for null first.
        return null;
    }

    /** 是否支持撤销和恢复操作 */
    public boolean canUseRecover(){
        return false;
    }

    /** 获取撤销和恢复数量 */
    public int getUndoCount(){
        return 0;
    }
    public int getRedoCount(){
        return 0;
    }

    /** 撤销和恢复操作 */
    public void undo(OnCompleteListener listener){}
    public void redo(OnCompleteListener listener){}
    /**
     * canUndo and canRedo answer false, in line with the zero counts above.
     */
    public boolean canUndo(){
        return false;
    }
    public boolean canRedo(){
        return false;
    }
    public void clearRedo(MTIKComplete.completeWithVoid completeBlock){}

    /** 按阈值获取有效眼睛的脸id */
    public static HashMap<Integer, Integer> getVaildEye(MTIKFaceResult faceResult, float threshold){
        return null;
    }

    /** 按阈值判断指定脸是否有眼睛 */
    public boolean hasEyeAtFace(int faceId, float threshold) {
        return false;
    }

    /** 判断指定脸是否闭眼 */
    public boolean hasEyeCloseAtFace(int faceId,float repaireValue,int nosePropsity) {
        return false;
    }

    /** 是否有眼睛撑开缓存 */
    public boolean hasEyeOpeningCache(int faceId) {
        return false;
    }

    /** 眼部合集效果 */
    public void applyEyeCollectionEffect(EyeCollectionData data,int faceId, final MTIKComplete.completeWithInt block){}
    public void doEyeCollectionEffectPre(int faceId,final MTIKComplete.completeWithVoid block){}
    /**
     * There are two hasAigcCache overloads. This one is keyed by a full EyeCollectionData, and the
     * later one by left and right eye flags. Both answer false here.
     */
    public boolean hasAigcCache(EyeCollectionData data,int faceId) {
        return false;
    }
    public void cancelEyeCollectionEffect(){}


    /** 是否有眼睛提肌缓存 */
    public boolean hasEyeLiftMusclesCache(int faceId) {
        return false;
    }

    /** 是否有AIGC缓存 */
    public boolean hasAigcCache(boolean leftEye, boolean rightEye, int faceId) {
        return false;
    }

    /** 开启手动亮眼 */
    public void enableManualBrightEye() {}

    /** 开启手动放大眼睛 */
    public void enableManualZoomEyeWithAlpha(float alpha,float angle) {}

    /** 开启手动去眼袋 */
    public void enableManualRemovePouch() {}

    /** 获取修眼统计字段JSON */
    public String getEyeJSONStatistic(){
        return "";
    }

    /** 修眼
     * @param faceId   针对目标脸。
     * @param strength 效果强度
     * @param mCompleteListener 返回成功or失败*/
    public void autoEyeEffect(EyeEffectType eyeEffectType, int faceId, final float strength, final OnCompleteListener mCompleteListener){}


    /** 关闭手动效果监听 */
    public void closeManualEffectListen(){}

    /** 设置涂抹模式 */
    public void setSmearMode(final MTIKMakeupFilter.MTIKMakeupSmearMode mode) {}

    /**
     * beginSmear is tied to a face id and exitSmear is not. setSmearMode takes its mode type from
     * MTIKMakeupFilter, so eye smearing reuses the makeup mode enum.
     */
    public void exitSmear(final boolean isReset, final MTIKComplete.completeWithVoid block) {}

    public void beginSmear(int faceId,final MTIKComplete.completeWithVoid block){}

    /**
     * 清除双眼皮效果
     * @param faceId
     * @param listener
     */
    public void clearEyelid(int faceId, OnCompleteListener listener){}

    /**
     * 回退双眼皮效果
     * @param faceId
     * @param listener
     */
    public void popEyelid(int faceId,OnCompleteListener listener){}

    /**
     * 应用双眼皮效果
     * @param model
     * @param faceId
     * @param listener
     */
    public void applyDoubleLidEffect(MTIKEyeLidParam model, int faceId, OnCompleteListener listener){}

    /**
     * 清除间隙灯效果
     *
     * @param faceId
     * @param listener
     */
    public void clearCatchLight(int faceId, OnCompleteListener listener){}

    /**
     * 回退间隙灯效果
     *
     * @param faceId
     * @param listener
     */
    public void popCatchLight(int faceId,OnCompleteListener listener){}

    /**
     * 间隙灯功能
     *
     * @param model
     * @param faceId
     * @param listener
     */
    public void applyCatchLight(CatchLightModel model, int faceId, OnCompleteListener listener) {}

    /**
     * 判断双眼皮是否已作用
     *
     * @param faceId
     */
    public boolean hasEyelidDoEffect(int faceId, long materialId){
        return false;
    }

    /**
     * 高精度模式获取眼皮裁切区域
     *
     * @param model
     */
    public EyelidCropModel doEyelidCropImage(HighDofEyelidModel model){
        return null;
    }

    /**
     * 处理高精度模式图片
     */
    public void doEyelidResultBitmap(Bitmap srcBitmap, Bitmap dstBitmap){

    }

    /** 获取高精度模式有没有效果 */
    public boolean getEyelidHasCache(HighDofEyelidModel model, boolean hasData){
        return false;
    }

    /** 获取高精度模式有没有效果的参数 */
    public HighDofEyelidModel getEyelidParamAtFaceID(int faceId, int eyeMode, long materialId, boolean hasData){
        return new HighDofEyelidModel();
    }

    /** 获取单个脸美妆参数 */
    public MTIKMakeupFilter.MTIKMakeupParam getMakeupParam(int faceId){
        return null;
    }

    /**
     * 应用美妆参数
     *
     * @param param
     * @param faceId
     * @param completeCallback
     */
    public void applyMakeupEffect(MTIKMakeupFilter.MTIKMakeupParam param, int faceId, final MTIKComplete.completeWithVoid completeCallback) {}

    /**
     * 获取脸部眼睛可见状态
     *
     * @param faceId
     */
    public int getFaceEyeVisibility(int faceId){
        return 0;
    }

    /**
     * Serialising this filter to an MTIKFilterDataModel yields null in this body.
     */
    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }
}
