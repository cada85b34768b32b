package com.renvozo.mtimagekit.param;

import android.graphics.RectF;

/**
 * <p>
 * 贴纸多点蒙层用的矩形类
 * </p>
 *
 */
public class MTIKStickerAreaOptInfo implements Cloneable {
    /**
     * 相对 全画布 的定位参数
     */
    public MTIKFilterLocateStatus mLocateStatus = null;

    /**
     * 相对 全画布 的矩形框大小
     */
    public RectF mFullRect = null;

    /**
     * Both fields stay null until the caller sets them.
     */
    public MTIKStickerAreaOptInfo() {
    }
}
