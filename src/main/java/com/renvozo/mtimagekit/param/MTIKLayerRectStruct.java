/*
 * Describes a layer's geometry as quadrilaterals of four corner points: the content area, the
 * touch area, and a list of inner outlines with a selected index. FEBorder builds its corners from
 * an origin and size, eight floats, four points or an array, and each route ends in init().
 */
package com.renvozo.mtimagekit.param;

import android.graphics.PointF;

import java.util.ArrayList;

public class MTIKLayerRectStruct {
    public static class FEBorder {
        public PointF topLeftRatio = new PointF(0.0f, 0.0f);
        public PointF topRightRatio = new PointF(0.0f, 0.0f);
        public PointF bottomLeftRatio = new PointF(0.0f, 0.0f);
        public PointF bottomRightRatio = new PointF(0.0f, 0.0f);

        public FEBorder() {
        }

        /**
         * Corners come from origin plus size: x=10, y=20, width 30, height 40 gives TL(10,20),
         * TR(40,20), BL(10,60), BR(40,60).
         */
        public FEBorder(float x, float y, float bodrerWidth, float borderHeight) {
            PointF topLeft = new PointF(x, y);
            PointF topRight = new PointF(x + bodrerWidth, y);
            PointF bottomLeft = new PointF(x, y + borderHeight);
            PointF bottomRight = new PointF(x + bodrerWidth, y + borderHeight);
            init(topLeft, topRight, bottomLeft, bottomRight);
        }

        public FEBorder(float topLeftX, float topLeftY,
                        float topRightX, float topRightY,
                        float bottomLeftX, float bottomLeftY,
                        float bottomRightX, float bottomRightY) {
            PointF topLeft = new PointF(topLeftX, topLeftY);
            PointF topRight = new PointF(topRightX, topRightY);
            PointF bottomLeft = new PointF(bottomLeftX, bottomLeftY);
            PointF bottomRight = new PointF(bottomRightX, bottomRightY);
            init(topLeft, topRight, bottomLeft, bottomRight);
        }

        public FEBorder(PointF topLeft, PointF topRight,
                        PointF bottomLeft, PointF bottomRight) {
            init(topLeft, topRight, bottomLeft, bottomRight);
        }

        public FEBorder(float [] border) {
            // A null array or one shorter than 8 returns early and leaves all four corners at
            // (0,0); entries past index 7 are ignored.
            if ((border == null) || (border.length < 8)) {
                return;
            }
            int index = 0;
            // Java evaluates arguments left to right, so the array is read as x,y pairs for
            // top-left, top-right, bottom-left, then bottom-right.
            PointF topLeft = new PointF(border[index++], border[index++]);
            PointF topRight = new PointF(border[index++], border[index++]);
            PointF bottomLeft = new PointF(border[index++], border[index++]);
            PointF bottomRight = new PointF(border[index++], border[index++]);
            init(topLeft, topRight, bottomLeft, bottomRight);
        }

        /**
         * Stores the given PointF objects themselves, so the point-based constructor shares them
         * with the caller and later edits to them show through here.
         */
        private void init(PointF topLeft, PointF topRight,
                          PointF bottomLeft, PointF bottomRight) {
            this.topLeftRatio = topLeft;
            this.topRightRatio = topRight;
            this.bottomLeftRatio = bottomLeft;
            this.bottomRightRatio = bottomRight;
        }
    }

    public enum MTIKPointLocate {
        Center,
        TopLeft,
        TopRight,
        BottomLeft,
        BottomRight,
        /**
         * Num has ordinal 5, the count of real locations before it.
         */
        Num
    }

    //当前内容大小
    public FEBorder mLayerRect = new FEBorder();
    //点击范围矩形 (界面显示该矩形四个点，点击后，允许移动的内容范围)
    public FEBorder mLayerClickRect = new FEBorder();

    //用于被选中时，画出的被框的部分
    public ArrayList<FEBorder> mInnerRectArray = new ArrayList<FEBorder>();
    /**
     * Starts at -1, an index that no entry of mInnerRectArray can have.
     */
    public int mInnerRectSelectIndex = -1;
}
