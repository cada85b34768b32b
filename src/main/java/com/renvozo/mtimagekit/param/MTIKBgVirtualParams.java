package com.renvozo.mtimagekit.param;

/**
 * 美虚化参数
 */
public class MTIKBgVirtualParams {

    /**
     * 虚化类型（默认2）
     */
    public int mModelType = 2;

    /**
     * 虚化动态调节类型，0-播放，1-暂停（默认1）
     */
    public int mUpdateEffect = 1;

    /**
     * 虚化形状，0-圆形,1-星形（默认0）
     */
    public int mShapeType = 0;

    /**
     * 焦距，0-1（默认0）
     */
    public float mFocalDistance = 0;

    /**
     * 模糊尺度 0-1（默认0）
     */
    public float mFocalScale = 0;

    /**
     * 比例尺，一般设置为时间戳
     */
    public float mSegmentStep;

    /**
     *  用于设置虚化效果新旧版本
     */
    public boolean mOldEffect = false;
}
