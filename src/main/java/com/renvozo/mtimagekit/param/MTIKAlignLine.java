/*
 * Describes one alignment guide line: its two end points, the selected filter, the filter it
 * aligns to, and which edge of each filter was used. Fields are public and set directly, and
 * toString formats them all for logging.
 */
package com.renvozo.mtimagekit.param;

import android.graphics.PointF;

import com.renvozo.mtimagekit.filters.MTIKFilter;

public class MTIKAlignLine {
    public PointF mStartPoint = null;             // 线的起点
    public PointF mEndPoint = null;               // 线的终点
    public MTIKFilter mSelectFilter = null;       // 选中滤镜
    public MTIKFilter mAlignFilter = null;        // 对齐滤镜
    public MTIKAlignLineOrientation mSelectFilterOrientation = MTIKAlignLineOrientation.MTIKAlignLineOrientation_Left;   // 选中滤镜取边的方向
    public MTIKAlignLineOrientation mAlignFilterOrientation = MTIKAlignLineOrientation.MTIKAlignLineOrientation_Left;    // 对齐滤镜取边的方向

    @Override
    public String toString() {
        // Reads mStartPoint.x and mEndPoint.x, so both points must be set first; with the default
        // null points this throws NullPointerException.
        return String.format("\nstart(%f, %f), end(%f, %f)", mStartPoint.x, mStartPoint.y, mEndPoint.x, mEndPoint.y)
                + "\nselectFilter(" + mSelectFilter + ")"
                + ", otherFilter(" + mAlignFilter + ")"
                + "\nselectType(" + mSelectFilterOrientation + ")"
                + ", otherType(" + mAlignFilterOrientation + ")";
    }
}
