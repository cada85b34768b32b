/*
 * Plain data holders for liquefy effects. One class holds a location with an offset image, given
 * as a Bitmap or a path. One holds an instance's keypoint, size, alpha and ID. The third groups a
 * list of instances with one location and a segmentation image or its path. All fields are public
 * and start as null or 0.
 */
package com.renvozo.mtimagekit.filters.specialFilters.Liquefy;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class MTIKLiquefyDefine {

    public static class MTIKLiquefyLocInfo {
        public Bitmap mOffsetImage;//偏移图像
        public String mOffsetImagePath;    //偏移图像路径
        public int x; //image的x坐标
        public int y; //image的y坐标
        public int w; //image的宽
        public int h; //image的高
        /**
         * n, like x, y, w and h, is stored as given and nothing here checks it.
         */
        public int n; //image的depth
    }

    public static class MTIKLiquefyInstanceInfo {
        public float x1; //关键点坐标
        public float y1; //关键点坐标
        public float width; //宽度
        public float height; //高度
        public float alpha; //实例透明度
        public int intanceID; //实例ID
    }

    public static class MTIKLiquefyEffectInfo {
        public ArrayList<MTIKLiquefyInstanceInfo> instanceInfos; //实例信息
        public MTIKLiquefyLocInfo mLocInfo;
        public String instanceSegmentImgPath;        //实例分割文件路径
        public Bitmap instanceSegment;
    }

    public MTIKLiquefyDefine() {
    }
}
