/*
 * Places one puzzle filter relative to another using an anchor type, a four-float rectangle and an
 * edit width.
 */
package com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter;

public class MTIKPuzzleRelativeLocateInfo {
    public int mSelfFilterIndex = -1;    // 自身的上的索引

    public int mRelativeFilterIndex = -1;    // 相对滤镜的索引

    public int mAnchorType = 0;    // 锚点位置 PuzzleAnchor 如：兄弟layer的左上占据空心layer的右上，那么锚定位置为右上

    public float[] mRelativeLocate = {0, 0, 0, 0};    //  rectinfo

    public int mDstWidth = 0;                         // 编辑图片宽度
}
