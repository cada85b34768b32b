/*
 * Says whether an image operation applies to one region or to all regions.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKPuzzleImgApplyType {
    Single, ///image操作，应用到指定区域上
    All,    ///image操作，应用到所有的区域上
    Num;
}
