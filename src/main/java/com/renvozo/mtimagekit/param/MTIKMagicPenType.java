/*
 * Groups the enums that parameterise pen drawing: pen type, render mode, size mode, dotting shape,
 * mask targets, plain or AI mode, portrait mask target, touch mode and auto-pen options. Only
 * MTIKPenType carries explicit numbers; the other enums are identified by declaration order alone.
 */
package com.renvozo.mtimagekit.param;

public class MTIKMagicPenType {
    /**
     * 画笔类型
     */
    public enum MTIKPenType {
        MTIKMagicPenTypeMagicPen(0),
        MTIKMagicPenTypeMosaicPen(1),
        MTIKMagicPenTypeMosaicNoAddPen(2),
        MTIKMagicPenTypeEraser(3),
        MTIKMagicPenTypeMosaicEraser(4),
        MTIKMagicPenTypeShapePen(5),
        /**
         * Pen types are banded: up to 99 for this group, 100 to 199 for the RC group, and 999 as
         * the overall maximum.
         */
        MTIKMagicPenTypeImageKitMax(99),
        MTIKMagicPenTypeRCMin(100),
        /**
         * Same value as RCMin, so getValue() cannot single out either constant.
         */
        MTIKMagicPenTypeRCMagicPen(100),
        MTIKMagicPenTypeRCMosaicPen(101),
        MTIKMagicPenTypeRCMax(199),
        MTIKMagicPenTypeMax(999);

        private final int value;
        MTIKPenType(int m_value) {
            this.value = m_value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 画笔模式
     */
    public enum MTIKRenderMode {
        MTIKRenderModeNormal,
        MTIKRenderModeSticker,
        MTIKRenderModeHbpMosaicSmear,
        /**
         * Sentinel with ordinal 3, the number of real render modes.
         */
        MTIKRenderModeNum
    }

    /**
     * 画笔大小模式
     */
    public enum MTIKMagicPenSizeMode {
        MTIKPenSizeFixedPixel,
        MTIKPenSizeFixedScreen,

        /**
         * Ordinal 2, equal to the count of size modes before it.
         */
        MTIKPenSizeModeNum
    }

    /**
     * 打点模式
     */
    public enum MTIKScrawlMode {
        /**
         * Unlike the render and size enums this one has no count sentinel, so its number of modes
         * comes only from values().length, which is 4.
         */
        MTIKMagicPenNormalScrawl,
        MTIKMagicPenRectangleScrawl,
        MTIKMagicPenRoundScrawl,
        /*矩形打点，使用蒙版*/
        MTIKMagicPenMaskScrawl
    }

    /**
     * 画笔颜色画笔类型
     */
    public enum MTIKMagicPenRenderMask {
        /*涂抹mask*/
        MTIKMagicPenRenderMaskSmear,
        /*智能修复*/
        MTIKMagicPenRenderMaskIntelligence,
        /*该值在底层使用，区分模式时判断*/
        MTIKMagicPenRenderMaskTotal,
    }

    public enum MTIKMagicMode {
        MTIKMagic,
        MTIKMagicAI
    }

    public enum MTIKPortraitMaskType {
        MTIKMagicPenMaskTypeNone,
        MTIKMagicPenMaskTypePortrait,
        MTIKMagicPenMaskTypeBackGround
    }

    /**
     * 选区的变换开关，结合选区编辑进行设置
     */
    public enum MTIKMagicPenMosaicViewTouchMode {
        MTIKMagicPenMosaicViewTouchNormal,
        MTIKMagicPenMosaicViewTouchChooseArea,
        MTIKMagicPenMosaicViewTouchAutoSelect,
        MTIKMagicPenMosaicViewTouchEmpty
    }

    public enum MTIKAutoMagicPenMaterialType {
        MTIKAutoMagicPenMaterialTypeFull,
        MTIKAutoMagicPenMaterialTypeStroke,
        MTIKAutoMagicPenMaterialTypeText,
        MTIKAutoMagicPenMaterialTypeAR,
    }

    public enum MTIKAutoMagicPenProtectType {
        MTIKAutoMagicPenProtectTypeNone,
        MTIKAutoMagicPenProtectTypeFace,
        MTIKAutoMagicPenProtectTypeMain,
        MTIKAutoMagicPenProtectTypeBackGround
    }

    public enum MTIKAutoMagicPenSmearMode {
        MTIKAutoMagicPenSmearModeEraser,
        MTIKAutoMagicPenSmearModeRecover,
    }

}
