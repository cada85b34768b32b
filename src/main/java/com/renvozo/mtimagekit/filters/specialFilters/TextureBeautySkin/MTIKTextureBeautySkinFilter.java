/*
 * Declares a skin beauty filter and four enums that tag its arguments: AIGC mode, model type,
 * material type and slider type, each constant carrying a fixed int code. Callers pick a constant
 * per call, such as a slider type paired with an alpha ratio or an AIGC mode paired with a
 * request, instead of passing raw numbers.
 */
package com.renvozo.mtimagekit.filters.specialFilters.TextureBeautySkin;

import com.renvozo.mtimagekit.aigc.MTIKAigcParam;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;

/**
 * @desc 美肤滤镜
 */
public class MTIKTextureBeautySkinFilter extends MTIKFilter {

    /**
     * 美肤美型模式
     */
    public enum MTIKTextureBeautyAIGCType {
        /**
         * Codes start at 1, so each value is its ordinal plus one; for example, OneTap has ordinal
         * 1 and value 2.
         */
        MTIKTextureBeautyAIGCTypeCustom(1),// 手动参数
        MTIKTextureBeautyAIGCTypeOneTap(2);// 一键效果
        /**
         * Holds the int code given in the constant's declaration.
         */
        private int value;

        MTIKTextureBeautyAIGCType(int value) {
            this.value = value;
        }
    }

    /**
     * 模型类型
     */
    public enum MTIKTextureBeautySkinModelType {
        /**
         * Model codes run 0 to 2 in declaration order, so each value equals the constant's
         * ordinal.
         */
        MTIKTextureBeautySkinModelTypeBeautySnoopy(0),
        MTIKTextureBeautySkinModelTypeVenusSnoopy(1),
        MTIKTextureBeautySkinModelTypeVenusSnoopyPh(2);
        private int value;

        MTIKTextureBeautySkinModelType(int value) {
            this.value = value;
        }
    }

    /**
     * 美肤素材参数
     */
    public enum MTIKTextureBeautySkinMaterialType {
        /**
         * Material codes 0 to 5 follow declaration order, matching the ordinals.
         */
        MTIKTextureBeautySkinMaterialTypeVenus(0),
        MTIKTextureBeautySkinMaterialTypeTapBeauty(1), // 单点美肤
        MTIKTextureBeautySkinMaterialTypeCustomBeauty(2),  // 手动美肤
        MTIKTextureBeautySkinMaterialTypeSkinWhite(3),  // 美白素材
        MTIKTextureBeautySkinMaterialTypeWrinkleClean(4), // 祛皱素材
        MTIKTextureBeautySkinMaterialTypeCustomAR(5);
        private int value;

        MTIKTextureBeautySkinMaterialType(int value) {
            this.value = value;
        }
    }

    /**
     * 美肤滑杆类型
     */
    public enum MTIKTextureBeautySkinSliderType {
        /**
         * Slider codes 0 to 14 follow declaration order, so each value equals its ordinal; a new
         * slider keeps this only if it is added at the end with the next code.
         */
        MTIKTextureBeautySkinSliderTypeOneTap(0), // 一键美肤
        MTIKTextureBeautySkinSliderTypeSmooth(1),// 皮肤平滑
        MTIKTextureBeautySkinSliderTypeAcne(2), // 祛痘
        MTIKTextureBeautySkinSliderTypeBrightEye(3), // 亮眼
        MTIKTextureBeautySkinSliderTypeGlow(4),
        MTIKTextureBeautySkinSliderTypeTan(5), // 肤色
        MTIKTextureBeautySkinSliderTypeMatte(6), // 哑光
        MTIKTextureBeautySkinSliderTypeDarkCycle(7),// 黑眼圈
        MTIKTextureBeautySkinSliderTypeWrinkle(8),// 皱纹
        MTIKTextureBeautySkinSliderTypeLowSmooth(9),// 中低频
        MTIKTextureBeautySkinSliderTypeStretchFace(10),// 大拉伸
        MTIKTextureBeautySkinSliderTypeUniformSkinTone(11), // 均匀肤色
        MTIKTextureBeautySkinSliderTypeFaceOutLineDeep(12),//  大拉伸边缘
        MTIKTextureBeautySkinSliderTypeBodyBlur(13),
        MTIKTextureBeautySkinSliderTypeSharpen(14),// 锐化

        /**
         * Closes the constant list after the trailing comma on the last constant.
         */
        ;
        private int value;

        /**
         * Each constant passes its code here once, when the enum class is initialized.
         */
        MTIKTextureBeautySkinSliderType(int value) {
            this.value = value;
        }
    }

    /**
     * @param faceId 设置人脸序号
     */
    public void setFaceId(final int faceId) {

    }

    /**
     * 设置美肤美型的素材参数
     *
     * @param materialPath 素材包路径
     */
    public void setMaterialPath(final String materialPath, MTIKTextureBeautySkinMaterialType type) {

    }

    /**
     * 设置模型素材参数
     *
     * @param modelPath 模型的路径
     */
    public void setModelPath(final String modelPath, MTIKTextureBeautySkinModelType type) {

    }

    /**
     * 设置属性比例
     *
     * @param alpha 比例
     * @param type  属性类型
     */
    public void setAlpha(final float alpha, final MTIKTextureBeautySkinSliderType type) {

    }


    /**
     * 设置请求
     *
     * @param param     AIGC参数
     * @param aigcType  美型美肤模式
     * @param needCache 是否需要缓存
     * @param cwi       回调
     */
    public void requestAIGCResult(MTIKAigcParam param, MTIKTextureBeautyAIGCType aigcType, boolean needCache, MTIKComplete.completeWithInt cwi) {

    }


    /**
     * 检测缓存
     *
     * @param param AIGC参数
     * @return 是否有缓存
     */
    public boolean hasAIGCCache(MTIKAigcParam param) {

        // Reports false for every param, so callers always see no cache.
        return false;
    }

    /**
     * 设置淡化效果
     *
     * @param type       AIGC模式
     * @param alphaValue 透明值
     */
    public void setAigcAlpha(MTIKTextureBeautyAIGCType type, float alphaValue) {

    }


    /**
     * 无参默认构造函数
     */
    public MTIKTextureBeautySkinFilter() {
    }

    /**
     * 有参构造函数
     *
     * @param nativeInstance 通过此接口获取 c++实例地址
     */
    public MTIKTextureBeautySkinFilter(long nativeInstance) {
        // Wraps an existing native instance; the no-arg constructor, unlike this one, creates no
        // native instance of its own.
        super(nativeInstance);
    }
}
