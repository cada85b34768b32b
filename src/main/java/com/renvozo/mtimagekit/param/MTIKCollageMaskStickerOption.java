package com.renvozo.mtimagekit.param;

/**
 * Fields start as Java defaults: targetRef null, stripEmptyArea false, imageType 0.
 */
public class MTIKCollageMaskStickerOption {

    /**
     * Ordinal 0 targets the canvas filter and ordinal 1 the last filter.
     */
    public enum MTIKCollMSRefType {
        MTIKSmearResultCanvasFilter,     ///< 作用于 某张图片的 全部蒙版
        MTIKSmearResultLastFilter,       ///< 作用于 参与画布的 所有的 最终蒙版
    }

    /**
     * @brief 资源数据的引用范围是基于画布还是最终滤镜链(经过了太极蒙版)
     */
    public MTIKCollMSRefType targetRef;

    /**
     * @brief 作用区域是否自动按内容裁剪.-> 作用区域覆盖主要是实现蒙版跨图片
     * @brief 按内容裁剪可以降低计算量
     */
    public boolean stripEmptyArea;

    /**
     * @brief 蒙版忽略原始图的空间转换 (未校验)
     */
    public int imageType; ///< 0=none, 1=center, 2=follow


}
