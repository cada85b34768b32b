/*
 * Plain data holder for one divider line in a puzzle layout: its id, direction and width, the ids
 * of related boundaries, its previous and current placement, and the filters it touches. All
 * fields are public and mutable, and nothing here validates them. The lists and both status fields
 * start as null, and mId starts at -1.
 */
package com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter;

import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;

import java.util.ArrayList;

public class MTIKPuzzleBoundary {
    public int mId = -1;                                                                                                                            // 边界id
    public int mDirection = 1;                                                                                              // 边界方向
    public float mLineWidth = 0;                                                                                                                    // 线宽
    public boolean mRefreshNeighbor = false;                                                                                                        // 是否需要刷新邻居
    public ArrayList<Integer> mRelateId = null;                                                                                                     // 关联边界
    public MTIKFilterLocateStatus mPreLocateStatus = null;                                                                                                    // 前一次状态
    public MTIKFilterLocateStatus mCurrentLocateStatus = null;                                                                                                // 当前状态
    /**
     * Each entry pairs a filter index with its stretch side, as described by
     * MTIKPuzzleBoundaryRelateInfo.
     */
    public ArrayList<MTIKPuzzleBoundaryRelateInfo> mRelateFilterList = null;                                                                              // 与当前边界关联的filter列表
}
