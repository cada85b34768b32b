/*
 * Holds canvas editing and capture parameters: rotation, scale and capture ratios, crop frame
 * ratios, offsets, output-size ratios, the minimum capture edge, text scale factors and the output
 * size. copy overwrites all of them from another instance.
 */
package com.renvozo.mtimagekit.param;

public class MTIKCanvasEditParams {
    //画布操作的角度数值，同统一画布类型
    public float mRotate = 0.0f;
    public float mRotate90 = 0.0f;

    //画布和截屏的缩放比例．画布截屏位图长和宽除以画布参数宽和高，贴图再乘以这个缩放才是正确大小
    public float mCanvasScale = 1.0f;

    //截屏尺寸和截屏出来的Bitmap的尺寸比例。mCanvasScale * mCutScreenRatio  才是截屏位图的真实缩放比例
    public float mCutScreenRatio = 1.0f;

    //截取方框的宽高比
    public float mCutFrameWHRatio = 1.0f;

    //截取方框的调整系数
    public float mCutFrameWidthRatio = 0.0f;

    ////固定分辨率参数X,画布和背景的尺寸，相对于输出尺寸的偏移量
    public float mCanvasOffsetX = 0;
    ////固定分辨率参数Y,画布和背景的尺寸，相对于输出尺寸的偏移量
    public float mCanvasOffsetY = 0;

    //画布相对于输出尺寸的比例
    public float mOutputFboWRatio = 0.0f;
    public float mOutputFboHRatio = 0.0f;

    //原画布相对于输出尺寸的比例
    public float mOrginalCanvasFboWRatio = 0.0f;
    public float mOrginalCanvasFboHRatio = 0.0f;

    //画布截屏的最小边大小
    public float mLimitMinSize = 100f;

    //文字大小缩放系数
    public float mOutPutWidthScale = 1.0f ;
    public float mOutPutHeightScale = 1.0f;

    //画布截屏输出的整个画布尺寸
    public int mOutPutWidthByScaleCut = 0;
    public int mOutPutHeightByScaleCut = 0;

    //是否讲文字放大给每个container滤镜，方便滤镜缩放
    public boolean mIsEnbaleScale = false;

    public boolean mIsFixWHRatio = true;

    /**
     * Does nothing on a null source. It assigns each field one by one, so a field added to this
     * class must also be added here, or it will keep its old value. Every field is a primitive, so
     * the result shares nothing with the source.
     */
    public void copy(MTIKCanvasEditParams srcCutParams) {
        if (srcCutParams == null) {
            return;
        }
        mRotate = srcCutParams.mRotate;
        mRotate90 = srcCutParams.mRotate90;

        mCanvasScale = srcCutParams.mCanvasScale;
        mCutScreenRatio = srcCutParams.mCutScreenRatio;
        // mLimitMinSize is copied next to the scale values rather than in declaration order; each
        // line is an independent assignment, so the order has no effect.
        mLimitMinSize = srcCutParams.mLimitMinSize;

        mCutFrameWHRatio = srcCutParams.mCutFrameWHRatio;
        mCutFrameWidthRatio = srcCutParams.mCutFrameWidthRatio;

        mCanvasOffsetX = srcCutParams.mCanvasOffsetX;
        mCanvasOffsetY = srcCutParams.mCanvasOffsetY;

        mOutputFboWRatio = srcCutParams.mOutputFboWRatio;
        mOutputFboHRatio = srcCutParams.mOutputFboHRatio;

        mOrginalCanvasFboWRatio = srcCutParams.mOrginalCanvasFboWRatio;
        mOrginalCanvasFboHRatio = srcCutParams.mOrginalCanvasFboHRatio;

        mOutPutWidthByScaleCut = srcCutParams.mOutPutWidthByScaleCut;
        mOutPutHeightByScaleCut = srcCutParams.mOutPutHeightByScaleCut;


        mOutPutWidthScale = srcCutParams.mOutPutWidthScale;
        mOutPutHeightScale = srcCutParams.mOutPutHeightScale;

        mIsEnbaleScale = srcCutParams.mIsEnbaleScale;

        mIsFixWHRatio = srcCutParams.mIsFixWHRatio;

    }
}
