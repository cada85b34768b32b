/*
 * Maps integer filter-type codes to constants that build the filter wrapper object for each type.
 * Each constant stores a fixed integer code and overrides two factory methods. newWeakFilter
 * passes an existing native object pointer to the matching filter subclass, and newFilter builds a
 * fresh Java-side instance of that subclass with its no-argument constructor. fromInt turns a raw
 * code back into its constant by scanning every constant, and falls back to MTIKFilterTypeUnknown
 * when nothing matches. Many types return null from one or both factories, and codes 18 and 29
 * share one wrapper class, so callers must check results and cannot always infer the code from the
 * wrapper's class.
 */
package com.renvozo.mtimagekit.param;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.AIEnhancer.MTIKAIEnhancerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.ARKernel.MTIKARKernelFilter;
import com.renvozo.mtimagekit.filters.specialFilters.AdjustFilter.MTIKAdjustFilter;
import com.renvozo.mtimagekit.filters.specialFilters.BeautySlim.MTIKBeautySlimFilter;
import com.renvozo.mtimagekit.filters.specialFilters.Liquefy.MTIKLiquefyFilter;
import com.renvozo.mtimagekit.filters.specialFilters.TextureAutobeauty.MTIKTextureOnekeyBeautyFilter;
import com.renvozo.mtimagekit.filters.specialFilters.TextureBeauty.MTIKTextureBeautyFilter;
import com.renvozo.mtimagekit.filters.specialFilters.TextureBeautySkin.MTIKTextureBeautySkinFilter;
import com.renvozo.mtimagekit.filters.specialFilters.TextureFaceSculpt.MTIKTextureFaceSculptFilter;
import com.renvozo.mtimagekit.filters.specialFilters.TextureHairGrow.MTIKTextureHairGrowFilter;
import com.renvozo.mtimagekit.filters.specialFilters.TextureOneTapPhoto.MTIKTextureOneTapPhotoFilter;
import com.renvozo.mtimagekit.filters.specialFilters.aiFill.MTIKAiFillFilter;
import com.renvozo.mtimagekit.filters.specialFilters.autoBeautyFilter.MTIKAutoBeautyFilter;
import com.renvozo.mtimagekit.filters.specialFilters.beautyBlack.MTIKBeautyBlackFilter;
import com.renvozo.mtimagekit.filters.specialFilters.beautyFilter.MTIKBeautyFilter;
import com.renvozo.mtimagekit.filters.specialFilters.bgVirtualFilter.MTIKBgVirtualFilter;
import com.renvozo.mtimagekit.filters.specialFilters.bodyShapeFilter.MTIKBodyShapeFilter;
import com.renvozo.mtimagekit.filters.specialFilters.bronzerFilter.MTIKBronzerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.bronzerFilter.MTIKMultiLayerBronzerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.canvasEditFilter.MTIKCanvasEditFilter;
import com.renvozo.mtimagekit.filters.specialFilters.cheekFilter.MTIKCheekFilter;
import com.renvozo.mtimagekit.filters.specialFilters.collageFilter.MTIKCollageFilter;
import com.renvozo.mtimagekit.filters.specialFilters.collageFilter.MTIKCollageOverlayFilter;
import com.renvozo.mtimagekit.filters.specialFilters.colorEffectFilter.MTIKColorEffectFilter;
import com.renvozo.mtimagekit.filters.specialFilters.complexFilter.MTIKComplexFilter;
import com.renvozo.mtimagekit.filters.specialFilters.containerFilter.MTIKContainerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.cosmesisFilter.MTIKCosmesisFilter;
import com.renvozo.mtimagekit.filters.specialFilters.cutoutFilter.MTIKCutoutFilter;
import com.renvozo.mtimagekit.filters.specialFilters.editFilter.MTIKABEditFilter;
import com.renvozo.mtimagekit.filters.specialFilters.editFilter.MTIKEditFilter;
import com.renvozo.mtimagekit.filters.specialFilters.eliminatePenFilter.MTIKEliminatePenFilter;
import com.renvozo.mtimagekit.filters.specialFilters.enhanceFilter.MTIKEnhanceFilter;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.eyeFilter.MTIKEyeFilter;
import com.renvozo.mtimagekit.filters.specialFilters.faceRemodelFilter.MTIKFaceRemodelFilter;
import com.renvozo.mtimagekit.filters.specialFilters.faceReshapeFilter.MTIKFaceReshapeFilter;
import com.renvozo.mtimagekit.filters.specialFilters.frameAnimationFilter.MTIKFrameAnimationFilter;
import com.renvozo.mtimagekit.filters.specialFilters.frameFilter.MTIKFrameFilter;
import com.renvozo.mtimagekit.filters.specialFilters.groupFilter.MTIKGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.hairFilter.MTIKHairFilter;
import com.renvozo.mtimagekit.filters.specialFilters.headScaleFilter.MTIKHeadScaleFilter;
import com.renvozo.mtimagekit.filters.specialFilters.identityPhotoFilter.MTIKIDPhotoBeautyMixFilter;
import com.renvozo.mtimagekit.filters.specialFilters.identityPhotoFilter.MTIKIdentityPhotoFilter;
import com.renvozo.mtimagekit.filters.specialFilters.imageFixFilter.MTIKImageFixFilter;
import com.renvozo.mtimagekit.filters.specialFilters.layerPuzzleFilter.MTIKLayerPuzzleFilter;
import com.renvozo.mtimagekit.filters.specialFilters.magicFilter.MTIKMagicFilter;
import com.renvozo.mtimagekit.filters.specialFilters.magicPenFilter.MTIKMagicPenFilter;
import com.renvozo.mtimagekit.filters.specialFilters.makeupFilter.MTIKMakeupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.markFilter.MTIKMarkFilter;
import com.renvozo.mtimagekit.filters.specialFilters.maskFilter.MTIKMaskFilter;
import com.renvozo.mtimagekit.filters.specialFilters.maskSmearFilter.MTIKMaskSmearFilter;
import com.renvozo.mtimagekit.filters.specialFilters.mouthDetailFilter.MTIKMouthDetailFilter;
import com.renvozo.mtimagekit.filters.specialFilters.multiSkinDetail.MTIKMultiSkinDetailFilter;
import com.renvozo.mtimagekit.filters.specialFilters.nail.MTIKNailFilter;
import com.renvozo.mtimagekit.filters.specialFilters.produceMasks.MTIKProduceMasksFilter;
import com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter.MTIKPuzzleFilter;
import com.renvozo.mtimagekit.filters.specialFilters.qrcodeFilter.MTIKQRCodeFilter;
import com.renvozo.mtimagekit.filters.specialFilters.realtimeFilter.MTIKRealtimeFilter;
import com.renvozo.mtimagekit.filters.specialFilters.removeSpots.MTIKRemoveSpotsFilter;
import com.renvozo.mtimagekit.filters.specialFilters.rteEffect.MTIKRteEffectFilter;
import com.renvozo.mtimagekit.filters.specialFilters.scanEdit.MTIKScanEditFilter;
import com.renvozo.mtimagekit.filters.specialFilters.scanEffect.MTIKScanEffectFilter;
import com.renvozo.mtimagekit.filters.specialFilters.shinyCleanFilter.MTIKShinyCleanFilter;
import com.renvozo.mtimagekit.filters.specialFilters.skinBeautyFilter.MTIKSkinBeautyFilter;
import com.renvozo.mtimagekit.filters.specialFilters.skinSoftenFilter.MTIKSkinSoftenFilter;
import com.renvozo.mtimagekit.filters.specialFilters.slimFaceFilter.MTIKSlimFaceFilter;
import com.renvozo.mtimagekit.filters.specialFilters.smartOptimizeFilter.MTIKSmartOptimizeFilter;
import com.renvozo.mtimagekit.filters.specialFilters.smoothSkinABFilter.MTIKSmoothSkinABFilter;
import com.renvozo.mtimagekit.filters.specialFilters.smoothSkinFilter.MTIKSmoothSkinFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.strokeFilter.MTIKStrokeFilter;
import com.renvozo.mtimagekit.filters.specialFilters.svgFilter.MTIKSVGFilter;
import com.renvozo.mtimagekit.filters.specialFilters.svgMarkFilter.MTIKSVGMarkFilter;
import com.renvozo.mtimagekit.filters.specialFilters.teethFilter.MTIKTeethFilter;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextFilter;
import com.renvozo.mtimagekit.filters.specialFilters.videoFilter.MTIKVideoFilter;
import com.renvozo.mtimagekit.filters.specialFilters.wakeSkinFilter.MTIKWakeSkinFilter;
import com.renvozo.mtimagekit.filters.specialFilters.watermarkFilter.MTIKWatermarkFilter;
import com.renvozo.mtimagekit.filters.specialFilters.wrinkleCleanFilter.MTIKWrinkleCleanFilter;

