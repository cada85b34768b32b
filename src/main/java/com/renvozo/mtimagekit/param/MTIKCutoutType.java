/*
 * Lists cutout categories, with ordinals 0 to 4; MTIKCutoutTypeNum, 5, counts them.
 */
package com.renvozo.mtimagekit.param;

/**
 * 抠图类型，按照枚举顺序对应 0/1/2/3/4
 */
public enum MTIKCutoutType {
    MTIKCutoutTypePeople,       ///< 人物
    MTIKCutoutTypeCommodity,    ///< 商品
    MTIKCutoutTypeIcon,         ///< 图标,装饰
    MTIKCutoutTypeLocal,        ///< 照片局部属性修改
    MTIKCutoutTypeOther,        ///< 其他
    MTIKCutoutTypeNum,

}
