/*
 * Collects background beautification settings: gradient colours and angle, a custom image path, a
 * config path, the background type and the fill ratio. isValid checks that the one field the
 * chosen type needs is set.
 */
package com.renvozo.mtimagekit.param;

/**
 * 美背景参数
 */
public class MTIKBgBeautifyInfo {
    /**
     *  纯色--开始颜色（线性渐变色）
     */
    public MTIKColor mColorStart = null;
    /**
     * 纯色--结束颜色（线性渐变色）
     */
    public MTIKColor mColorEnd = null;
    /**
     * 纯色--颜色渐变角度（线性渐变色）
     */
    public float mRotate = 0f;

    /**
     * 自定义贴图--路径（非assets）
     */
    public String mImagePath = null;
    /**
     * 带配置的贴图--路径（assets）
     */
    public String mConfigPath = null;
    /**
     * 美背景--背景类型
     */
    public MTIKBackGroundType mBgType = MTIKBackGroundType.MTIKBackGroundType_FIX;
    /**
     * 美背景--背景比例
     */
    public MTIKBackGroundRatio mRatioType = MTIKBackGroundRatio.MTIKBackGroundRatio_IMAGE_ADD_SAME_LENGTH;

    /**
     * 美背景--判空处理
     * @return 是否有效
     */
    public boolean isValid() {
        // A null type or the _NUM count entry is never valid.
        if (mBgType == null || mBgType == MTIKBackGroundType.MTIKBackGroundType_NUM) {
            return false;
        } else if (mBgType == MTIKBackGroundType.MTIKBackGroundType_FIX) {
            if (mColorStart == null || mColorEnd == null) {
                return false;
            }
        } else if (mBgType == MTIKBackGroundType.MTIKBackGroundType_CUSTOM) {
            if (mImagePath == null) {
                return false;
            }
        } else if (mBgType == MTIKBackGroundType.MTIKBackGroundType_PATH) {
            if (mConfigPath == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断颜色渐变参数是否有效
     * @return boolean 是否有效
     */
    public boolean isColorValid() {
        // Checks only the two colours, whatever mBgType is.
        return mColorStart != null && mColorEnd != null;
    }
}
