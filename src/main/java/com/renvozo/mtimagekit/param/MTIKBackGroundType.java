/*
 * Lists the background kinds; MTIKBackGroundType_NUM is last and its ordinal, 4, counts the real
 * kinds.
 */
package com.renvozo.mtimagekit.param;

/**
 * 背景类型
 */
public enum MTIKBackGroundType {
    MTIKBackGroundType_FIX,                     //< 纯色（线性渐变色）
    MTIKBackGroundType_GAUSS,                   //< 毛玻璃（高斯）
    MTIKBackGroundType_PATH,                    //< 带配置的贴图
    MTIKBackGroundType_CUSTOM,                  //< 自定义的图片贴图
    MTIKBackGroundType_NUM,                     //< 背景类型数量
    ;

    /**
     * Maps by ordinal: 0 gives _FIX and 4 gives _NUM, while 5 or more throws.
     */
    public static MTIKBackGroundType fromInt(int value) {
        return values()[value];
    }
}
