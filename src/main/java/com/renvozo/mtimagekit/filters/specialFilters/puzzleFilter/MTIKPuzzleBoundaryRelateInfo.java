/*
 * Links a puzzle boundary to one filter by index and by the side that filter stretches on.
 */
package com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter;

public class MTIKPuzzleBoundaryRelateInfo {
    public int mIndex = -1;                                 // 关联filter的索引
    public int mStrectchSide = 0;                           // 拉伸方向类型
}
