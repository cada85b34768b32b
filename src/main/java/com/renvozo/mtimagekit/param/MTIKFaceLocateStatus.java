/*
 * Holds a face's locate state in public fields; the constructor centers it at (0.5, 0.5) with
 * width ratio 0.5 and rotation 0.
 */
package com.renvozo.mtimagekit.param;

/**
 * Class : MTIKFaceLocateStatus.java
 * Description : 人脸定位状态，包含中心点、宽度比例和旋转角度
 */

public class MTIKFaceLocateStatus {
    public  float mCenterX;
    public  float mCenterY;
    public  float mWidthRatio;       //0-1 相对于ScreenSize
    public  float mRotate;           //旋转角度， 0-360

    public  MTIKFaceLocateStatus()
    {
        mCenterX = 0.5f;
        mCenterY = 0.5f;
        mWidthRatio = 0.5f;    // 默认初始值屏幕宽的50%
        mRotate = 0.0f;
    }
};