/**
 * 枚举：滤镜类型
 */

public enum MTIKFilterType {
    /**
     * 贴纸
     */
    MTIKFilterTypeSticker(0) {
        // The native pointer goes unchanged into the MTIKStickerFilter pointer constructor.
        // Nothing here checks it for zero or validity, so a zero pointer gets whatever that
        // constructor does with it.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKStickerFilter(swigCPtr);
        }

        // Uses the no-argument constructor, so the object is created from the Java side instead of
        // wrapping an existing native pointer. Each call yields a new, separate instance.
        @Override
        public MTIKFilter newFilter() {
            return new MTIKStickerFilter();
        }
    },
    /**
     * 文字
     */
    MTIKFilterTypeText(1) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKTextFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKTextFilter();
        }
    },
    /**
     * 视频
     */
    MTIKFilterTypeVideo(2) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKVideoFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKVideoFilter();
        }
    },
    /**
     * 组
     */
    MTIKFilterTypeGroup(3) {
        // Code 3 wraps into MTIKGroupFilter. This is a different class from the entity-group
        // wrapper at code 4 and from the plain MTIKFilter that the mock-group code 65 produces, so
        // the three group-like codes give three different Java types.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKGroupFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKGroupFilter();
        }
    },
    /**
     * 实体组
     */
    MTIKFilterTypeEntityGroup(4) {
        // Code 4 gets its own MTIKEntityGroupFilter wrapper for both factories, so a weakly
        // wrapped and a freshly built entity group have the same class.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKEntityGroupFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKEntityGroupFilter();
        }
    },
    /**
     * 水印
     */
    MTIKFilterTypeWatermark(5) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKWatermarkFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKWatermarkFilter();
        }
    },
    /**
     * 大眼
     */
    MTIKFilterTypeEye(6) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKEyeFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKEyeFilter();
        }
    },
    /**
     * 瘦脸
     */
    MTIKFilterTypeSlimFace(7) {
        // Code 7 uses MTIKSlimFaceFilter. Codes 50 and 73 build MTIKRteEffectFilter and
        // MTIKBeautySlimFilter instead, so slimming-related codes do not share one wrapper class.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKSlimFaceFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKSlimFaceFilter();
        }
    },
    /**
     * 实时
     */
    MTIKFilterTypeRealtime(8) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKRealtimeFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKRealtimeFilter();
        }
    },
    /**
     * 美颜
     */
    MTIKFilterTypeBeauty(9) {
        // Code 9 maps to MTIKBeautyFilter. The other beauty-related codes below (15, 52, 76, 77,
        // 79) each build a different class or return null.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKBeautyFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKBeautyFilter();
        }
    },
    /**
     * 加强处理
     */
    MTIKFilterTypeEnhance(10) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKEnhanceFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKEnhanceFilter();
        }
    },
    /**
     * 图像修复
     */
    MTIKFilterTypeImageFix(11) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKImageFixFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKImageFixFilter();
        }
    },
    /**
     * 肤色美白
     */
    MTIKFilterTypeSkinBeauty(12) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKSkinBeautyFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKSkinBeautyFilter();
        }
    },
    /**
     * 激活皮肤细节
     */
    MTIKFilterTypeSkinDetail(13) {
        // The wrapper here is MTIKWakeSkinFilter, not a class named after this constant. Searching
        // by the constant's name will not find the class that code 13 produces.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKWakeSkinFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKWakeSkinFilter();
        }
    },
    /**
     * 面部盈满
     */
    MTIKFilterTypeFaciaFullness(14) {
        // Code 14 builds MTIKCheekFilter in both factories. The wrapper class name does not follow
        // the constant name, so look up the type here and not by naming pattern.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKCheekFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKCheekFilter();
        }
    },
    /**
     * 全能美颜
     */
    MTIKFilterTypeKOneKeyBeauty(15) {
        // Code 15 produces MTIKAutoBeautyFilter. Code 76 builds a different class,
        // MTIKTextureOnekeyBeautyFilter, so the two one-key beauty codes cannot be used in place
        // of each other.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKAutoBeautyFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKAutoBeautyFilter();
        }
    },
    /**
     * 脸型编辑
     */
    MTIKFilterTypeFaceRemould(16) {
        // Code 16 builds MTIKFaceRemodelFilter. Code 95 builds MTIKFaceReshapeFilter, a separate
        // class, so the two face-shape codes stay distinct on the Java side.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKFaceRemodelFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKFaceRemodelFilter();
        }
    },
    /**
     * 妆容
     */
    MTIKFilterTypeMakeup(17) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKMakeupFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKMakeupFilter();
        }
    },
    /**
     * 背景虚化
     */
    MTIKFilterTypeBgVirtual(18) {
        // MTIKBgVirtualFilter is also what code 29 builds below. A wrapper of this class alone
        // therefore does not tell whether it came from code 18 or code 29.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKBgVirtualFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKBgVirtualFilter();
        }
    },
    /**
     * 磨皮
     */
    MTIKFilterTypeSmoothSkin(19) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKSmoothSkinFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKSmoothSkinFilter();
        }
    },
    /**
     * 编辑
     */
    MTIKFilterTypeEdit(20) {
        // Code 20 builds MTIKEditFilter. Code 86 uses MTIKABEditFilter from the same package, a
        // different class, so the two edit codes differ in type.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKEditFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKEditFilter();
        }
    },
    /**
     * 清除皱纹
     */
    MTIKFilterTypeWrinkleClean(21) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKWrinkleCleanFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKWrinkleCleanFilter();
        }
    },
    /**
     * 拼图
     */
    MTIKFilterTypePuzzle(22) {
        // Code 22 uses MTIKPuzzleFilter. The layer puzzle at code 87 has its own
        // MTIKLayerPuzzleFilter class.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKPuzzleFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKPuzzleFilter();
        }
    },
    /**
     * 容器
     */
    MTIKFilterTypeContainer(23) {
        // Code 23 wraps into MTIKContainerFilter in both the pointer form and the Java-side form.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKContainerFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKContainerFilter();
        }
    },
    /**
     * 帧动画
     */
    MTIKFilterTypeFrameAnimation(24) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKFrameAnimationFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKFrameAnimationFilter();
        }
    },
    /**
     * 魔法笔
     */
    MTIKFilterTypeMagicPen(25) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKMagicPenFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKMagicPenFilter();
        }
    },
    /**
     * 边框
     */
    MTIKFilterTypeFrame(26) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKFrameFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKFrameFilter();
        }
    },
    /**
     * 消去笔
     */
    MTIKFilterTypeEliminatePen(27) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKEliminatePenFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKEliminatePenFilter();
        }
    },
    /**
     * 大头
     */
    MTIKFilterTypeHeadScale(28) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKHeadScaleFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKHeadScaleFilter();
        }
    },
    /**
     * 背景美化
     */
    MTIKFilterTypeBgBeautify(29) {
        // Reuses MTIKBgVirtualFilter, the same class as code 18. Changing this mapping changes
        // what Java type code 29 objects have, while code 18 stays the same.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKBgVirtualFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKBgVirtualFilter();
        }
    },
    /**
     * 古铜色
     */
    MTIKFilterTypeBronzer(30) {
        // Code 30 builds the single-layer MTIKBronzerFilter. The multi-layer variant at code 75
        // comes from the same package but is a separate class.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKBronzerFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKBronzerFilter();
        }
    },
    /**
     * 局部调整
     */
    MTIKFilterTypeMark(31) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKMarkFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKMarkFilter();
        }
    },
    /**
     * 配方
     */
    MTIKFilterTypeFormula(32) {
        // Both factories return null, which the abstract methods' contract allows for unsupported
        // types. fromInt(32) still resolves to this constant, but no filter object can be made
        // from it here.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 组合
     */
    MTIKFilterTypeComplex(33) {
        // Code 33 maps to MTIKComplexFilter for both wrapping and fresh creation.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKComplexFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKComplexFilter();
        }
    },
    /**
     * 图片描边
     */
    MTIKFilterTypeStroke(34) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKStrokeFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKStrokeFilter();
        }
    },
    /**
     * 阴影
     */
    MTIKFilterTypeShadow(35) {
        // Code 35 returns null from both factories, so a caller holding a native pointer of this
        // type gets no wrapper and must handle the null itself.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 光晕
     */
    MTIKFilterTypeGlow(36) {
        // Like code 35 above, code 36 has no wrapper class and both factories yield null.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 剪裁
     */
    MTIKFilterTypeCutout(37) {
        // Code 37 builds MTIKCutoutFilter in both factories.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKCutoutFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKCutoutFilter();
        }
    },
    /**
     * 蒙版涂抹
     */
    MTIKFilterTypeMaskSmear(38) {
        // Code 38 is asymmetric: the pointer factory returns null here, even though a Java-side
        // object can be built. Wrapping a native mask-smear object through this enum gives null,
        // whatever pointer is passed.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        // A fresh MTIKMaskSmearFilter is created even though the pointer path above has no
        // wrapper. This is the only code that can be built from Java but not wrapped from a
        // pointer.
        @Override
        public MTIKFilter newFilter() {
            return new MTIKMaskSmearFilter();
        }
    },
    /**
     * 彩色头发
     */
    MTIKFilterTypeHair(39) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKHairFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKHairFilter();
        }
    },
    /**
     * 祛斑
     */
    MTIKFilterTypeRemoveSpots(40) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKRemoveSpotsFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKRemoveSpotsFilter();
        }
    },
    /**
     * 智能优化
     */
    MTIKFilterTypeSmartOptimize(41) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKSmartOptimizeFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKSmartOptimizeFilter();
        }
    },
    /**
     * 皮肤高光
     */
    MTIKFilterTypeShinyClean(42) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKShinyCleanFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKShinyCleanFilter();
        }
    },
    /**
     * AI画质增强
     */
    MTIKFilterTypeAIEnhancer(43) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKAIEnhancerFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKAIEnhancerFilter();
        }
    },
    /**
     * 美牙-美白,去黄
     */
    MTIKFilterTypeTeeth(44) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKTeethFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKTeethFilter();
        }
    },
    /**
     * 美型
     */
    MTIKFilterTypeBodyShape(45) {
        // Code 45 builds MTIKBodyShapeFilter in both factories.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKBodyShapeFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKBodyShapeFilter();
        }
    },
    /**
     * AR内核滤镜
     */
    MTIKFilterTypeARKernel(46) {
        // Code 46 wraps into MTIKARKernelFilter. The desktop AR kernel code 57 returns null from
        // both factories instead, so the two AR codes behave differently.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKARKernelFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKARKernelFilter();
        }
    },
    /**
     * AR云滤镜
     */
    MTIKFilterTypeVenus(47) {
        // Code 47 has no wrapper, and both factories return null.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 背景AI填充
     */
    MTIKFilterTypeAiFill(48) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKAiFillFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKAiFillFilter();
        }
    },
    /**
     * svg单独渲染
     */
    MTIKFilterTypeSVG(49) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKSVGFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKSVGFilter();
        }
    },
    /**
     * 大眼瘦脸
     */
    MTIKFilterTypeRteEffect(50) {
        // Code 50 maps to MTIKRteEffectFilter, not to the eye (6) or slim-face (7) classes, even
        // though those codes cover related effects.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKRteEffectFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKRteEffectFilter();
        }
    },
    /**
     * 液化
     */
    MTIKFilterTypeLiquefy(51) {
        // Code 51 builds MTIKLiquefyFilter. The desktop liquefy code 58 returns null, so only this
        // code yields a liquefy object.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKLiquefyFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKLiquefyFilter();
        }
    },
    /**
     * AI美颜
     */
    MTIKFilterTypeAIBeauty(52) {
        // Code 52 returns null from both factories. Code 9 (MTIKBeautyFilter) is a separate
        // mapping and is not a fallback for it.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 照片特效
     */
    MTIKFilterTypePhotoEffect(53) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 电脑端图像增强
     */
    MTIKFilterTypePCEnhance(54) {
        // Codes 53 through 59 form one consecutive run in which every factory returns null.
        // fromInt resolves them to their own constants, not to Unknown, so a null from the factory
        // is the only sign that they are unsupported.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 电脑端美牙
     */
    MTIKFilterTypePCTeeth(55) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 电脑端特效Core
     */
    MTIKFilterTypePCEffectCore(56) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 电脑端AR内核
     */
    MTIKFilterTypePCARKernel(57) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 电脑端液化
     */
    MTIKFilterTypePCLiquefy(58) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 衣物褶皱
     */
    MTIKFilterTypeClothesWrinkle(59) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 证照
     */
    MTIKFilterTypeIDPhoto(60) {
        // Code 60 yields null from both factories, while codes 69 and 71 build the identity-photo
        // wrapper classes. Which code a caller picks decides whether any object comes back.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 二维码
     */
    MTIKFilterTypeQRCode(61) {
        // Code 61 builds MTIKQRCodeFilter in both factories.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKQRCodeFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKQRCodeFilter();
        }
    },
    /**
     * 画布编辑
     */
    MTIKFilterTypeCanvasEdit(62) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKCanvasEditFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKCanvasEditFilter();
        }
    },
    /**
     * SVG蒙版处理
     */
    MTIKFilterTypeSVGMark(63) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKSVGMarkFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKSVGMarkFilter();
        }
    },
    /**
     * 蒙版生成
     */
    MTIKFilterTypeProduceMasks(64) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKProduceMasksFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKProduceMasksFilter();
        }
    },
    /**
     * 分组(自定义滤镜用)
     */
    MTIKFilterTypeMockGroup(65) {
        // Wraps the pointer in the base MTIKFilter class, so the result exposes only the base API
        // and cannot be cast to any subclass. This is the only constant whose wrapper is the base
        // class itself.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            // MockGroup has no wrapper class of its own, so no new filter is built.
            return null;
        }
    },
    /**
     * 文档擦拭
     */
    MTIKFilterTypeScanEdit(66) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKScanEditFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKScanEditFilter();
        }
    },
    /**
     * DocScan特效
     */
    MTIKFilterTypeScanEffect(67) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKScanEffectFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKScanEffectFilter();
        }
    },
    /**
     * 美颜颜色特效矫正
     */
    MTIKFilterTypeColorEffectEffect(68) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKColorEffectFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKColorEffectFilter();
        }
    },
    /**
     * 证照DocScan
     */
    MTIIKFilterTypeIdentityPhoto(69) {
        // The constant's name is used exactly as declared; fromInt(69) resolves to it. Both
        // factories build MTIKIdentityPhotoFilter.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKIdentityPhotoFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKIdentityPhotoFilter();
        }
    },
    /**
     * 多场景细节
     */
    MTIKFilterTypeMultiSkinDetail(70) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKMultiSkinDetailFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKMultiSkinDetailFilter();
        }
    },
    /**
     * 证照美型Smooth
     */
    MTIKFilterTypeIDPhotoBeautyMix(71) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKIDPhotoBeautyMixFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKIDPhotoBeautyMixFilter();
        }
    },
    /**
     * 好颜肤色美白
     */
    MTIKFilterTypeTextureAutoBeautySkin(72) {
        // Code 72 builds MTIKTextureBeautySkinFilter, not a class named after "AutoBeautySkin".
        // Code 79 uses a different class, MTIKTextureBeautyFilter.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKTextureBeautySkinFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKTextureBeautySkinFilter();
        }
    },
    /**
     * 神奇瘦脸
     */
    MTIKFilterTypeBeautySlim(73) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKBeautySlimFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKBeautySlimFilter();
        }
    },
    /**
     * RTE 多蒙版美妆
     */
    MTIKFilterTypeCosmesis(74) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKCosmesisFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKCosmesisFilter();
        }
    },
    /**
     * 多层古铜色
     */
    MTIKFilterTypeMultiLayerBronzer(75) {
        // Code 75 builds MTIKMultiLayerBronzerFilter, which lives in the same package as the
        // single-layer bronzer used by code 30.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKMultiLayerBronzerFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKMultiLayerBronzerFilter();
        }
    },
    /**
     * 好颜一键美颜
     */
    MTIKFilterTypeTextureOnekeyBeauty(76) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKTextureOnekeyBeautyFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKTextureOnekeyBeautyFilter();
        }
    },
    /**
     * 美颜黑科技
     */
    MTIKFilterTypeBeautyBlack(77) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKBeautyBlackFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKBeautyBlackFilter();
        }
    },
    /**
     * 口腔细节
     */
    MTIKFilterTypeMouthDetail(78) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKMouthDetailFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKMouthDetailFilter();
        }
    },
    /**
     * 好颜美型
     */
    MTIKFilterTypeTextureBeauty(79) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKTextureBeautyFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKTextureBeautyFilter();
        }
    },
    /**
     * 好颜微型
     */
    MTIKFilterTypeTextureFaceSculpt(80) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKTextureFaceSculptFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKTextureFaceSculptFilter();
        }
    },
    /**
     * 美甲
     */
    MTIKFilterTypeNail(81) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKNailFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKNailFilter();
        }
    },
    /**
     * 产品DocScan shader
     */
    MTIKFilterTypeProductCollage(82) {
        // Code 82 returns null from both factories, unlike the collage codes 92 and 93, which
        // build wrapper objects.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 好颜上头发
     */
    MTIKFilterTypeTextureHairGrow(83) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKTextureHairGrowFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKTextureHairGrowFilter();
        }
    },
    /**
     * 皮肤焕亮
     */
    MTIKFilterTypeSkinGlowUp(84) {
        // Code 84 has no wrapper, and both factories return null.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    },
    /**
     * 好颜一键出片
     */
    MTIKFilterTypeTextureOneTapPhoto(85) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKTextureOneTapPhotoFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKTextureOneTapPhotoFilter();
        }
    },
    /**
     * 抠图编辑
     */
    MTIKFilterTypeABEdit(86) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKABEditFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKABEditFilter();
        }
    },
    /**
     * 图层拼贴
     */
    MTIKFilterTypeLayerPuzzle(87) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKLayerPuzzleFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKLayerPuzzleFilter();
        }
    },
    /**
     * 柔肤
     */
    MTIKFilterTypeSkinSoften(88) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKSkinSoftenFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKSkinSoftenFilter();
        }
    },
    /**
     * 滤镜
     */
    MTIKFilterTypeMagic(89) {
        // Code 89 builds MTIKMagicFilter in both factories.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKMagicFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKMagicFilter();
        }
    },
    /**
     * 磨皮抠图
     */
    MTIKFilterTypeSmoothSkinAB(90) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKSmoothSkinABFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKSmoothSkinABFilter();
        }
    },
    /**
     * 蒙版
     */
    MTIKFilterTypeMask(91) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKMaskFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKMaskFilter();
        }
    },
    /**
     * 拼贴
     */
    MTIKFilterTypeCollage(92) {
        // Code 92 builds MTIKCollageFilter. Its overlay counterpart at code 93 comes from the same
        // package but is a separate class.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKCollageFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKCollageFilter();
        }
    },
    /**
     * 覆盖
     */
    MTIKFilterTypeCollageOverlay(93) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKCollageOverlayFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKCollageOverlayFilter();
        }
    },
    /**
     * 调节
     */
    MTIKFilterTypeAdjust(94) {
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKAdjustFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKAdjustFilter();
        }
    },
    /**
     * 脸型渲染
     */
    MTIKFilterTypeFaceReshape(95) {
        // Code 95 is the highest real code. Unknown's 9999 leaves a gap, so a code above 95 other
        // than 9999 falls through fromInt to Unknown.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return new MTIKFaceReshapeFilter(swigCPtr);
        }

        @Override
        public MTIKFilter newFilter() {
            return new MTIKFaceReshapeFilter();
        }
    },
    /**
     * 未知
     */
    MTIKFilterTypeUnknown(9999) {
        // Unknown is what fromInt returns for any unmatched code. Because both factories return
        // null, an unmatched code passed through fromInt and then a factory ends in null instead
        // of an exception.
        @Override
        public MTIKFilter newWeakFilter(long swigCPtr) {
            return null;
        }

        // Returns null like the pointer factory above, so Unknown can never yield a filter object.
        @Override
        public MTIKFilter newFilter() {
            return null;
        }
    };

    /**
     * Holds the integer code set by each constant's constructor, and it is the only value fromInt
     * compares. For codes 0 to 95 it equals ordinal(), because the constants are declared in that
     * order. Unknown's ordinal is 96 while its code is 9999, so ordinal() cannot stand in for this
     * field.
     */
    final int enumValue;

    /**
     * Returns the first constant whose code equals value and never returns null. Example:
     * fromInt(29) stops at BgBeautify; fromInt(96) matches nothing and returns Unknown;
     * fromInt(9999) also gives Unknown, but by a direct match. All codes are distinct, so the
     * first match is the only match.
     */
    public static MTIKFilterType fromInt(int value) {
        // values() returns a new copy of the constants array on each call, so every lookup
        // allocates an array and scans up to 97 entries in declaration order.
        for (MTIKFilterType vType : values()) {
            // Plain int equality on the stored code; ordinal() plays no part, so the result does
            // not depend on declaration order.
            if (vType.enumValue == value) {
                return vType;
            }
        }
        // Reached only when no constant's code matches, for example a negative value or one in the
        // 96 to 9998 range.
        return MTIKFilterTypeUnknown;
    }

    /**
     * Enum constructors are implicitly private, so each code is fixed once when the class
     * initializes. Because enumValue is final, codes cannot change afterwards.
     */
    MTIKFilterType(int i) {
        enumValue = i;
    }

    /**
     * 此方法new出来的是原生弱引用滤镜对象。
     *
     * @param cPtr 原生对象指针
     * @return MTIKFilter对象，不支持的类型返回null
     */
    public abstract MTIKFilter newWeakFilter(long cPtr);

    /**
     * 此方法new出来的是java层对象。
     *
     * @return MTIKFilter对象，不支持的类型返回null
     */
    public abstract MTIKFilter newFilter();

}
