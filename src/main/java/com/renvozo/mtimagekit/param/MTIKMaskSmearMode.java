/*
 * Smear tool modes with explicit values 0 to 6 that match declaration order, so getValue() equals
 * ordinal(); Num is 7, the count.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKMaskSmearMode {
    MTIKMaskSmearModeSmear(0),  /*涂抹*/
    MTIKMaskSmearModeErase(1),  /*擦除*/
    MTIKMaskSmearModeRect(2),   /*矩形*/
    MTIKMaskSmearModeCircle(3), /*圆形*/
    MTIKMaskSmearModeSelect(4), /*选择模式*/
    MTIKMaskSmearModeUnSelect(5), /*取消选择模式*/
    MTIKMaskSmearModeAutoChoose(6), /*自动框选模式*/
    MTIKMaskSmearModeNum(7),
    ;

    private int m_value;

    public int getValue() {
        return m_value;
    }

    MTIKMaskSmearMode(int value) {
        m_value = value;
    }
}
