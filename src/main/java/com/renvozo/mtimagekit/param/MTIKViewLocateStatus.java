package com.renvozo.mtimagekit.param;

/**
 * view 和 tex 相关的初始化参数结构体
 */
public class MTIKViewLocateStatus {
    /* 创建时必须设置的属性 */
    // view width
    public float mViewWidth = 100;
    // view height
    public float mViewHeight = 100;
    // texture width
    public float mTexWidth = 100;
    // texture height
    public float mTexHeight = 100;

    /* 可选的属性 */
    // view inside width
    public float mInsideWidth = mViewWidth;
    // view inside height
    public float mInsideHeight = mViewHeight;

    /* 控制相关的属性 */
    // texture center x
    public float mTexCenterX = 0;
    // texture center y
    public float mTexCenterY = 0;
    // 缩放
    public float mScale = 1;
    // 旋转角度
    public float mAngle = 0;
    // 水平翻转
    public boolean mFlipHorizon = false;
    // 垂直翻转
    public boolean mFlipVerticality = false;

    /**
     * Copies every field from other, so this instance then matches it exactly; a null argument is
     * ignored and leaves this instance unchanged.
     */
    public void copy(MTIKViewLocateStatus other) {
        if (other == null) {
            return;
        }
        mViewWidth = other.mViewWidth;
        mViewHeight = other.mViewHeight;
        mTexWidth = other.mTexWidth;
        mTexHeight = other.mTexHeight;
        // The inside size is copied as stored; it was set once from the 100 default view size and
        // does not follow later view size changes.
        mInsideWidth = other.mInsideWidth;
        mInsideHeight = other.mInsideHeight;
        mTexCenterX = other.mTexCenterX;
        mTexCenterY = other.mTexCenterY;
        mScale = other.mScale;
        mAngle = other.mAngle;
        mFlipHorizon = other.mFlipHorizon;
        mFlipVerticality = other.mFlipVerticality;
    }
}
