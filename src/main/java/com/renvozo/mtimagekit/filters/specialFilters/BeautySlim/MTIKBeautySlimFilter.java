/*
 * Declares a body-reshaping filter on top of MTIKFilter. It defines the slider types that take
 * adjustment values, each with an integer code, and the body part types that can be checked for
 * validity. As written, every method body is empty or returns a fixed value. detectBody and the
 * setters keep nothing, bodyCount returns 0 and isValidPart returns false. The network and
 * background-protect methods never call the MTIKComplete callbacks passed to them. The
 * constructors either use MTIKFilter's default constructor or hand a native instance handle to it.
 */
package com.renvozo.mtimagekit.filters.specialFilters.BeautySlim;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;

/**
 * This class holds no fields of its own, so any state lives in MTIKFilter.
 */
public class MTIKBeautySlimFilter extends MTIKFilter {

    public enum MTIKBeautySlimSliderType {
        /**
         * Codes fall into groups: 1 for the overall suit, 0x2000x for the AI parts, 0x104x and
         * 0x108x for local slimming, and 0x100x for the realtime effects. value is private and has
         * no getter, so only code in this file can read it.
         */
        MTIKBeautySlimSliderTypeSuitBeauty(1),//整体形体美

        //AI形体
        MTIKBeautySlimSliderTypeAiBelly(0x20007),           //AI美腹
        MTIKBeautySlimSliderTypeAiHip(0x20009),             //AI美臀
        MTIKBeautySlimSliderTypeAiBack(0x20008),            //AI美背

        //局部瘦身
        MTIKBeautySlimSliderTypeSlimHand(0x1042),           //瘦手

        MTIKBeautySlimSliderTypeSlimWaist(0x1043),          //腰瘦

        MTIKBeautySlimSliderTypeSlimLeg(0x1044),            //瘦腿

        MTIKBeautySlimSliderTypeChestEnlarge(0x1045),       //胸部放大

        MTIKBeautySlimSliderTypeSlimHip(0x1046),            //瘦臀

        MTIKBeautySlimSliderTypeShoulder(0x1047),           //瘦肩
        /**
         * The three shoulder entries share one label but carry distinct codes, 0x1047, 0x1083 and
         * 0x1087, so they are separate slider types.
         */
        MTIKBeautySlimSliderTypeShoulderMLS(0x1083),        //瘦肩
        MTIKBeautySlimSliderTypeWinkShoulder(0x1087),       //瘦肩

        MTIKBeautySlimSliderTypeRealtimeLengthen(0x1009),   //实时身形细长
        MTIKBeautySlimSliderTypeRealtimeShrinkHead(0x1008), //实时头身比例
        MTIKBeautySlimSliderTypeRealtimeSlim(0x1007),       //实时瘦身
        ;

        private int value;
        MTIKBeautySlimSliderType(int value) {
            this.value = value;
        }
    }

    // 体型检测
    public static void detectBody(Bitmap bitmap) {}

    /**
     * @return 人体数量
     */
    public static int bodyCount(float frameTime) {
        // Returns 0 whatever frameTime is passed.
        return 0;
    }

    /**
     *  是否使用保存好的体型数据
     *
     *  @param isSave  [in]，是否使用保存好的体型数据
     */
    public void useStaticDetectBodyData(boolean isSave) {}

    /**
     * 设置素材根目录
     * @param path [in],路径
     */
    public void setMaterialPath(String path) {}

    /**
     * 体型美滑杆对应的体型参数文件
     * @param path [in],体型参数文件
     */
    public void setSuitParamPath(String path) {}

    /**
     *  设置调节各参数滑杆的调节值
     *
     * @param type [in], 美体类型
     * @param value [in], 滑杆调节值
     */
    public void setSliderValue(MTIKBeautySlimSliderType type, float value) {}

    /**
     * 设置指定效果的有效范围
     * @param type [in],美体类型
     */
    public void setEffectRangeValue(MTIKBeautySlimSliderType type, float centerValue, float intervalValue) {}

    /**
     * 设置ai美腹分割的强度
     * @param level [in],级别
     * @param alpha [in],强度
     */
    public void setMuscleLevelAlpha(int level, float alpha) {}

    /**
     * 选择ai美腹分割的级别
     */
    public void selectMuscleLevel(int level) {}

    public void cancelNetRequestMuscle() {}
    public void cancelNetRequest3DDetect() {}
    /**
     * complete is never called here, so a caller waiting on it gets no result.
     */
    public void enableBgProtect(boolean protect, MTIKComplete.completeWithInt complete) {}
    public void cancelBgProtectRequest() {}

    /**
     * 获取ai美腹网络检测到的mask
     */
    public void netRequestMuscle(int modelType, int modelCount, MTIKComplete.completeWithInt complete) {}

    /**
     * 网络请求3D模型参数
     */
    public void netRequest3DDetect(MTIKBeautySlimSliderType type, MTIKComplete.completeWithInt complete) {}

    /**
     * 是否有效
     */
    public boolean isValidPart(MTIKBeautySlimPartType part) {
        // The one-element array is set to false and returned unchanged, so every part, including
        // null, is reported invalid.
        boolean[] isValid = new boolean[1];
        isValid[0] = false;

        return isValid[0];
    }

    // 美体类型.
    public enum MTIKBeautySlimPartType {
        /**
         * The codes run from 1 to 8 in declaration order, so value always equals ordinal() + 1.
         */
        MTIKBeautySlimPartTypeBreast(1),    // "胸部"
        MTIKBeautySlimPartTypeHip(2),   // "臀部"
        MTIKBeautySlimPartTypeLeg(3),   // "腿"
        MTIKBeautySlimPartTypeWaist(4), // "腰"
        MTIKBeautySlimPartTypeShoulder(5),  // "肩"
        MTIKBeautySlimPartTypeNeck(6),  // "脖子"
        MTIKBeautySlimPartTypeHand(7),  // "手"
        MTIKBeautySlimPartTypeSkeleton(8);  // "骨架"

        private int value;
        MTIKBeautySlimPartType(int value) {
            this.value = value;
        }
    }

    /**
     * The superclass's no-argument constructor runs implicitly.
     */
    public MTIKBeautySlimFilter() {
    }

    public MTIKBeautySlimFilter(long nativeInstance) {
        // The native handle goes to MTIKFilter unchanged.
        super(nativeInstance);
    }
}
