/*
 * Describes a puzzle background: a colour gradient, a path-based material or a frame animation. It
 * also checks whether the chosen type has the data that type needs. The constructor fills
 * defaults, so an untouched instance has type None and passes isValid.
 */
package com.renvozo.mtimagekit.param;

import android.graphics.PointF;

import com.renvozo.mtimagekit.cplusplusbase.Size;

import java.util.ArrayList;

public class MTIKPuzzleBgInfo {
    public MTIKGradientType mGradientType; //颜色渐变类型
    public MTIKColor mColorStart; //颜色渐变开始色、颜色
    public MTIKColor mColorEnd; //颜色渐变结束色
    public ArrayList<MTIKColor> mColors; //渐变色组
    public float[] mColorsWeight; //渐变色权重（与渐变色组一一对应）
    public float mRotate; //渐变旋转角度
    public PointF mGradientcOffset;

    public String mPath; //图案、框、模版素材路径
    public MTIKPuzzleBgType mBgType; //背景类型（颜色、图案、框、模版）
    public MTIKPuzzleBgRatio mRatioType; //背景图案缩放类型
    public float mCustomBgRatio; //背景图案自定义宽高比
    public MTIKStickerStretchType mFillMode; //背景图案填充模式(原比例、拉伸、平铺)
    public Size mSize; //背景图大小

    public String mBgFilterPath;
    public MTIKFrameAnimationInfo mFrameInfo;

    /**
     * mColorsWeight and mGradientcOffset are left null here, and mSize holds -1 in both dimensions
     * instead of a real size.
     */
    public MTIKPuzzleBgInfo() {
        mGradientType = MTIKGradientType.MTIKGradientType_Line;
        mColorStart = new MTIKColor();
        mColorEnd = new MTIKColor();
        mRotate = 0.0f;

        mColors = null;

        mPath = null;
        mBgType = MTIKPuzzleBgType.MTIKPuzzleBgTypeNone;
        mRatioType = MTIKPuzzleBgRatio.MTIKPuzzleBgRatio_IMAGE;
        mCustomBgRatio = -1.0f;                      ///不使用自定义比例
        mFillMode = MTIKStickerStretchType.MTIKStickerStretchTypeTiled;
        mSize = new Size(-1, -1);
        mBgFilterPath = "";

        mFrameInfo = null;
    }

    ///
    /// brief 判断背景信息是否有效
    ///
    /// return 有效返回true;否则反之
    ///
    public boolean isValid() {
        // A null type fails at once, since none of the later checks can run without it.
        if (mBgType == null) {
            return false;
        }
        // A colour background with a null or empty colour list falls back to the start and end
        // colours, so it is valid only if both of those are set. With a non-empty mColors, the two
        // single colours are not checked at all.
        if (mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypeColor && (mColors == null || mColors.isEmpty())) {
            if (mColorStart == null || mColorEnd == null) {
                return false;
            }
        }

        // Picture, effect and config backgrounds need a path. Only null is rejected, so an empty
        // string still passes.
        if ((mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypePic || mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypeEffect || mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypeConfig) && mPath == null) {
            return false;
        }

        // Frame-animation backgrounds need frame info that reports itself valid. Any type not
        // caught above, including None, reaches true.
        if (mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypeFrameAnimation) {
            if (mFrameInfo == null) {
                return false;
            }

            if (!mFrameInfo.valid()) {
                return false;
            }
        }

        return true;
    }

    ///
    /// brief 判断颜色是否有效
    ///
    /// return 有效返回true;否则反之
    ///
    public boolean isColorValid() {
        // Checks only the start and end colours; the gradient colour list is not considered.
        if (mColorStart == null || mColorEnd == null) {
            return false;
        }

        return true;
    }
};
