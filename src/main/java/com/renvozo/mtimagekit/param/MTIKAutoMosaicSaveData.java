/*
 * Plain record of auto-mosaic state: the current area id, per-key mask flags and material ids, the
 * active material and brush ids, the pen colour and a full-area flag.
 */
package com.renvozo.mtimagekit.param;

import java.util.HashMap;

public class MTIKAutoMosaicSaveData {
    /**
     * The area id starts at -1, both maps start empty, and the four pen colour fields below all
     * start at 1.0f.
     */
    public int mAutoMosaicAreaId = -1;         //当前区域Id
    public HashMap<Integer, Boolean> mAutoMosaicMaskNoList = new HashMap<>();      //人脸数量
    public HashMap<Integer, String> mAutoMosaicMaterialIDList = new HashMap<>();      //素材id列表
    public String mAutoMosaicMaterialID = "";           //原始素材id
    public String mAutoMosaicClassifyID = "";      //当前使用的笔刷 id
    public float mAutoMosaicPenColorRed = 1.0f;      //画笔颜色R
    public float mAutoMosaicPenColorGreen = 1.0f;      //画笔颜色G
    public float mAutoMosaicPenColorBlue = 1.0f;      //画笔颜色B
    public float mAutoMosaicPenColorAlpha = 1.0f;      //画笔颜色A
    public boolean mIsFullArea = false;        //是否是完整区域
}
