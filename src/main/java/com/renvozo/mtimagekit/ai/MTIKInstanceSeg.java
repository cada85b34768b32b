package com.renvozo.mtimagekit.ai;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.util.MTIKRectF;

/*
 * 实例分割数据
 */
public class MTIKInstanceSeg {

    public float segBoxScore; // 分割box置信度
    /**
     * segBox and mask start null until filled, so check them before use.
     */
    public MTIKRectF segBox; // 分割box原图信息
    public int segTag; // 分割mask类型
    public Bitmap mask; // 分割mask bitmap

}
